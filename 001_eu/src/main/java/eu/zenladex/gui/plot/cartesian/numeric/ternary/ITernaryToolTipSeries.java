/*
 * Gives tooltip text for elements within radiusArea pixels of a position, in a basic and an
 * activated form that callers pair by index.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.utils.range.IntRange;

public interface ITernaryToolTipSeries {

	Iterable<String> getTooltipForPosition(int x, int y, IntRange inputRangeX,
			IntRange inputRangeY, int radiusArea);

	Iterable<String> getActivatedTooltipForPosition(int x, int y,
			IntRange planeX, IntRange planeY, int radiusArea);

}
