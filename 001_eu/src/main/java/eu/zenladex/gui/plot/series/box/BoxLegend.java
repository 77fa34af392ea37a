/*
 * Legend entry for a box series, returned by its getLegend; it keeps the BoxSeriesProperties read
 * from the series once, in the constructor.
 */
package eu.zenladex.gui.plot.series.box;

import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.IGraphics;

public class BoxLegend implements ISeriesLegend {
	private final BoxSeriesProperties props;

	public BoxLegend(BoxSeries<?, ?> series) {
		this.props = series.getProperties();
	}

	@Override
	public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
		// TODO Complete
	}
}
