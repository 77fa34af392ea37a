/*
 * Background game loop: it begins the board, then alternates doStep and a repaint on the UI thread
 * until it is ended or the game is over. It sleeps while paused, and between steps for a delay
 * that shrinks as the level rises.
 */
package eu.zenladex.gui.arcade;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.widgets.Display;

public class Worker extends Thread {
	private final int sleepTime;
	private final Board gameBoard;
	private final Figure figure;
	private boolean keepRunning;
	
	public Worker(Board board, Figure fig, int bgnTime) {
		gameBoard = board;
		figure = fig;
		keepRunning = true;
		sleepTime = bgnTime;
	}
	
	public void end() {
		keepRunning = false;
	}

	@Override
	public void run() {
		gameBoard.begin();
		repaint();
		try {
			while (keepRunning && !gameBoard.getStatus().isGameOver()) {
				// This loop ignores keepRunning, so a paused game must be resumed before the
				// thread can finish.
				while (gameBoard.getStatus().isPaused()) {
					Thread.sleep(250);
				}
				gameBoard.doStep();
				repaint();
				if (keepRunning) {
					// Integer delay of sleepTime / level / 2, e.g. 600 at level 3 gives 100 ms;
					// the level must be at least 1, or the division throws.
					Thread.sleep( 
							sleepTime 
							/
							gameBoard.getStatus().getLevel() 
							/
							2 
					);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void repaint() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				figure.getUpdateManager().addDirtyRegion(figure, figure.getBounds());
				figure.repaint();
			}
		});
	}
}
