/*
 * Draws the legend symbol for a 3D surface series from its current properties. When the wireframe
 * is visible, the symbol is a horizontal line in the wireframe color. When points are visible, a
 * circle marker in the point color is drawn over it, and the marker is placed at the line's
 * midpoint.
 */
package eu.zenladex.gui.plot.series.surface3D;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.AGradientLegend;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

/**
 * Legend for 3D surfaces.
 * 
 */
public class Surface3DLegend extends AGradientLegend<Surface3DSeries<?, ?, ?>> {
    public Surface3DLegend(Surface3DSeries<?, ?, ?> series) {
        super(series);
    }

    @Override
    public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
        // With the wireframe shown, the line runs 2 * 15 = 30 pixels and x then moves 15 pixels,
        // so the circle sits at the middle of the line.
        final int markerDeltaX = 15;
        int markerHalfSize = MarkerShape.getComputedSize(6) / 2;
        // Moves y down by half the computed marker size for size 6, so the line and the circle
        // share a center row.
        y += markerHalfSize;

        Surface3DSeriesProperties props = series.getProperties();
        if(props.isWireframeVisible()) {
            // Draw line when wireframe is visible.
            g.setLineWidth(1f);
            g.setForegroundColor(props.getWireframeColor());
            g.setLineStyle(LineStyle.SOLID);
            g.drawLine(x, y, x + markerDeltaX * 2, y);
            x += markerDeltaX;
        } else {
            // Always add space between symbol and legend.
            x += properties.isSeriesVertical() ? markerHalfSize : markerDeltaX;
        }
        
        // Draw point when point is visible.
        if(props.isPointVisible()) {
            // The circle gets a black 1-pixel outline and is filled with the point color, since
            // the marker uses the background color for its fill.
            g.setForegroundColor(RGB.black());
            g.setBackgroundColor(props.getPointColor());
            g.setLineWidth(1f);
            g.setLineStyle(LineStyle.SOLID);
            MarkerShape.CIRCLE.draw(g, x, y, 6, 1);
        }
    }
}
