/*
 * Lays out a single bar per category that every series shares, with no per-series slots or inner
 * spacing. initialize derives the bar width and the centring margin from the pixel length of one
 * category unit. valueToPixel then places the bar from the category's start pixel and ignores the
 * series index, so initialize must run first.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

public final class ConverterCumulativeCategory<T> extends ConverterCategory<T> {

	public ConverterCumulativeCategory(final ACategoryGraphProperties properties) {
		super(properties);
	}

	@Override
	public final void initialize(final DoubleRange doubleRange, final IntRange pixelRange, final int nSeries) {
		this.doubleRange = doubleRange;
		
		if (doubleRange == null) {
			return;
		}

		final int length = Math.abs((int) lengthToPixel(doubleRange, 1.0, pixelRange));

		// Here marginSpace can become negative, since nSeries is larger than length.
		if (nSeries > length) {
			/*
			 * Does not make sense the account for inner space
			 */
			barWidth = 1;
			marginSpace = (length - nSeries) / 2;
		} else {
			final int marginSpaceWeight = properties.getMarginSpaceWeight();
			final int marginSpaceTotWeight = 2 * marginSpaceWeight;
			final int barWeight = properties.getBarWeight();
			final int barTotWeight = barWeight;
			
			// Example: margin weight 1, bar weight 2, length 40 gives barWidth 2*40/4 = 20 and
			// marginSpace (40-20)/2 = 10.
			barWidth = Math.max(1, barWeight * length / (marginSpaceTotWeight + barTotWeight));
			marginSpace = (length - barWidth) / 2;
		}
	}

	@Override
	public final CategoryCoord valueToPixel(final int seriesIdx, final int categoryIdx, final IntRange pixelRange) {
		
		final int offset = marginSpace;

		final int start = (int) valueToPixel(doubleRange, categoryIdx, pixelRange);

		// A negative pixel width means the axis runs backwards, so the bar extends below start
		// instead of above it.
		if (pixelRange.width >= 0) {
			return new CategoryCoord(start + offset, start + offset + barWidth);
		} else {
			return new CategoryCoord(start - (offset + barWidth), start - offset);
		}
	}
}
