package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.cartesian.category.ICategoryProperties;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

/**
 * Apply category conversion to a category graph.
 * 
 * <p>
 * When an append is made, the conversion has to return classes which handle an
 * array of start/end for a category item, because the result is a multiple
 * histogram, and otherwise it would be impossible to calculate axis ticks.
 * 
 * @param <T>
 *            the type of input data
 */
public class ConverterCategory<T> implements ConverterCont {

	public static final class CategoryCoord {

		/**
		 * The start of a bar
		 */
		public final int start;
		/**
		 * The end of a bar
		 */
		public final int end;

		public CategoryCoord(final int start, final int end) {
			this.start = start;
			this.end = end;
		}

	}

	protected final ICategoryProperties properties;

	protected DoubleRange doubleRange;
	protected int marginSpace;
	protected int barWidth;
	protected int innerSpace;

	protected int nSeries;

	public ConverterCategory(final ICategoryProperties property) {
		properties = property;
	}

	@Override
	public double valueToPixel(final DoubleRange doubleRange, final double value, final IntRange pixelRange) {
		return pixelRange.start + (value - doubleRange.start) * pixelRange.width / doubleRange.width;
	}

	@Override
	public double pixelToValue(final DoubleRange doubleRange, final int pixel, final IntRange pixelRange) {
		return ((pixel - pixelRange.start) * doubleRange.width) / pixelRange.width + doubleRange.start;
	}

	@Override
	public double lengthToPixel(final DoubleRange doubleRange, final double length, final IntRange pixelRange) {
		return length * pixelRange.width / doubleRange.width;
	}

	@Override
	public double pixelToLength(final DoubleRange doubleRange, final int pixelLength, final IntRange pixelRange) {
		return (pixelLength * doubleRange.width) / pixelRange.width;
	}

	@Override
	public double[] getTicks(final DoubleRange domain, final int maxTicksToReturn) {

		final int begin = (int) Math.floor(domain.start);
		// The small epsilon includes an integer end in the ticks: domain 0..3 gives 0, 1, 2, 3.
		// maxTicksToReturn is ignored, one tick per category.
		final int end = (int) Math.ceil(domain.end + 0.001);
		final int n = end - begin;
		final double[] ret = new double[n];

		for (int i = 0; i < n; i++) {
			ret[i] = i + begin;
		}

		return ret;
	}

	public void initialize(final DoubleRange doubleRange, final IntRange pixelRange, final int nSeries) {
		this.doubleRange = doubleRange;
		
		if (doubleRange == null) {
			return;
		}

		this.nSeries = nSeries;

		// Pixel width of one category unit, made positive so reversed pixel ranges share the same
		// layout math.
		final int length = Math.abs((int) lengthToPixel(doubleRange, 1.0, pixelRange));

		if (nSeries > length) {
			/*
			 * Does not make sense the account for inner space
			 */
			barWidth = 1;
			innerSpace = 0;
			// Here bars are forced to 1 px and the margin comes out negative, so bars spill
			// outside the category.
			marginSpace = (length - nSeries) / 2;
		} else {
			final int marginSpaceWeight = properties.getMarginSpaceWeight();
			final int marginSpaceTotWeight = 2 * marginSpaceWeight;
			final int barWeight = properties.getBarWeight();
			final int barTotWeight = nSeries * barWeight;
			final int innerSpaceWeight = properties.getInnerSpaceWeight();
			final int innerSpaceTotWeight = (nSeries - 1) * innerSpaceWeight;

			// Pixels are split by weight: with margin weight 1, bar weight 4, inner weight 1, 2
			// series and 100 px, inner = 100/(2+8+1) = 9, bars = max(1, 4*91/10) = 36, margin =
			// (91-72)/2 = 9.
			innerSpace = (innerSpaceWeight * length) / (marginSpaceTotWeight + barTotWeight + innerSpaceTotWeight);

			final int lengthMinusInnerSpaces = length - ((nSeries - 1) * innerSpace);

			// Integer division truncates, and the leftover pixels are split evenly between the two
			// margins below.
			barWidth = Math.max(1, barWeight * lengthMinusInnerSpaces / (marginSpaceTotWeight + barTotWeight));
			marginSpace = (lengthMinusInnerSpaces - nSeries * barWidth) / 2;
		}
	}

	public CategoryCoord valueToPixel(final int seriesIdx, final int categoryIdx, final IntRange pixelRange) {

		// Bars of a category sit side by side: series k starts after the margin and k bar-plus-gap
		// widths.
		final int offset = marginSpace + (barWidth + innerSpace) * seriesIdx;

		final int start = (int) valueToPixel(doubleRange, categoryIdx, pixelRange);

		// A negative pixel width means an inverted axis, so the bar is laid out leftward from the
		// category start.
		if (pixelRange.width >= 0) {

			return new CategoryCoord(start + offset, start + offset + barWidth);

		} else {
			return new CategoryCoord(start - (offset + barWidth), start - offset);
		}
	}

	/**
	 * Returns the series number given a pixel. Note: the pixel must be associated to a <b>category plot area</b>.
	 * 
	 * @param pixel the pixel in the plot area
	 * @param pixelRange the pixel range of the plot area
	 * @return the series index if on a bar, a half-integer (index + 0.5, -0.5 or nSeries - 0.5) if in a margin or inner space
	 */
	public double pixelToSeriesNumber(final int pixel, final IntRange pixelRange) {
		final double catValue = pixelToValue(doubleRange, pixel, pixelRange);

		// Pixel where the category containing this pixel starts; all offsets below are relative to
		// it.
		final int startPxCat = (int) valueToPixel(doubleRange, Math.floor(catValue), pixelRange);

		if (pixelRange.width >= 0) {
			if (pixel < startPxCat + marginSpace) {
				// -0.5 means the pixel lies in the leading margin, before the first bar.
				return -0.5;
			}

			int offset = marginSpace;

			for (int index = 0; index < nSeries; index++) {
				if (pixel >= startPxCat + offset && pixel < startPxCat + offset + barWidth) {
					return index;
				} else if (pixel < startPxCat + offset + barWidth + innerSpace) {
					return index + 0.5;
				}
				offset += (barWidth + innerSpace);
			}
		} else {
			if (pixel > startPxCat - marginSpace) {
				return -0.5;
			}
			int offset = marginSpace;
			for (int index = 0; index < nSeries; index++) {
				if (pixel >= startPxCat - (offset + barWidth) && pixel < startPxCat - offset) {
					return index;
				} else if (pixel > startPxCat - (offset + barWidth + innerSpace)) {
					return index + 0.5;
				}
				offset += (barWidth + innerSpace);
			}
		}

		// Reached only when the pixel lies past the last bar, in the trailing margin.
		return nSeries - 0.5;
	}

}
