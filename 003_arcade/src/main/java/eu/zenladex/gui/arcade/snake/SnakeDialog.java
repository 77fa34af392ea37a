/*
 * Dialog that hosts the snake game: the constructor builds a SnakeBoard and a SnakePainter drawing
 * 8-pixel squares, and the overridden hooks give the window size, the starting time step of 750,
 * the title, key handling and the status text.
 */
package eu.zenladex.gui.arcade.snake;

import eu.zenladex.gui.arcade.Dialog;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

public class SnakeDialog extends Dialog{
	private static final int squareSize = 8;
	private final String TITLE_MSG = "Snake - by Examplesoft";
	
	public SnakeDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.CLOSE);
		gameBoard = new SnakeBoard();
		gamePainter = new SnakePainter((SnakeBoard)gameBoard);
		gamePainter.setSquareSize(squareSize); 
	}

	@Override
	protected org.eclipse.swt.graphics.Point getInitialSize() {
		return new org.eclipse.swt.graphics.Point(422, 572);
	}

	protected int getBeginTimeStep(){
		return 750;
	}
	
	protected String getShellTitle(){
		return TITLE_MSG;
	}
	
	protected void addUserListener(Canvas canvas){
		canvas.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				// Keys do nothing while worker is null; P or p toggles pause, and every other key
				// is ignored while paused.
				if(worker == null) return;
				if((e.character != 'p')&&(e.character != 'P')){
					if(gameBoard.getStatus().isPaused()) return;
					SnakeBoard gBoard = (SnakeBoard)gameBoard;
					switch(e.keyCode){
					case SWT.ARROW_UP:    gBoard.setDirection(0,-1);break;
					case SWT.ARROW_DOWN:  gBoard.setDirection(0,1); break;
					case SWT.ARROW_LEFT:  gBoard.setDirection(-1,0);break;
					case SWT.ARROW_RIGHT: gBoard.setDirection(1,0); break;
					}
					// The repaint follows any unpaused key, arrow or not; an arrow only asks for a
					// direction, which the board accepts or drops itself.
					gameFigure.getUpdateManager().addDirtyRegion(gameFigure,
							gameFigure.getBounds());
					gameFigure.repaint();
					return;
				}
				gameBoard.getStatus().pause();
				pauseBtn.setText(gameBoard.getStatus().isPaused() ? "Resume Game": "Pause Game");
				updateStatus();
			}

			public void keyReleased(KeyEvent e) { }
		});
	}
	
	protected void updateMessage(){
		if(gameBoard != null){
			SnakeStatus sts = (SnakeStatus) gameBoard.getStatus();
			String title = "";
			String text = "";
			// Paused text replaces game-over text; with score 300, length 10, level 1 and neither
			// state, the title is "Current Score: 300" and the message is "Snake length: 10" with
			// "Level: 1" on the next line.
			if(sts.isGameOver()) {
				title += "GAME OVER - ";
				text = "(Press New Game to start a new game)\n";
			}
			if(sts.isPaused()){
				text = "Game Paused (Press P or Resume Game to resume)\n";
			}
			text += "Snake length: " + sts.getLength() + "\n" + "Level: " + sts.getLevel();
			title += "Current Score: " + sts.getScore();
			setTitle(title);
			if(sts.isPaused()){
				setMessage(text, IMessageProvider.INFORMATION);
			}else if(sts.isGameOver()){
				setMessage(text, IMessageProvider.WARNING);
			}else{
				setMessage(text);
			}
		}
	}
}
