/*
 * Paints the legend symbol of a scatter series from its properties: an optional 30-pixel line,
 * then an optional marker of fixed size 6, centred vertically on the row.
 */
package eu.zenladex.gui.plot.series.scatter;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;

public class ScatterLegend implements ISeriesLegend {

	private final ScatterSeriesProperties props;

	public ScatterLegend(ScatterSeries<?, ?, ?> series) {
		// The properties object is read once here, so the symbol follows later changes made on
		// that same object.
		this.props = series.getProperties();
	}

	@Override
	public void paintSymbol(IGraphics g,
			int x, int y, LegendProperties properties) {

		// Half the computed marker size moves y down to the marker centre. Without a line, x moves
		// by half the marker size for vertical series, otherwise by 15, the midpoint a line would
		// have.
		int markerHalfSize = MarkerShape.getComputedSize(6) / 2;
		y += markerHalfSize;

		if (props.getLineStyle().isEnabled()) {
			g.setLineWidth(1);
			g.setForegroundColor(props.getLineColor());
			g.setLineStyle(props.getLineStyle());
			g.drawLine(x, y, x + 30, y);
			x += 15;
		} else
			x += properties.isSeriesVertical() ?
					markerHalfSize : 15;


		if (props.getMarkerShape().isEnabled()) {
			g.setForegroundColor(props.getMarkerBorderColor());
			g.setBackgroundColor(props.getMarkerFillColor());
			g.setLineWidth(1);
			g.setLineStyle(LineStyle.SOLID);
			props.getMarkerShape().draw(g, x, y, 6, 1);
		}
	}
}
