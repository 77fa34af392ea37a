package eu.zenladex.gui.plot.series.regression;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

/**
 * Legend entry for a regression series, drawing a short line sample and a marker that match the
 * series properties.
 */
public class RegressionLegend implements ISeriesLegend {
	/**
	 * Taken once from the series at construction, so replacing the series properties object later
	 * is not seen here.
	 */
	private final RegressionSeriesProperties props;

	/**
	 * Constructor. Just needs a reference to series instance.
	 * @param series Related series instance
	 */
	public RegressionLegend(final RegressionSeries<?, ?, ?> series) {
		this.props = series.getProperties();
	}

	/**
	 * Paints the series symbol in legend, near the given position.
	 * @param g Target graphics to paint in
	 * @param x X position of draw area, in pixels
	 * @param y Y position of draw area, in pixels
	 * @param properties Legend properties, mostly useful to indicate if the series is vertical of horizontal
	 */
	@Override
	public void paintSymbol(final IGraphics g, int x, int y, final LegendProperties properties) {
		// Centres the symbol vertically on the marker, sized for a fixed marker size of 6 rather
		// than the configured size.
		final int markerHalfSize = MarkerShape.getComputedSize(6) / 2;
		y += markerHalfSize;
		if (props.getLineStyle().isEnabled()) {
			g.setLineWidth(1);
			g.setForegroundColor(props.getLineColor());
			g.setLineStyle(props.getLineStyle());
			g.drawLine(x, y, x + 30, y);
			// Moves the marker to the middle of the 30 pixel line sample.
			x += 15;
		} else {
			// Without a line, vertical series centre the marker on its half size, others keep the
			// same 15 pixel offset as with a line.
			x += properties.isSeriesVertical() ? markerHalfSize : 15;
		}
		if (props.getMarkerShape().isEnabled()) {
			g.setForegroundColor(props.getMarkerBorderColor());
			g.setBackgroundColor(props.getMarkerFillColor());
			g.setLineWidth(1);
			g.setLineStyle(LineStyle.SOLID);
			props.getMarkerShape().draw(g, x, y, 6, 1);
		}
	}
}
