/*
 * Declares conversions between domain values and pixel coordinates, for absolute positions and for
 * lengths, each given both the domain range and the pixel range.
 */
package eu.zenladex.gui.plot.rangeManagers;

import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

public interface ConverterCont {
	
	double valueToPixel(DoubleRange dom, double value, IntRange pix);

	double pixelToValue(DoubleRange dom, int pixel, IntRange pix);

	double lengthToPixel(DoubleRange dom, double value, IntRange pix);

	double pixelToLength(DoubleRange dom, int pixel, IntRange pix);

}
