package eu.zenladex.gui.plot.util.modality;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;
import eu.zenladex.utils.ErrorReport;

import java.util.List;

/**
 * Define de strategy to apply to compute graph value when a category value is
 * shared between many elements.
 *
 */
public enum CategoryModality {
	/** Use the first element value computed */
	FIRST("First"),
	/** Use the last element value computed */
	LAST("Last");

	protected String label;

	private CategoryModality(String label) {
		this.label=label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * A null modality fails in the switch before the default branch, so the logged null case is
	 * never reached.
	 */
	public static <E>CategoryComputationResult computeValues(ICategoryGraphProvider<?,E> graphProvider, List<E> elements, CategoryModality modality) {
		CategoryComputationResult result = null;
		switch (modality) {
		case FIRST:
			result=new FirstCategoryStrategy<E>().computeValues(graphProvider, elements);
			break;
		case LAST:
			result=new LastCategoryStrategy<E>().computeValues(graphProvider, elements);
			break;
		// For an unknown modality the error is logged and null is returned.
		default:
			ErrorReport.log("Category modality unknow or null: "+modality);
			break;
		}
		return result;
	}
}
