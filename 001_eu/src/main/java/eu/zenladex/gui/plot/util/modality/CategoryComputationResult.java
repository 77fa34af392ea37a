package eu.zenladex.gui.plot.util.modality;

import java.util.List;
import java.util.Map;

/**
 * Holds the result as three parallel arrays, where index i of the element, category and value
 * arrays describes the same point, plus a map from each category to its elements. The arrays and
 * map are stored and returned as given, not copied.
 */
public class CategoryComputationResult {
	private final Object[] eValues;
	private final Object[] categoryValues;
	private final double[] doubleValues;
	private final Map<Object, List<Object>> elemsForCategory;

	public CategoryComputationResult(Object[] eValues, Object[] categoryValues,
			double[] doubleValues, Map<Object, List<Object>> maps) {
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
