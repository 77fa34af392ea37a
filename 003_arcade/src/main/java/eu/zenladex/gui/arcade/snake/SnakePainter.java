/*
 * Draws the snake board onto an IGraphics on each redraw: a bordered background centred in the
 * canvas, then walls, seeds and the snake, so later shapes cover earlier ones. Every cell maps to
 * a square of squareWidth pixels placed from the offsets.
 */
package eu.zenladex.gui.arcade.snake;

import eu.zenladex.gui.arcade.Painter;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGB;

public class SnakePainter extends Painter{
	private int cornerWidth;
	private SnakeBoard board;
	private RGB background = RGB.fromRGB(220, 220, 220);
	private RGB bounds = RGB.fromRGB(0, 0, 0);
	private RGB snakeBody = RGB.fromRGB(162, 72, 163);
	private RGB snakeBorder = RGB.fromRGB(0, 0, 0);
	private RGB headBody = RGB.fromRGB(151, 36, 152);
	private RGB headBorder = RGB.fromRGB(0, 0, 0);
	private RGB seedBody = RGB.fromRGB(237, 28, 36);
	private RGB seedBorder = RGB.fromRGB(0, 0, 0);
	private RGB wallBody = RGB.fromRGB(62, 71, 203);
	
	public SnakePainter(SnakeBoard b) {
		board = b;
	}

	public void setSquareSize(int sz){
		squareWidth = sz;
		// A quarter of the square, at least 1: size 8 gives 2, and size 3 gives 1 instead of 0.
		cornerWidth = Math.max(1, sz/4);
	}
	
	public void redraw(IGraphics g) {
		// Centres the 48-cell board; a 400-pixel canvas with 8-pixel squares leaves (400-384)/2 =
		// 8 pixels on each side.
		offsetX = (canvasX-(SnakeBoard.nRows)*squareWidth)/2;
		offsetY = (canvasY-(SnakeBoard.nCols)*squareWidth)/2;
		
		drawBackground(g);
		
		for(Point pnt : board.getWalls()){
			drawBrick(g, pnt.getX(), pnt.getY(), wallBody);
		}

		for(Point pnt : board.getSeeds()){
			drawSeed(g, pnt.getX(), pnt.getY(), seedBody, seedBorder);
		}

		// The snake iterates from head to tail, so only the first point gets the head colours.
		boolean isHead = true;
		for(Point pnt : board.getSnake()){
			if(isHead){
				drawChunk(g, pnt.getX(), pnt.getY(), headBody, headBorder);
				isHead = false;
			}else{
				drawChunk(g, pnt.getX(), pnt.getY(), snakeBody, snakeBorder);
			}
		}
	}
	
	private void drawBackground(IGraphics g) {
		g.setBackgroundColor(background);
		g.fillRectangle(offsetX, offsetY, 
				(SnakeBoard.nRows)*squareWidth, (SnakeBoard.nCols)*squareWidth);
		g.setForegroundColor(bounds);
		// The outline sits one pixel outside the filled area so it does not cover edge cells.
		g.drawRectangle(offsetX-1, offsetY-1,
				(SnakeBoard.nRows)*squareWidth+1, (SnakeBoard.nCols)*squareWidth+1);
    }
	
	  private void drawBrick(IGraphics g, int c, int r, RGB filler) {
		    int bgnX = offsetX+c*squareWidth;
		    int bgnY = offsetY+r*squareWidth;
		    
		    g.setBackgroundColor(filler);
		    g.fillRectangle(bgnX, bgnY, squareWidth, squareWidth);
	}
	  
	private void drawSeed(IGraphics g, int c, int r, RGB filler, RGB border) {
	    int bgnX = offsetX+c*squareWidth;
	    int bgnY = offsetY+r*squareWidth;
	    
	    g.setBackgroundColor(filler);
		// The fill is one pixel wider and taller than the outline drawn over it; the outline is
		// skipped when border is null.
		g.fillOval(bgnX, bgnY, squareWidth+1, squareWidth+1);
	   
	    if(border != null){
	    	g.setForegroundColor(border);
	    	g.drawOval(bgnX, bgnY, squareWidth, squareWidth);
	    }
}
	private void drawChunk(IGraphics g, int c, int r, RGB filler, RGB border) {
	    /*(x1,y0)        (x2,y0)
		 *       -----------
		 *      / 	       \
		 *(x3,y1)           (x4,y1)
		 *     |             |
		 *(x3,y2)           (x4,y2)
		 *      \           /
		 *       -----------
		 *(x1,y3)        (x2,y3)
		 */
	    int bgnX = offsetX+c*squareWidth;
	    int bgnY = offsetY+r*squareWidth;
	    
	    // Corners of a square with each corner cut by cornerWidth; the -1 keeps the far edge
	    // inside the cell. With size 8, corner 2 and bgnX 0, x runs 0, 2, 5, 7, 7, 5, 2, 0.
	    int[] xx = new int[]{bgnX, 
	    		bgnX+cornerWidth,
	    		bgnX+squareWidth-cornerWidth-1,
	    		bgnX+squareWidth-1,
	    		bgnX+squareWidth-1,
	    		bgnX+squareWidth-cornerWidth-1,
	    		bgnX+cornerWidth,
	    		bgnX
   	   			};
	    int[] yy = new int[]{
	    		bgnY+cornerWidth,
	    		bgnY,
	    		bgnY,
	    		bgnY+cornerWidth, 
	    		bgnY+squareWidth-cornerWidth-1,
	    		bgnY+squareWidth-1,
	    		bgnY+squareWidth-1,
	    		bgnY+squareWidth-cornerWidth-1
	    };
	    g.setBackgroundColor(filler);
		g.fillPolygon(xx, yy);
		
		g.setForegroundColor(border);
		g.drawPolygon(xx, yy);
	}
}
