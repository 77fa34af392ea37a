/*
 * Game state read by Dialog and Worker; pause() toggles rather than sets, and here game over can
 * only be switched on.
 */
package eu.zenladex.gui.arcade;

public class Status {
	protected int level;
	protected boolean paused, gameover;
	protected int score;
	
	public void pause() {
		paused = !paused;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public boolean isGameOver() {
		return gameover;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getScore() {
		return score;
	}
	
	public void setGameOver() {
		gameover = true;
	}
}
