/*
 * Draws the Tetris board centred on the canvas: a grey area with a black frame, the locked cells
 * read from the board, then the falling piece on top. Each block is filled with a colour chosen by
 * its Shapes ordinal and edged with a light top-left line and a dark bottom-right line.
 */
package eu.zenladex.gui.arcade.tetris;

import eu.zenladex.gui.arcade.Painter;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGB;

public class TetrisPainter extends Painter {

	private int bgnOffset;
	private TetrisBoard board;
	
	//Background colors for each type of shape
	private RGB[] bcolors =
		{RGB.fromRGB(200, 200, 200), RGB.fromRGB(237, 28, 36), RGB.fromRGB(34, 177, 76), 
		RGB.fromRGB(0	, 162, 232), RGB.fromRGB(163, 73, 164), RGB.fromRGB(255, 201, 14), 
		RGB.fromRGB(63	, 72, 204), RGB.fromRGB(255, 127, 39)};
	//Left + Top border colors for each type of shape
	private RGB[] lcolors;
	//Right + Bottom border colors for each type of shape
	private RGB[] dcolors;
	
	/**
	 * Entry 0 of lcolors is null and is never read, because paintSquare returns before using it
	 * for NoShape and drawBackground uses only bcolors and dcolors.
	 */
	public TetrisPainter(TetrisBoard tBoard) { 
		//Colors initialization
		lcolors =
			new RGB[] {null, RGB.fromRGB(248, 120	, 130), RGB.fromRGB(128, 225, 169), 
			RGB.fromRGB(0	, 218, 246), RGB.fromRGB(219, 167, 219), RGB.fromRGB(254, 235, 94), 
			RGB.fromRGB(159	, 166, 236), RGB.fromRGB(254, 201, 135)};
		dcolors =
			new RGB[] {RGB.fromRGB(0, 0, 0), RGB.fromRGB(204, 0, 0), RGB.fromRGB(0, 84, 6), 
			RGB.fromRGB(0, 64, 191), RGB.fromRGB(65, 5, 65), RGB.fromRGB(254, 123, 0), 
			RGB.fromRGB(3, 5, 129), RGB.fromRGB(254, 30, 0)};
		
		board = tBoard;
	}
	
	@Override
	public void setSquareSize(int size) {
		squareWidth = size;
	}

	@Override
	public void redraw(IGraphics graphics) {
		// Vertical margin that centres the 22 rows; for example a 500 pixel canvas with 20 pixel
		// squares gives (500 - 440) / 2 = 30.
		this.bgnOffset = (canvasY-TetrisBoard.nRows*squareWidth)/2;
		drawBackground(graphics);
		offsetY = this.bgnOffset;
		for (int r = 0; r < TetrisBoard.nRows; r++) {
			// Same for the 10 columns: a canvasX of 300 gives (300 - 200) / 2 = 50.
			offsetX = (canvasX-TetrisBoard.nCols*squareWidth)/2;
			for (int c=0; c < TetrisBoard.nCols; c++) {
				paintSquare(graphics, r, c, board.getShapeAt(r, c).getShape());
			}
		}

		offsetY = this.bgnOffset;
		offsetX = (canvasX-TetrisBoard.nCols*squareWidth)/2;
		Shape currentShape = board.getCurrentShape();
		if (currentShape != null && currentShape.getShape() != Shapes.NoShape) {
			int currentX = board.getCurrentShapeX();
			int currentY = board.getCurrentShapeY();
			for (int i = 0; i < 4; i++)
			{
				int x = currentX + currentShape.getX(i);
				// The row is the pivot row minus the y offset, matching the board's own placement
				// rule.
				int y = currentY - currentShape.getY(i);
				paintSquare(graphics, y, x, currentShape.getShape());
			}
		}
	}
	
	private void paintSquare(IGraphics graphics, int r, int c, Shapes shape) {
		// Empty cells are left to the background, and blocks of a new piece still above the grid
		// are not drawn.
		if (shape==Shapes.NoShape || r<0) {
			return;
		}
		int bgnX = offsetX+c*squareWidth;
		int bgnY = offsetY+r*squareWidth;
		graphics.setBackgroundColor(bcolors[shape.ordinal()]);
		// The fill is inset by one pixel so the edge lines drawn next frame it.
		graphics.fillRectangle(bgnX+1, bgnY+1, squareWidth-2, squareWidth-2);
		graphics.setForegroundColor(lcolors[shape.ordinal()]);
		graphics.drawLine(bgnX, bgnY, bgnX, bgnY+squareWidth);
		graphics.drawLine(bgnX, bgnY, bgnX+squareWidth, bgnY);
		graphics.setForegroundColor(dcolors[shape.ordinal()]);
		graphics.drawLine(bgnX+squareWidth-1, bgnY, bgnX+squareWidth-1, bgnY+squareWidth-1);
		graphics.drawLine(bgnX, bgnY+squareWidth-1, bgnX+squareWidth-1, bgnY+squareWidth-1);
	}
	
	private void drawBackground(IGraphics graphics) {
		offsetY = this.bgnOffset;
		offsetX = (canvasX-TetrisBoard.nCols*squareWidth)/2;
		graphics.setBackgroundColor(bcolors[Shapes.NoShape.ordinal()]);
		// The grey fill covers the whole board; the black frame sits one pixel outside it.
		graphics.fillRectangle(offsetX, offsetY, TetrisBoard.nCols*squareWidth, TetrisBoard.nRows*squareWidth+1);
		graphics.setForegroundColor(dcolors[Shapes.NoShape.ordinal()]);
		graphics.drawRectangle(offsetX-1, offsetY-1, TetrisBoard.nCols*squareWidth+2, TetrisBoard.nRows*squareWidth+2);
	}
}
