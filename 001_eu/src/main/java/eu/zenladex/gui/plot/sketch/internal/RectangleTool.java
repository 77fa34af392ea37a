/*
 * Rectangle tool. createFigure wraps the anchor and the current mouse point in a RectangleFigure.
 * That figure fills the box spanned by the two points with the background color and outlines it in
 * the foreground color.
 */
package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Tool for drawing rectangles<br>
 * <br>
 *
 */
public class RectangleTool extends AFigurePaintTool {

	/**
	 * @param layer
	 */
	public RectangleTool(final ASketchLayer<?> layer) {
		super(layer);
	}

	@Override
	protected Figure createFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
		return new RectangleFigure(x1, y1, x2, y2, settings);
	}

	/**
	 * Rectangle content definition.
	 *
	 *
	 */
	public static class RectangleFigure extends Figure {

		public RectangleFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
			super(x1, y1, x2, y2, settings);
		}

		@Override
		protected void render(final Graphics2D g, final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {

			Rectangle rect = toRectangle(x1, y1, x2, y2);
			g.setColor(settings.getBackgroundColor());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(settings.getForegroundColor());
			// fillRect covers exactly width by height pixels, but drawRect's outline spans one
			// pixel more, hence the minus 1. Points at x 10 and 20 give width 11, so both the fill
			// and the outline cover 10 to 20.
			g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
		}

	}

}
