package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

/**
 * Converter for area category plots: values are mapped linearly and no bar
 * layout is computed. The
 * {@link ConverterCategory#valueToPixel(int, int, IntRange)} method is not
 * supported and the
 * {@link ConverterCategory#pixelToSeriesNumber(int, IntRange)} method becomes
 * useless.
 * 
 * @param <T>
 *            the type of input data
 */
public final class ConverterAreaCategory<T> extends ConverterCategory<T> {
	/**
	 * Properties must supply the bar and margin weights used by the inherited layout, even though
	 * this class computes no bars.
	 */
	public ConverterAreaCategory(final ACategoryGraphProperties properties) {
		super(properties);
	}

	@Override
	public final double valueToPixel(final DoubleRange doubleRange, final double value, final IntRange pixelRange) {
		// Same linear mapping as the parent, made final; with a zero-width value range the
		// division gives infinity or NaN.
		return pixelRange.start + (value - doubleRange.start) * pixelRange.width / doubleRange.width;
	}

	@Override
	public final double pixelToValue(final DoubleRange doubleRange, final int pixel, final IntRange pixelRange) {
		return ((pixel - pixelRange.start) * doubleRange.width) / pixelRange.width + doubleRange.start;
	}

	@Override
	public final double lengthToPixel(final DoubleRange doubleRange, final double length, final IntRange pixelRange) {
		return (length * pixelRange.width) / doubleRange.width;
	}

	@Override
	public final double pixelToLength(final DoubleRange doubleRange, final int pixelLength, final IntRange pixelRange) {
		return (pixelLength * doubleRange.width) / pixelRange.width;
	}
	
	/**
	 * Leaves doubleRange, bar width and spacing unset, so the inherited pixelToSeriesNumber has no
	 * usable layout.
	 */
	@Override
	public final void initialize(DoubleRange doubleRange, IntRange pixelRange, int nSeries) {
		// nothing to initialize
	}

	@Override
	public final ConverterCategory.CategoryCoord valueToPixel(final int seriesIdx, final int categoryIdx, final IntRange pixelRange) {
		// Returns null instead of throwing, so callers must check the result.
		ErrorReport.report("This method should not be called");
		return null;
	}

}
