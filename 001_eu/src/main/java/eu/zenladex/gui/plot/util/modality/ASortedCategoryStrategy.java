/*
 * Turns a list of chart elements into one point per category. innerComputeValues drops elements
 * with a null category or a value that Utils.isNotValid rejects, and keeps the first remaining
 * element for each category. It puts numeric categories first in ascending order and the others
 * after them, and records element, category and value in three index-aligned lists. Subclasses
 * choose the input order and can reorder those lists in createElements.
 */
package eu.zenladex.gui.plot.util.modality;

import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;
import eu.zenladex.gui.plot.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ASortedCategoryStrategy<E> implements ICategoryStrategy<E> {
	protected CategoryComputationResult innerComputeValues(ICategoryGraphProvider<?,E> graphProvider, List<E> allElements) {
		List<Object> eValues = new LinkedList<>();
		List<Object> catValues = new LinkedList<>();
		List<Double> doubValues = new LinkedList<>();
		Map<Object,List<Object>> map=new HashMap<>();
		Set<Object> categories=Sets.newHashSet();
		allElements.stream()
			.filter(e -> {
				Object category = graphProvider.getCategory(e);
				double doubleValue = graphProvider.getValue(e);
				// The set keeps only the first element met for each category. The sort and loop
				// below call the provider again, so it must return the same category and value for
				// an element each time.
				if (category==null||Utils.isNotValid(doubleValue)) return false;
				//filter multiple category
				if (!categories.add(category)) return false;
				else return true;
			})
			.sorted((e1,e2) -> {
				Object c1 = graphProvider.getCategory(e1);
				Object c2 = graphProvider.getCategory(e2);
				if (Number.class.isAssignableFrom(c1.getClass()) && Number.class.isAssignableFrom(c2.getClass()))
					return Double.compare(((Number)c1).doubleValue(), ((Number)c2).doubleValue());
				// Numbers come before other categories, and two non-numeric ones compare equal, so
				// the stable sort keeps their filtered order: categories 3, "b", 1, 3, "a" become
				// 1, 3, "b", "a".
				return Boolean.compare(Number.class.isAssignableFrom(c2.getClass()), Number.class.isAssignableFrom(c1.getClass()));
			})
			.forEachOrdered(e -> {
				Object category = graphProvider.getCategory(e);
				double doubleValue = graphProvider.getValue(e);
				// Each list in the map ends up with exactly one element, because duplicate
				// categories were already filtered out.
				List<Object> elems = map.get(category);
				if (elems==null) {
					elems=new LinkedList<>();
					map.put(category, elems);
				}
				elems.add(e);

				// add data
				eValues.add(e);
				catValues.add(category);
				doubValues.add(doubleValue);
			});

		return createElements(eValues,catValues,doubValues,map);
	}

	protected CategoryComputationResult createElements(List<Object> eValues, List<Object> catValues, List<Double> doubValues, Map<Object,List<Object>> map) {
		return new CategoryComputationResult(eValues.toArray(),catValues.toArray(),toDoublePrimitiveArray(doubValues.toArray()),map);
	}

	protected double[] toDoublePrimitiveArray(Object[] array) {
		double[] result=new double[array.length];
		int n=0;
		for (Object obj: array)
			result[n++]=(double)obj;
		return result;
	}
}
