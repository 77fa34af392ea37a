/*
 * Ellipse and circle tool. The figure-tool base passes the anchor and the current mouse point to
 * createFigure. createFigure wraps them in an EllipseFigure, which fills and outlines the oval
 * inscribed in their bounding box.
 */
package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Tool for drawing ellipses and circles<br>
 * <br>
 */
public class EllipseTool extends AFigurePaintTool {

    /**
     * @param layer
     */
    public EllipseTool(final ASketchLayer<?> layer) {
        super(layer);
    }

    @Override
    protected Figure createFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
        return new EllipseFigure(x1, y1, x2, y2, settings);
    }

    /**
     * Ellipse content definition.
     *
     *
     */
    public static class EllipseFigure extends Figure {

        public EllipseFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
            super(x1, y1, x2, y2, settings);
        }

        @Override
        protected void render(final Graphics2D g, final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {

            Rectangle rect = toRectangle(x1, y1, x2, y2);
            g.setColor(settings.getBackgroundColor());
            // toRectangle counts both end pixels, so the box is one larger than the span between
            // the points. Subtracting 1 makes the oval end on the second point: x 10 and 20 give
            // width 11, and an oval drawn from 10 to 20.
            g.fillOval(rect.x, rect.y, rect.width - 1, rect.height - 1);
            g.setColor(settings.getForegroundColor());
            g.drawOval(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }

    }

}
