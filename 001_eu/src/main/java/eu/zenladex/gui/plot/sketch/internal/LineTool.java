/*
 * Line tool. createFigure wraps the anchor and the current mouse point in a LineFigure, which
 * draws a single segment between them in the foreground color.
 */
package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;

import java.awt.Graphics2D;

/**
 * Tool for drawing lines<br>
 * <br>
 *
 */
public class LineTool extends AFigurePaintTool {

    /**
     * @param layer
     */
    public LineTool(final ASketchLayer<?> layer) {
        super(layer);
    }

    @Override
    protected Figure createFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
        return new LineFigure(x1, y1, x2, y2, settings);
    }

    /**
     * Line content definition.
     *
     *
     */
    public static class LineFigure extends Figure {

        public LineFigure(final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
            super(x1, y1, x2, y2, settings);
        }

        @Override
        protected void render(final Graphics2D g, final int x1, final int y1, final int x2, final int y2, final SketchToolSettings settings) {
            // The base Figure.render has already set the settings' stroke, so drawLine uses the
            // configured line width. The points passed in already include the offset. No fill is
            // drawn, so the background color goes unused here.
            g.setColor(settings.getForegroundColor());
            g.drawLine(x1, y1, x2, y2);
        }

    }

}
