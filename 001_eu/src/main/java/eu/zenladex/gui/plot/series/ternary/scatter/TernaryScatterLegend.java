/*
 * Paints a ternary scatter series' legend symbol: a size 6 marker in the series' border and fill
 * colors, shifted from the given origin.
 */
package eu.zenladex.gui.plot.series.ternary.scatter;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

public class TernaryScatterLegend implements ISeriesLegend {
	private final TernaryScatterSeriesProperties props;

	public TernaryScatterLegend(TernaryScatterSeries<?, ?, ?> series) {
		this.props = series.getProperties();
	}

	@Override
	public void paintSymbol(IGraphics g, final int x0, final int y0, LegendProperties properties) {
		final int markerSize = 6;

		int x = x0, y = y0;
		// y moves down by half the computed marker size. x moves by that same half in vertical
		// legends, otherwise by a fixed 15.
		final int markerHalfSize = MarkerShape.getComputedSize(markerSize) / 2;
		y += markerHalfSize;
		x += properties.isSeriesVertical() ? markerHalfSize : 15;

		// When the marker shape is disabled, nothing is drawn.
		if (props.getMarkerShape().isEnabled()) {
			g.setForegroundColor(props.getMarkerBorderColor());
			g.setBackgroundColor(props.getMarkerFillColor());
			g.setLineWidth(1f);
			g.setLineStyle(LineStyle.SOLID);
			props.getMarkerShape().draw(g, x, y, markerSize, 1);
		}
	}
}
