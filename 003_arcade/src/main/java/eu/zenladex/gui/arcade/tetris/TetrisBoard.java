/*
 * Keeps the Tetris grid and the falling piece: doStep moves the piece down a row, offsetTo and
 * dropDown apply player moves, and a piece that cannot fall is locked into the grid, full rows are
 * removed and a new piece is dealt. Moves, grid reads and clearing synchronize on the board so
 * they do not interleave.
 */
package eu.zenladex.gui.arcade.tetris;

import eu.zenladex.gui.arcade.Board;
import eu.zenladex.gui.arcade.Status;

public class TetrisBoard implements Board
{
	public static final int nRows = 22;
	public static final int nCols = 10;
	public static final String GAME_ID = "eu.zenladex.gui.arcade.TETRIS";
	
	/**
	 * Row-major grid with index r * nCols + c; after clearBoard every cell holds a Shape, with
	 * NoShape marking an empty one.
	 */
	private Shape[] blocks;
	private Shape currentShape;
	/**
	 * Pivot column, then pivot row; a block's row is this row minus its y offset.
	 */
	private int[] currentPosition = new int[2];
	private TetrisStatus status;

	public TetrisBoard() {
		this.blocks = new Shape[nRows * nCols];
		this.currentShape = null;
		status = new TetrisStatus();

		clearBoard();
	}
	
	@Override
	public String getGameID() {
		return GAME_ID;
	}
	
	@Override
	public Status getStatus() {
		return status;
	}
	
	@Override
	public void begin() {
		clearBoard();
		newPiece();
	}
	
	@Override
	public void doStep() {
		lineDown();
	}

	/**
	 * The rotation is applied first so canMoveTo tests the turned piece, then reversed if the
	 * target is blocked; rot 1 turns right, -1 left, any other value none. Needs a current piece.
	 */
	public boolean offsetTo(int dX, int dY, int rot) {
		synchronized (this) {
			if (rot==1) {
				currentShape.rotateRight();
			} else if (rot==-1) {
				currentShape.rotateLeft();
			} 
			int newX = currentPosition[0]+dX;
			int newY = currentPosition[1]+dY;
			if (canMoveTo(newX, newY)) {
				currentPosition[0] = newX;
				currentPosition[1] = newY;
				return true;
			} else {
				if (rot==1) {
					currentShape.rotateLeft();
				} else if (rot==-1) {
					currentShape.rotateRight();
				} 
				return false;
			}
		}
	}
	
	protected void dropDown() {
		synchronized (this) {
			// Counts the rows fallen for the drop bonus, then locks, leaving no current piece
			// until the next lineDown deals one.
			int dropHeight = 0;
			while (canMoveTo(currentPosition[0], currentPosition[1]+1)) {
				currentPosition[1]++;
				dropHeight++;
			}
			status.incrementDropScore(dropHeight);
			lockCurrentPiece();
		}
	}

	public void lineDown() {
		synchronized (this) {
			if (currentShape!=null) {
				if (canMoveTo(currentPosition[0], currentPosition[1]+1)) {
					currentPosition[1]++;
					return;
				} else {
					lockCurrentPiece();
				}
			}
			newPiece();
		}
	}

	public final Shape getShapeAt(int r, int c)
	{
		synchronized (this) {
			return this.blocks[(r * nCols) + c];
		}
	}
	
	public final Shape getCurrentShape() {
		return currentShape;
	}

	public int getCurrentShapeX()
	{
		return currentPosition[0];
	}

	public int getCurrentShapeY()
	{
		return currentPosition[1];
	}

	private void newPiece()
	{
		if (status.isGameOver()) {
			return;
		}
		this.currentShape = Shape.getRandomShape();
		int newX = nCols / 2;
		// Example: LineShape has minY -1, so its blocks start at rows 0, -1, -2 and -3 and only
		// the lowest is inside the grid.
		int newY = currentShape.getMinY();

		if (canMoveTo(newX, newY)) {
			currentPosition[0] = newX;
			currentPosition[1] = newY;
			return;
		} 
		// A blocked spawn ends the game with no current piece, after which newPiece does nothing.
		cleanCurrentShape();
		status.setGameOver();
	}

	private boolean canMoveTo(int newX, int newY) {
		for (int i = 0; i < 4; ++i) {
			int x = newX + this.currentShape.getX(i);
			int y = newY - this.currentShape.getY(i);
			if (x < 0 || x >= nCols || y >= nRows)
			return false;
			// Rows above the grid (y < 0) are allowed so a new piece can enter from the top.
			if (y >= 0) {
				if (getShapeAt(y, x).getShape() != Shapes.NoShape) {
					return false;
				}
			}
		}
		return true;
	}

	private void lockCurrentPiece() {
		for (int i = 0; i < 4; ++i) {
			int x = currentPosition[0] + this.currentShape.getX(i);
			int y = currentPosition[1] - this.currentShape.getY(i);
			if (y>=0 && x>=0 && x<nCols) {
				this.blocks[(y * nCols) + x] = this.currentShape;
			}
		}
		removeFullRows();
		cleanCurrentShape();
	}

	private void removeFullRows()
	{
		int fullLines = 0;
		for (int i = nRows - 1; i >= 0; i--) {
			boolean lineIsFull = true;

			for (int j = 0; j < nCols; j++) {
				if (getShapeAt(i, j).getShape() == Shapes.NoShape) {
					lineIsFull = false;
					break;
				}
			}
			if (lineIsFull) {
				for (int k = i; k > 0; k--) {
					for (int j = 0; j < nCols; j++) {
						blocks[(k * nCols) + j] = getShapeAt(k-1, j);
					}
				}
				for (int j = 0; j < nCols; j++) {
					blocks[j] = new Shape();
				}
				fullLines++;
				// The rows above moved down into row i, so it is checked again; this way two
				// adjacent full rows both clear.
				i++;
			}
		}
		status.incrementLineScore(fullLines);
	}

	private void cleanCurrentShape()
	{
		this.currentShape = null;
		currentPosition[0] = currentPosition[1] = 0;
	}

	private void clearBoard() {
		synchronized (this) {
			for (int i = 0; i < nRows * nCols; i++) {
				this.blocks[i] = new Shape();
			}
			currentPosition[0] = currentPosition[1] = 0;
			status.reset();
		}
	}
}
