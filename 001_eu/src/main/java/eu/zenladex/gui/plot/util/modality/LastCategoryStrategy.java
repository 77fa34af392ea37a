/*
 * Keeps the last element of each category by running the base computation on a reversed view of
 * the list, then restores the original order of the non-numeric categories.
 */
package eu.zenladex.gui.plot.util.modality;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LastCategoryStrategy<E> extends ASortedCategoryStrategy<E> {

	@Override
	public CategoryComputationResult computeValues(ICategoryGraphProvider<?,E> graphProvider, List<E> allElements) {
		List<E> allReverseElements = Lists.reverse(allElements);
		return innerComputeValues(graphProvider, allReverseElements);
	}

	@Override
	protected CategoryComputationResult createElements(List<Object> eValues, List<Object> catValues, List<Double> doubValues, Map<Object,List<Object>> map) {
		// The numeric categories come first and are sorted ascending; only the others, still in
		// reversed list order, are turned back.
		int nNumeric = (int) catValues.stream().filter(c -> c instanceof Number).count();
		// The three lists are LinkedLists built by the base class and are reversed in place
		// through subList views, so they stay aligned. For example, categories 3, "b", 1, 3, "a"
		// give 1, 3, "b", "a", keeping the element of the later 3.
		Collections.reverse(eValues.subList(nNumeric, eValues.size()));
		Collections.reverse(catValues.subList(nNumeric, catValues.size()));
		Collections.reverse(doubValues.subList(nNumeric, doubValues.size()));
		return new CategoryComputationResult(eValues.toArray(),catValues.toArray(),toDoublePrimitiveArray(doubValues.toArray()),map);
	}

}
