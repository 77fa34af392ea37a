package eu.zenladex.gui.plot.util.modality;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;

import java.util.List;

/**
 * Computes the aligned elements, categories and values per category for the given provider and
 * element list.
 */
public interface ICategoryStrategy<E> {
	CategoryComputationResult computeValues(ICategoryGraphProvider<?,E> graphProvider, List<E> allElements);
}
