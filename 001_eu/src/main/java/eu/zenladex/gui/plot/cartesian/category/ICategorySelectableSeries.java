package eu.zenladex.gui.plot.cartesian.category;

import eu.zenladex.utils.range.IntRange;

/**
 * Simply a basic interface for category series that are selectable, that is selectable by the
 * user. This is clearly a basic interface as basics operation are different for each category
 * series and that interface can mean different things. For example, some series may not be
 * selectable by category...
 *
 * THis kind of series requires the following operations : 
 * - you must get element from a mouse position
 * - you must get element in an area from its position on screen and the selection made on the screen (rubber band)
 * 
 */
public interface ICategorySelectableSeries<E> {
	/**
	 * Get the elements matching a position on screen.
	 */
	Iterable<E> getElementsForPosition(int x, int y, int currentX, IntRange horizontalRange, IntRange verticalRange);
	/**
	 * Get all elements in the framework defined by the position on screen and delimited by a selection made
	 * on the screen.
	 */
	Iterable<E> getElementsForArea(int topLeft, IntRange topRight,
			IntRange horizontalRange, IntRange verticalRange, IntRange range);
}
