/*
 * Score, level and length of a snake game; each seed adds 150 points and the level rises when the
 * score passes the threshold for the current level.
 */
package eu.zenladex.gui.arcade.snake;

import eu.zenladex.gui.arcade.Status;

public class SnakeStatus extends Status{
	private int length;
	private int[] scores;

	public SnakeStatus(){
		int[] levelScores = new int [11];
		levelScores[1] = 500;
		levelScores[2] = 1500;
		levelScores[3] = 3000;
		levelScores[4] = 5000;
		levelScores[5] = 7000;
		levelScores[6] = 10000;
		levelScores[7] = 15000;
		levelScores[8] = 20000;
		levelScores[9] = 25000;
		levelScores[10] = 30000;
		scores = levelScores;
		reset();
	}

	public void incrementLength(int len){
		length+=len;
	}

	public void incrementScore(){
		score+=150;
		updateLevel();
	}

	public int getLength() {
		return length;
	}

	protected void updateLevel(){
		if(level<scores.length){
			// At most one level per call, and never past 11: four seeds give 600, which passes 500
			// at level 1 and reaches level 2.
			if(score > scores[level]){
				level++;
			}
		}
	}
	
	protected void reset(){
		score = 0;
		level = 1;
		length = 0;
		paused = false;
		gameover = false;
	}
}
