/*
 * Sets up the Tetris window on top of the Dialog base class: it creates the board and its painter,
 * maps keys to board moves, and writes the score, lines, level and game state into the dialog
 * title and message.
 */
package eu.zenladex.gui.arcade.tetris;

import eu.zenladex.gui.arcade.Dialog;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

public class TetrisDialog extends Dialog {
	private static final int squareSize = 20;
	private final String TITLE_MSG = "Tetris - by zenlaDex";
	
	public TetrisDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.CLOSE);
		setTitle(TITLE_MSG);
		// The painter keeps the board passed to it here, so gameBoard must already be set.
		gameBoard = new TetrisBoard();	//this line must appear before the next
		gamePainter = new TetrisPainter((TetrisBoard)gameBoard);
		gamePainter.setSquareSize(squareSize);
	}
	@Override
	protected int getBeginTimeStep() {
		return 1500;
	}
	
	@Override
	protected Point getInitialSize() {
		// Width is max(20 * 10 + 100, 240) = 300.
		return new Point(Math.max(squareSize*TetrisBoard.nCols+100, 240), 640+20);
	}
	
	@Override
	protected String getShellTitle() {
		return TITLE_MSG;
	}
	
	@Override
	protected void addUserListener(Canvas canvas) {
		canvas.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				TetrisBoard tBoard = (TetrisBoard)gameBoard;
				// Keys are ignored before the worker exists, and between a locked piece and the
				// next one, when offsetTo would have no piece to move.
				if (worker == null || tBoard.getCurrentShape() == null ||
						tBoard.getCurrentShape().getShape() == Shapes.NoShape) {
					return;
				}
				if (e.character == 'p' || e.character == 'P'){
					gameBoard.getStatus().pause();
					// The label is read back after pause(), so it follows whatever pause state
					// results.
					pauseBtn.setText(gameBoard.getStatus().isPaused()?
							"Resume Game":"Pause Game");
					updateStatus();
					return;
				}
				if (gameBoard.getStatus().isPaused()) {
					return;
				}
		        switch (e.keyCode) {
			        case SWT.ARROW_LEFT: 
			        	tBoard.offsetTo(-1, 0, 0);
			            break;
			        case SWT.ARROW_RIGHT:
			        	tBoard.offsetTo(1, 0, 0);
			            break;
			        // Down and up rotate right and left rather than moving; space drops the piece.
			        case SWT.ARROW_DOWN:
			        	tBoard.offsetTo(0, 0, 1);
			            break;
			        case SWT.ARROW_UP:
			        	tBoard.offsetTo(0, 0, -1);
			            break;
			        case SWT.SPACE:
			        	tBoard.dropDown();
			            break;
		        }
		        // Marks the whole figure dirty and repaints so the move shows at once.
		        gameFigure.getUpdateManager().addDirtyRegion(gameFigure,
		        		gameFigure.getBounds());
		        gameFigure.repaint();
			}

			public void keyReleased(KeyEvent e) {
			}});
	}
	@Override
	protected void updateMessage() {
		if (gameBoard != null) {
			TetrisStatus tetrisStatus = ((TetrisStatus)gameBoard.getStatus());
			String title = "";
			// A plain newline keeps the message two lines tall when no state line is shown.
			String text = "\n";
			if (tetrisStatus.isGameOver()) {
				title += "GAME OVER - ";
				text = "(Press New Game to start a new game)\n";
			}
			if (tetrisStatus.isPaused()) {
				text = "Game Paused (Press P or Resume Game to resume)\n";
			}
			text += "Filled Lines:  "+tetrisStatus.getFilledLines()+"\t\t"
					+ "Level: "+tetrisStatus.getLevel();
			title += "Current Score: "+tetrisStatus.getScore();
			setTitle(title);
			// Paused takes priority over game over, both for the text and for the message
			// severity.
			if (tetrisStatus.isPaused()) {
				setMessage(text, IMessageProvider.INFORMATION);
			} else if (tetrisStatus.isGameOver()) {
				setMessage(text, IMessageProvider.WARNING);
			} else {
				setMessage(text);	
			}
		}
	}
}
