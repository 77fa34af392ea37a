/*
 * Base for game renderers: it stores the canvas size before each paint, while square sizing and
 * drawing are left to subclasses.
 */
package eu.zenladex.gui.arcade;

import eu.zenladex.gui.plot.util.IGraphics;

import org.eclipse.swt.graphics.Point;

public abstract class Painter {
	protected int squareWidth;
	protected int offsetX, offsetY, canvasX, canvasY;
	
	public Painter() {
		offsetX = offsetY = 0;
	}
	
	public void setCanvasSize(Point pnt) {
		canvasX = pnt.x;
		canvasY = pnt.y;
	}
	
	public abstract void setSquareSize(int squareWidth);
	public abstract void redraw(IGraphics iGraphics);
}
