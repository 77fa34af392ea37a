package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

/**
 * Maps between data values and pixels along one axis; pixel ranges may have a negative width to
 * reverse the direction.
 */
public interface ConverterCont {
	/**
	 * Compute the sample-value per each pixel from doubleRange and pixelRange. It is a linear mapping whose extremes are doubleRange.start and doubleRange.end .
	 * @param value
	 * @return the pixel
	 */
	public double valueToPixel(DoubleRange doubleRange, double value, IntRange pixelRange);
	
	/**
	 * Compute the sample-value per each pixel from doubleRange and pixelRange. It is a linear mapping whose extremes are pixelRange.start and pixelRange.end .
	 * @param pixel
	 * @return the value
	 */
	public double pixelToValue(DoubleRange doubleRange, int pixel, IntRange pixelRange);
	
	
	/**
	 * Converts a span rather than a position, so the range starts do not matter; the result is
	 * negative when the pixel width is negative.
	 */
	public double lengthToPixel(DoubleRange doubleRange, double length, IntRange pixelRange);
	
	public double pixelToLength(DoubleRange doubleRange, int pixelLength, IntRange pixelRange);
	
	public double[] getTicks(DoubleRange domain, int maxTicksToReturn);
}
