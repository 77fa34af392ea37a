/*
 * Paints a bar series' legend symbol: a 30-pixel-wide rectangle filled with the marker fill color.
 * It is outlined at width 1 in the marker border color only when the border style is enabled.
 */
package eu.zenladex.gui.plot.series.bar;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Utils;

public class BarLegend implements ISeriesLegend {

	private final BarSeriesProperties props;
	
	public BarLegend(ABarSeries<?, ?, ?> series) {
		props = series.getProperties();
	}

	@Override
	public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
		// The foreground color is set before the fill so the optional outline drawn below uses the
		// border color.
		g.setForegroundColor(props.getMarkerBorderColor());
		g.setBackgroundColor(props.getMarkerFillColor());
		g.fillRectangle(x, y, 30, Utils.getOddSize(6));
		if (props.getMarkerBorderStyle().isEnabled()) {
			g.setLineStyle(props.getMarkerBorderStyle());
			g.setLineWidth(1.0F);
			g.drawRectangle(x, y, 30, Utils.getOddSize(6));
		}
	}
}
