/*
 * Names the ways several values in one category can be reduced to a single plotted value. Its
 * label is shown by toString. computeValues picks the matching strategy and runs it on the given
 * elements.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;
import eu.zenladex.utils.ErrorReport;

public enum CategoryModality {

	FIRST("First"),
	MIN("Minimum"),
	MAX("Maximum"),
	AVG("Average"),
	SUM_ALGEBRIC("Algebric Sum"),
	SUM_ABSOLUTE("Absolute Sum");

	protected String label;

	private CategoryModality(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Creates a fresh strategy on each call, so no state is kept between calls.
	 */
	public static <E, T> CategoryComputationResult computeValues(ICategoryGraphProvider<?, E, T> graphProvider, ImmutableList<E> elements, CategoryModality modality) {

		CategoryComputationResult result = null;
		switch(modality) {
		case FIRST :
			result = new FirstCategoryStrategy<E, T>().computeValues(graphProvider, elements);
			break; 
		case MIN :
			result = new MinCategoryStrategy<E, T>().computeValues(graphProvider, elements);
			break; 
		case MAX :
			result = new MaxCategoryStrategy<E, T>().computeValues(graphProvider, elements);
			break; 
		case AVG :
			result = new AvgCategoryStrategy<E, T>().computeValues(graphProvider, elements);
			break; 
		case SUM_ALGEBRIC :
			result = new SumCategoryStrategy<E, T>().computeValues(graphProvider, elements);
			break; 
		case SUM_ABSOLUTE :
			result = new AbsoluteSumCategoryStrategy<E, T>().computeValues(graphProvider, elements);
			break; 
		// Returns null from this branch after logging, so callers get no result.
		default :
			ErrorReport.log("Bar modality unknow or null: "+modality);
		}

		return result;
	}

	/**
	 * True for modalities that combine several elements; FIRST, MIN and MAX each choose a single
	 * element.
	 */
	public static boolean isAggregateModality(CategoryModality modality) {
		return (modality == AVG) || (modality == SUM_ALGEBRIC) || (modality == SUM_ABSOLUTE);
	}
}
