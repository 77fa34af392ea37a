/*
 * Hit-tests a series for selection, returning its elements at a pixel position or inside a pixel
 * rectangle, given the plot's pixel ranges.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.utils.range.IntRange;

public interface ITernarySelectableSeries<E> {

	Iterable<E> getElementsForPosition(int x, int y, IntRange planeX, IntRange planeY);

	Iterable<E> getElementsForArea(IntRange hRange, IntRange vRange,
			IntRange planeX, IntRange planeY);

}
