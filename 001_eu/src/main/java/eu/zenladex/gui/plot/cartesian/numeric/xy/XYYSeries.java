/*
 * A curve series for XYYGraph, whose properties hold the axis settings for the series' own Y axis.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Represent a curve Y = f(X)
 */
public class XYYSeries<I, E> extends AXYSeries<I, E, IXYGraphProvider<I, E>> implements IWithProperties<XYYSeriesProperties> {

	/**
	 * Package-private, so series are created through XYYGraph, which also builds the matching Y
	 * range manager and axis.
	 */
	XYYSeries(AGraphWithSeriesFigure<?> graph, XYYSeriesProperties seriesProperties,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager) {
		super(graph, seriesProperties, xRangeManager, yRangeManager);
	}

	/**
	 * The cast relies on the constructor having received an XYYSeriesProperties instance.
	 */
	@Override
	public XYYSeriesProperties getProperties() {
		return (XYYSeriesProperties) super.getProperties();
	}
}
