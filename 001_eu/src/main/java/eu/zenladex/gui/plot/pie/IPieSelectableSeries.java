package eu.zenladex.gui.plot.pie;

import eu.zenladex.utils.range.IntRange;

/**
 * Selectable profile that can be picked in the plot area. 
 * It permits to handles all type of plot (pie and donut).
 * <p>
 * A pickable series can be selected and generate its tool tips.
 * 
 * @param <E> kind of element in the series
 * 
 *
 */
public interface IPieSelectableSeries<E> {


	/**
	 * Gets all the point close to the specified pixel location
	 * 
	 * @param px x pixel location
	 * @param py y pixel location
	 * @param hRange the range to use
	 * @param vRange the range to use
	 * @return all the elements close to the specified pixel
	 */
	public abstract Iterable<E> getElementsForPosition(int px, int py, IntRange hRange, IntRange vRange);

}
