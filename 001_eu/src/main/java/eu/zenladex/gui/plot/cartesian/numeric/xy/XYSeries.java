package eu.zenladex.gui.plot.cartesian.numeric.xy;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Represent a curve Y = f(X)
 */
public class XYSeries<I, E, G extends IXYGraphProvider<I, E>> extends AXYSeries<I, E, G>
implements IWithProperties<XYSeriesProperties> {

	/**
	 * Creation of an empty series. Has to be filled with values.
	 * @param graph
	 * @param seriesProperties
	 * @param xRangeManager
	 * @param yRangeManager
	 */
	protected XYSeries(AGraphWithSeriesFigure<?> graph, XYSeriesProperties seriesProperties,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager) {
		// The x and y range managers are passed through unchanged; this class adds only the
		// narrowed properties type.
		super(graph, seriesProperties, xRangeManager, yRangeManager);
	}

	@Override
	public XYSeriesProperties getProperties() {
		// Callers must supply XYSeriesProperties or a subclass, otherwise this cast fails.
		return (XYSeriesProperties) super.getProperties();
	}
}
