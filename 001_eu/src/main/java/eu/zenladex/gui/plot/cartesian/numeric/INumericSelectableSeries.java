/*
 * Lets a series return its elements at a pixel position or inside a pixel area, given the axes'
 * pixel ranges.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import eu.zenladex.utils.range.IntRange;

public interface INumericSelectableSeries<E> {

	Iterable<E> getElementsForPosition(int x, int y, IntRange xDomain, IntRange yDomain);

	Iterable<E> getElementsForArea(IntRange x, IntRange y, IntRange xDomain, IntRange yDomain);

}
