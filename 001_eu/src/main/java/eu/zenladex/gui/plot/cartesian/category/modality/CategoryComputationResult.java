/*
 * Holds what a category strategy produces: index-aligned arrays of elements, categories and
 * values, plus the elements behind each category.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

import java.util.List;
import java.util.Map;

public class CategoryComputationResult {

	private final Object[] eValues;
	private final Object[] categoryValues;
	private final double[] doubleValues;
	private final Map<Object, List<Object>> elemsForCategory;

	/**
	 * Stores the given arrays and map as is, without copying them.
	 */
	public CategoryComputationResult(Object[] eValues, Object[] categoryValues, double[] doubleValues, Map<Object, List<Object>> maps) {
		this.eValues = eValues;
		this.categoryValues = categoryValues;
		this.doubleValues = doubleValues;
		this.elemsForCategory = maps;
	}

	public Map<Object, List<Object>> getElemsForCategory() {
		return elemsForCategory;
	}

	public Object[] geteValues() {
		return eValues;
	}

	public Object[] getCatValues() {
		return categoryValues;
	}

	public double[] getDoubleValues() {
		return doubleValues;
	}
}
