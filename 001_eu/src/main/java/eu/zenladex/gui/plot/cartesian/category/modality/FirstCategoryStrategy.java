/*
 * Keeps, for each category, the first element in list order whose value is accepted. Results
 * follow the order in which categories first appear.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;
import eu.zenladex.gui.plot.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirstCategoryStrategy<E, T> implements ICategoryStrategy<E, T> {

	@Override
	public CategoryComputationResult computeValues(ICategoryGraphProvider<?, E, T> graphProvider, List<E> allElements) {
		
		List<Object> eValues = new LinkedList<>();
		List<Object> catValues = new LinkedList<>();
		List<Double> doubValues = new LinkedList<>();
		Map<Object, List<Object>> map = new HashMap<Object, List<Object>>();
		
		Set<T> categories = Sets.newHashSet();
		for(E e : allElements) {
			T cat = graphProvider.getCategory(e);
			double doubleValue = graphProvider.getValue(e);
			// Null categories and values rejected by Utils.isNotValid are skipped before the
			// category is recorded.
			if (cat != null && !Utils.isNotValid(doubleValue)) {
				// Set.add returns true only on a category's first accepted element, so later ones
				// are ignored. Each map list therefore ends up with one element.
				if (categories.add(cat)) {
					List<Object> elems = map.get(cat);
					if (elems == null) {
						elems = new LinkedList<>();
						map.put(cat, elems);
					}
					elems.add(e);
					eValues.add(e);
					catValues.add(cat);
					doubValues.add(doubleValue);
				}
			}
		}
		// The three lists grow together, so index i in each array refers to the same element.
		return new CategoryComputationResult(eValues.toArray(),
				catValues.toArray(),
				toDoublePrimitiveArray(doubValues.toArray()),
				map);
	}

	/**
	 * Unboxes each entry with a cast, which requires every entry to be a Double.
	 */
	private double[] toDoublePrimitiveArray(Object[] array) {
		double[] result = new double[array.length];
		int n = 0;
		for(Object obj : array) {
			result[n] = (double)obj;
			n++;
		}
		return result;
	}
}
