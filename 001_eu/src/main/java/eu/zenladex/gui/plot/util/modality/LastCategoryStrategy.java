package eu.zenladex.gui.plot.util.modality;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;

import java.util.List;
import java.util.Map;

/**
 * Keeps the last element per category by running the shared filter over the reversed list.
 */
public class LastCategoryStrategy<E> extends ASortedCategoryStrategy<E> {

	@Override
	public CategoryComputationResult computeValues(ICategoryGraphProvider<?,E> graphProvider, List<E> allElements) {
		List<E> allReverseElements = Lists.reverse(allElements);
		return innerComputeValues(graphProvider, allReverseElements);
	}

	@Override
	protected CategoryComputationResult createElements(List<Object> eValues, List<Object> catValues, List<Double> doubValues, Map<Object,List<Object>> map) {
		List<Object> eReverseValues = Lists.reverse(eValues);
		List<Object> catReverseValues = Lists.reverse(catValues);
		List<Double> doubReverseValues = Lists.reverse(doubValues);
		return new CategoryComputationResult(eReverseValues.toArray(),catReverseValues.toArray(),toDoublePrimitiveArray(doubReverseValues.toArray()),map);
	}

}
