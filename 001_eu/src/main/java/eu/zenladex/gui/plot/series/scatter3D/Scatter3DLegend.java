/*
 * Paints the legend symbol of a 3D scatter series from the series' properties object. It draws an
 * optional 30-pixel solid line in the line color, then an optional circle marker filled with the
 * point color. The marker sits on the line's vertical centre.
 */
package eu.zenladex.gui.plot.series.scatter3D;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

/**
 * Renders a legend for a Scatter3DSeries.
 */
public class Scatter3DLegend implements ISeriesLegend {

    private final Scatter3DSeriesProperties props;

    /**
     * Constructor
     * 
     * @param series
     *            series whose properties are rendered
     */
    public Scatter3DLegend(Scatter3DSeries<?, ?, ?> series) {
	props = series.getProperties();
    }

    /**
     * @see eu.zenladex.gui.plot.legend.ISeriesLegend#paintSymbol(eu.zenladex.gui.plot.util.IGraphics,
     *      int, int, eu.zenladex.gui.plot.legend.LegendProperties)
     */
    @Override
    public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
	// The size is half the computed size of a nominal 6. Moving y down by it makes y the marker's
	// centre line and the line's height.
	int markerHalfSize = MarkerShape.getComputedSize(6) / 2;
	y += markerHalfSize;
	if (props.isLineVisible()) {
	    g.setLineWidth(1.0f);
	    g.setForegroundColor(props.getLineColor());
	    g.setLineStyle(LineStyle.SOLID);
	    g.drawLine(x, y, x + 30, y);
	    // Moving 15 pixels puts the marker on the midpoint of the 30-pixel line.
	    x += 15;
	} else {
	    // With no line, vertical legends put the marker half its size right of x. Other legends
	    // keep the 15-pixel offset so the markers line up with those drawn on a line.
	    x += properties.isSeriesVertical() ? markerHalfSize : 15;
	}

	if (props.isPointVisible()) {
	    g.setForegroundColor(RGB.black());
	    g.setBackgroundColor(props.getPointColor());
	    g.setLineWidth(1.0f);
	    g.setLineStyle(LineStyle.SOLID);
	    MarkerShape.CIRCLE.draw(g, x, y, 6, 1);
	}
    }
}
