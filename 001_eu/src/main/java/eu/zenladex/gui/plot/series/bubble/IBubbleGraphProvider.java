/*
 * Adds to the XY graph provider a bubble area and a colour intensity for each element, and a
 * function that maps an intensity within a range to a colour.
 */
package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

public interface IBubbleGraphProvider<I, E> extends AXYSeries.IXYGraphProvider<I, E> {

	double getArea(E e);

	double getIntensity(E e);

	RGBA calculateColor(DoubleRange range, double value);
}
