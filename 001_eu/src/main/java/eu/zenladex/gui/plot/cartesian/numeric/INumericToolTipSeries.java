/*
 * Lets a series give tooltip lines near a pixel position within a radius, in a normal and an
 * activated form.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import eu.zenladex.utils.range.IntRange;

public interface INumericToolTipSeries {

	Iterable<String> getTooltipForPosition(int x, int y, IntRange xRange, IntRange yRange, int radius);

	Iterable<String> getActivatedTooltipForPosition(int x, int y, IntRange xRange, IntRange yRange, int radius);

}
