/*
 * A series that can be stacked: it exposes its values, count and categories, and receives
 * per-category positive and negative offsets.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import eu.zenladex.gui.plot.ISeries;

import java.util.Map;

public interface IBarCumulativeSeries<T> extends ISeries{

	double[] getPreCumulativeValues();
	int getValuesCount();
	T[] getCategories();

	void doCumulate(Map<T, Double> positiveOffset, Map<T, Double> negativeOffset);
	
}
