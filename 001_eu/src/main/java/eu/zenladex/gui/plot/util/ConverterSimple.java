/*
 * Maps a value linearly between ranges, e.g. 5 in [0,10] onto [100,200] gives 150.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.range.DoubleRange;

public class ConverterSimple {
	public static final double valueToValue(final DoubleRange startDom, final double startV, final DoubleRange endDom) {
		return endDom.start + (startV - startDom.start) * endDom.width / startDom.width;
	}
}
