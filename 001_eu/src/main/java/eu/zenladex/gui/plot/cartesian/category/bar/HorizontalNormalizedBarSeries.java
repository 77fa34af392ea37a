/*
 * Stacked horizontal bars whose values first become each value's absolute size divided by a
 * per-category upper bound, then are stacked by the cumulative parent. getPreCumulativeValues
 * returns the normalized array, so doCumulate and the hit tests work on these ratios, while
 * getPreNormalizedValues still gives the raw values.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.CategorySeriesUtils;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Map;

public class HorizontalNormalizedBarSeries<I,E,T> extends HorizontalCumulativeBarSeries<I, E, T> implements IBarNormalizedSeries<T> {

	private double[] normalizedValues;

	@Override
	public double[] getPreCumulativeValues() {
		return this.normalizedValues;
	}
	
	@Override
	public double[] getPreNormalizedValues() {
		return this.doubleValues;
	}
	
	public HorizontalNormalizedBarSeries(BarGraphHorizontal<T> graph, 
			BarSeriesProperties seriesProperties,
			RangeManagerCategory<T> categoryRangeManager,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties, categoryRangeManager, valuesRangeManager);
	}

	@Override
	protected void doRefreshInner() {
		// Normalization is requested before the parent's cumulate request, because cumulation
		// reads normalizedValues.
		CategorySeriesUtils.notifyNormalizeRequest(((ACategoryGraph) this.graph), this);
		super.doRefreshInner();
	}
	
	@Override
	public void doNormalize(Map<T, Double> upperBound) {
		// Example: value -3 with bound 12 gives 0.25. The absolute value keeps every result
		// non-negative, so all bars stack on the positive side.
		double[] normalizedValues = new double[this.nValues];
		for(int i = 0; i < this.nValues; i++) {
			// a zero upper bound gives a non-finite ratio, drawn as 0
			double normValue = Math.abs(this.doubleValues[i]) / upperBound.get(this.catValues[i]);
			normalizedValues[i] = Double.isFinite(normValue) ? normValue : 0;
		}
		this.normalizedValues = normalizedValues;
	}
	
}
