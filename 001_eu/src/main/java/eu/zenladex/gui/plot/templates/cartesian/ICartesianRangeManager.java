package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.range.Range;

/**
 * A single manager serves numeric and category axes alike; which behaviour applies depends on the
 * converter it holds.
 */
public interface ICartesianRangeManager<D extends Range<?>> extends IRangeManager<D, ConverterCont>,
		IRangeManagerNumeric<D, ConverterCont>, IRangeManagerCategory<Object, D, ConverterCont> {

	/**
	 * Identifies conversion from categories to numbers (custom converter simple).
	 */
	public static interface ICartesianConverter extends ConverterCont {

		/**
		 * @param maxValue
		 * @return true if it requests the field and ticks.
		 */
		boolean init(int maxValue);

		/**
		 * Returns the tick labels for the category index range from min to max.
		 */
		Object[] getTicks(int min, int max);

		/**
		 * Maps a category to its numeric position on the axis, so category axes can reuse the
		 * continuous converter.
		 */
		double getCategoryAsNumber(Object category);

		/**
		 * Gives the widest tick label in pixels for the given font and format, used when laying
		 * out the axis.
		 */
		int getMaxTickWidth(FontDescriptor fontDescriptor, IFormat<Double> formatTicks);
	}

	/**
	 * Specifies the order of categories... it works if and only if current RangeManager converter is a
	 * {@link ICartesianConverter} and if all categories are known and represented in the given order by the specified
	 * non-empty list.
	 * 
	 * @param orderedCategories
	 *            list of categories in the required order (optional if absent null).
	 */
	public void setExplicitlyOrderedCategories(ImmutableList<Object> orderedCategories);
}
