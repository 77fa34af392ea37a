/*
 * Contract for a bar series whose raw per-category values can be rescaled against caller-supplied
 * per-category upper bounds.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import eu.zenladex.gui.plot.ISeries;

import java.util.Map;

public interface IBarNormalizedSeries<T> extends ISeries {

	public int getValuesCount();
	
	public T[] getCategories();
	
	public double[] getPreNormalizedValues();
	
	public void doNormalize(Map<T, Double> upperBound);
}
