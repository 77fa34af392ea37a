package eu.zenladex.gui.plot.util.modality;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;

import java.util.List;

/**
 * Keeps the first element of each category, since the base class drops later duplicates while
 * scanning the list in its given order.
 */
public class FirstCategoryStrategy<E> extends ASortedCategoryStrategy<E> {

	@Override
	public CategoryComputationResult computeValues(ICategoryGraphProvider<?,E> graphProvider, List<E> allElements) {
		return innerComputeValues(graphProvider, allElements);
	}

}
