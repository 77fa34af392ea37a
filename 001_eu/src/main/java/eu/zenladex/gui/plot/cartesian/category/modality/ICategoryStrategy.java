/*
 * Defines a strategy that reduces the elements of each category to one value.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;

import java.util.List;

public interface ICategoryStrategy<E, T> {

	public CategoryComputationResult computeValues(ICategoryGraphProvider<?, E, T> graphProvider, List<E> allElements);
}
