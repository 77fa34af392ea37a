/*
 * Declares the per-element accessors a box plot reads: category label, minimum, maximum, mean and
 * tooltip text.
 */
package eu.zenladex.gui.plot.cartesian.category.box;

import eu.zenladex.gui.plot.IGraphProvider;

public interface IBoxGraphProvider<I, E> extends IGraphProvider<I, E> {

	String getCategory(E value);

	double getMin(E value);

	double getMax(E value);

	double getMean(E value);
	
	String getTooltip(E value);
}
