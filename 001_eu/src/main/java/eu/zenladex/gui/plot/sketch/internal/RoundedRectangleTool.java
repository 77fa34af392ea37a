/*
 * Rounded rectangle tool. createFigure wraps the anchor and the current mouse point in a
 * RoundedRectangleFigure. That figure fills and outlines the spanned box, with every corner
 * rounded by one fixed arc.
 */
package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Tool for drawing rounded rectangles<br>
 * <br>
 *
 */
public class RoundedRectangleTool extends AFigurePaintTool {

	/**
	 * Arc width and height in pixels, used for every corner whatever the box size or line width.
	 */
	private static final int ARC_WIDTH = 16;

	/**
	 * @param layer
	 */
	public RoundedRectangleTool(final ASketchLayer<?> layer) {
		super(layer);
	}

	@Override
	protected Figure createFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
		return new RoundedRectangleFigure(x1, y1, x2, y2, settings);
	}

	/**
	 * Rounded rectangle content definition.
	 *
	 *
	 */
	public static class RoundedRectangleFigure extends Figure {

		public RoundedRectangleFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
			super(x1, y1, x2, y2, settings);
		}

		@Override
		protected void render(final Graphics2D g, final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {

			Rectangle rect = toRectangle(x1, y1, x2, y2);

			g.setColor(settings.getBackgroundColor());
			// Both the fill and the outline take width - 1 and height - 1. toRectangle counts both
			// end pixels, so its box is one larger than the span between the points.
			g.fillRoundRect(rect.x, rect.y, rect.width - 1, rect.height - 1, ARC_WIDTH, ARC_WIDTH);
			g.setColor(settings.getForegroundColor());
			g.drawRoundRect(rect.x, rect.y, rect.width - 1, rect.height - 1, ARC_WIDTH, ARC_WIDTH);
		}

	}

}
