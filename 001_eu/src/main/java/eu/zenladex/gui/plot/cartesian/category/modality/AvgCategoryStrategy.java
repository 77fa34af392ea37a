/*
 * Averages the values of each category's elements and keeps every contributing element. One pass
 * groups the elements into per-category accumulators. A second pass copies each accumulator into
 * index-aligned arrays for the result.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;
import eu.zenladex.gui.plot.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AvgCategoryStrategy<E, T> implements ICategoryStrategy<E, T> {

	@Override
	public CategoryComputationResult computeValues(ICategoryGraphProvider<?, E, T> graphProvider, List<E> allElements) {

		Map<T, AvgCount> categories = Maps.newHashMap();
		for(E e : allElements) {
			T category = graphProvider.getCategory(e);
			double doubleValue = graphProvider.getValue(e);
			// Elements with a null category, or a value that Utils.isNotValid rejects, are skipped
			// entirely.
			if (category != null && !Utils.isNotValid(doubleValue)) {
				AvgCount currAvg = categories.get(category);
				if (currAvg == null) {
					currAvg = new AvgCount();
					categories.put(category, currAvg);
				}
				currAvg.count++;
				// Running mean: after values 2 and 4 the mean is 3; adding 6 with count 3 gives
				// (3*2+6)/3 = 4.
				currAvg.avg = (currAvg.avg * (currAvg.count - 1) + doubleValue) / currAvg.count;
				currAvg.elems.add(e);
			}
		}

		// Only category, average and element-map data are filled; every entry of eValues stays
		// null.
		Object[] eValues = new Object[categories.size()];
		Object[] catValues = new Object[categories.size()];
		double[] doubValues = new double[categories.size()];
		Map<Object, List<Object>> map = new HashMap<Object, List<Object>>();
		int n = 0;
		// Iteration follows HashMap order, but one index n keeps catValues[n] paired with
		// doubValues[n].
		for(T t : categories.keySet()) {
			AvgCount avgObj = categories.get(t);
			map.put(t, avgObj.elems);
			catValues[n] = t;
			doubValues[n] = avgObj.avg;
			n++;
		}

		return new CategoryComputationResult(eValues, catValues, doubValues, map);
	}

	/**
	 * Per-category accumulator: number of accepted values, their mean so far, and the elements
	 * behind them.
	 */
	private static class AvgCount {
		int count = 0;
		double avg = 0;
		List<Object> elems = new LinkedList<>();
	}
}
