/*
 * Adds up the values in each category and records every accepted element in the element map. The
 * per-value transform getValue lets subclasses change what is summed.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;
import eu.zenladex.gui.plot.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SumCategoryStrategy<E, T> implements ICategoryStrategy<E, T> {

	@Override
	public CategoryComputationResult computeValues(ICategoryGraphProvider<?, E, T> graphProvider, List<E> allElements) {

		Map<T, Double> categories = Maps.newHashMap();
		Map<Object, List<Object>> map = new HashMap<Object, List<Object>>();
		for(E e : allElements) {
			T cat = graphProvider.getCategory(e);
			double doubleValue = graphProvider.getValue(e);
			// Elements with a null category, or a value rejected by Utils.isNotValid, add nothing
			// and are left out of the element map.
			if (cat != null && !Utils.isNotValid(doubleValue)) {
				List<Object> elems = map.get(cat);
				if (elems == null) {
					elems = new LinkedList<>();
					map.put(cat, elems);
				}
				elems.add(e);
				
				Double currSum = categories.get(cat);
				if (currSum == null) {
					currSum = 0.;
				}
				// A category starts at 0 and adds each transformed value: values 1.5 and -0.5 give
				// 1.0 here.
				currSum += getValue(doubleValue);
				categories.put(cat, currSum);
			}
		}

		// Only catValues and doubValues are filled, at matching indices; every entry of eValues
		// stays null.
		Object[] eValues = new Object[categories.size()];
		Object[] catValues = new Object[categories.size()];
		double[] doubValues = new double[categories.size()];
		
		int n = 0;
		for(T t : categories.keySet()) {
			double sum = categories.get(t);
			catValues[n] = t;
			doubValues[n] = sum;
			n++;
		}

		return new CategoryComputationResult(eValues, catValues, doubValues, map);
	}

	/**
	 * Hook applied to each value before it is added; this base version returns it unchanged.
	 */
	public double getValue(double y) {
		return y;
	}
}
