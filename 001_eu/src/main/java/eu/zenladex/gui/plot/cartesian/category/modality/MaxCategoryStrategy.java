/*
 * Picks, for each category, the element with the largest accepted value. The second pass builds
 * index-aligned arrays and a one-element list per category.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;
import eu.zenladex.gui.plot.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MaxCategoryStrategy<E, T> implements ICategoryStrategy<E, T> {

	@Override
	public CategoryComputationResult computeValues(ICategoryGraphProvider<?, E, T> graphProvider, List<E> allElements) {

		Map<T, E> categories = Maps.newHashMap();
		for(E e : allElements) {
			T cat = graphProvider.getCategory(e);
			double doubleValue = graphProvider.getValue(e);
			if (cat != null && !Utils.isNotValid(doubleValue)) {
				E currElem = categories.get(cat);
				// Replaces the kept element only when its value is not at least the new one. With
				// values 3, 5, 5, the first 5 is kept. A NaN stored value also fails the test and
				// is replaced.
				if (currElem == null || !(graphProvider.getValue(currElem) >= doubleValue)) {
					categories.put(cat, e);
				}
			}
		}

		Object[] eValues = new Object[categories.size()];
		Object[] catValues = new Object[categories.size()];
		double[] doubValues = new double[categories.size()];

		Map<Object, List<Object>> map = new HashMap<Object, List<Object>>();
		int n = 0;
		// Rereads each winner's value through the provider rather than caching it from the first
		// pass.
		for(T t : categories.keySet()) {
			E elem = categories.get(t);
			double doubleValue = graphProvider.getValue(elem);
			eValues[n] = elem;
			List<Object> elems = map.get(t);
			if (elems == null) {
				elems = new LinkedList<>();
				map.put(t, elems);
			}
			elems.add(elem);
			catValues[n] = t;
			doubValues[n] = doubleValue;
			n++;
		}

		return new CategoryComputationResult(eValues, catValues, doubValues, map);
	}
}
