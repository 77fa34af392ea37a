/*
 * Stacks vertical bars whose heights are each entry's absolute value divided by an upper bound for
 * its category. doNormalize fills normalizedValues, and getPreCumulativeValues returns that array,
 * so the parent's doCumulate stacks normalized heights. doRefreshInner therefore sends the
 * normalize request before the inherited cumulate request. Reversing them would stack values from
 * the previous normalization, or null ones before the first.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.CategorySeriesUtils;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Map;

public class VerticalNormalizedBarSeries<I, E, T> 
	extends VerticalCumulativeBarSeries<I, E, T>
	implements IBarNormalizedSeries<T> {
	
	private double[] normalizedValues;
	
	@Override
	public double[] getPreCumulativeValues() {
		return this.normalizedValues;
	}
	
	/**
	 * The raw series values are what gets divided by the bounds.
	 */
	@Override
	public double[] getPreNormalizedValues() {
		return this.doubleValues;
	}
	
	public VerticalNormalizedBarSeries(BarGraphVertical<T> graph, 
									   BarSeriesProperties seriesProperties, 
									   RangeManagerCategory<T> categoryRangeManager,
									   RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties, categoryRangeManager, valuesRangeManager);
	}
	
	
	@Override
	protected void doRefreshInner() {
		CategorySeriesUtils.notifyNormalizeRequest((ACategoryGraph) this.graph, this);
		super.doRefreshInner();
	}
	
	@Override
	public void doNormalize(Map<T, Double> upperBound) {
		double[] normalizedValues = new double[this.nValues];
		for (int i=0; i<this.nValues; i++) {
			// Example: value -3 with bound 6 gives 0.5. A bound of 0 yields infinity or NaN, which
			// becomes 0. Each category must have a bound in the map.
			double normValue = Math.abs(this.doubleValues[i]) / upperBound.get(this.catValues[i]);
			normalizedValues[i] = Double.isFinite(normValue) ? normValue : 0.0;
		}
		this.normalizedValues = normalizedValues;
	}
}
