package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Tool for drawing with pencil-like line.<br>
 * <br>
 *
 */
public class PencilTool extends AContinousPaintTool {

	/**
	 * @param layer
	 */
	public PencilTool(final ASketchLayer<?> layer) {
		super(layer);
	}

	@Override
	protected void render(final int x, final int y) {
		Graphics2D g = getGraphics();

		g.setColor(getSettings().getForegroundColor());

		/* center the rectangle on the point */
		int width = getSettings().getLineWidth();
		// Integer division: for an even width the square leans one pixel up and left of the point.
		// Example: width 4 covers x-2 .. x+1.
		int halfWidth = width / 2;
		Rectangle rect = new Rectangle(x - halfWidth, y - halfWidth, width, width);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);

		getLayer().redraw(rect);
	}
}
