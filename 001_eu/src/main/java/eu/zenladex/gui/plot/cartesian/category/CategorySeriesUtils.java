package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.cartesian.category.area.IAreaCumulativeSeries;
import eu.zenladex.gui.plot.cartesian.category.bar.IBarCumulativeSeries;
import eu.zenladex.gui.plot.cartesian.category.bar.IBarNormalizedSeries;
import eu.zenladex.gui.plot.util.RangeManagerCategory;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class CategorySeriesUtils {
	/**
	 * Stacks every series onto running per-category offsets, positive and negative values kept
	 * apart so bars grow away from zero in both directions. Every series in the graph is cast to
	 * IBarCumulativeSeries, so the graph must hold only that kind.
	 */
	public static <T> void notifyCumulateRequest(ACategoryGraph<T, ?, ?> requestee, IBarCumulativeSeries<T> requestor) {
		List<? extends ISeries> series = (List<? extends ISeries>) requestee.getSeries();
		RangeManagerCategory<T> categoryRangeManager = requestee.getCategoryRangeManager();

		// preparing buffers for cumulated positive and negative values
		Map<T, Double> positiveOffset = Maps.newHashMap(), negativeOffset = Maps.newHashMap();
		for (T category : categoryRangeManager.getCategories()) {
			// initializing offset for each category
			positiveOffset.put(category, 0.0);
			negativeOffset.put(category, 0.0);
		}

		// If the requestor is not in the list, indexOf gives -1 and every series is recomputed.
		int requestorIndex = series.indexOf(requestor);
		// iterating thought series in z-order
		for (int currentIndex = 0; currentIndex < series.size(); ++currentIndex) {
			IBarCumulativeSeries<T> s = (IBarCumulativeSeries<T>) series.get(currentIndex);

			// Series before the requestor are not recomputed, but their values still feed the
			// offsets below. For example, with series A=2 and B=3 on one category and the
			// requestor B, B cumulates from offset 2.
			if (currentIndex >= requestorIndex) // if in activated area
				// increment
				s.doCumulate(positiveOffset, negativeOffset);

			// we have to increment the offset even when we are in
			// virtual
			// part, or we will lack offset when coming to recalc
			// phase
			incrementOffset(s, positiveOffset, negativeOffset);
		}
	}

	/**
	 * Adds a series' raw values into the offsets, negatives to negativeOffset and zero or
	 * positives to positiveOffset. Every category of the series must already be a key, or get()
	 * returns null and unboxing throws.
	 */
	private static <T> void incrementOffset(IBarCumulativeSeries<T> s, Map<T, Double> positiveOffset,
			Map<T, Double> negativeOffset) {
		@NonNull
		Object[] catValues;
		double[] doubleValues;
		int nValues;
		catValues = s.getCategories();
		doubleValues = s.getPreCumulativeValues();

		nValues = s.getValuesCount();
		for (int i = 0; i < nValues; ++i) {
			// adding reference value to offset
			double tmpSum;
			// Zero goes to the positive side. For example, values 4, -1, 0 give a positive offset
			// of 4 and a negative offset of -1.
			if (doubleValues[i] < 0) {
				tmpSum = negativeOffset.get(catValues[i]).doubleValue();
				tmpSum += doubleValues[i];
				negativeOffset.put((T) catValues[i], tmpSum);
			} else {
				tmpSum = positiveOffset.get(catValues[i]).doubleValue();
				tmpSum += doubleValues[i];
				positiveOffset.put((T) catValues[i], tmpSum);
			}
		}

	}

	/**
	 * Same walk as the bar version but with one signed offset, so a negative value lowers the
	 * stack. For example, 3 then -1 leaves an offset of 2.
	 */
	public static <T> void notifyCumulateRequest(ACategoryGraph<T, ?, ?> requestee, IAreaCumulativeSeries<T> requestor) {
		List<? extends ISeries> series = (List<? extends ISeries>) requestee.getSeries();
		RangeManagerCategory<T> categoryRangeManager = requestee.getCategoryRangeManager();

		// preparing buffer for cumulated values
		Map<T, Double> offset = Maps.newHashMap();
		for (T category : categoryRangeManager.getCategories()) {
			// initializing offset for each category
			offset.put(category, 0.0);
		}

		int requestorIndex = series.indexOf(requestor);
		// iterating thought series in z-order
		for (int currentIndex = 0; currentIndex < series.size(); ++currentIndex) {
			IAreaCumulativeSeries<T> s = (IAreaCumulativeSeries<T>) series.get(currentIndex);

			if (currentIndex >= requestorIndex) // if in activated area
				// increment
				s.doCumulate(offset);

			// we have to increment the offset even when we are in
			// virtual
			// part, or we will lack offset when coming to recalc
			// phase
			incrementOffset(s, offset);
		}
	}

	/**
	 * The categories of the series must be keys of offset, or unboxing the null from get() throws.
	 */
	private static <T> void incrementOffset(IAreaCumulativeSeries<T> s, Map<T, Double> offset) {
		@NonNull
		Object[] catValues;
		double[] doubleValues;
		int nValues;
		catValues = s.getCategories();
		doubleValues = s.getPreCumulativeValues();

		nValues = s.getValuesCount();
		for (int i = 0; i < nValues; ++i) {
			// adding reference value to offset
			double tmpSum = offset.get(catValues[i]).doubleValue();
			tmpSum += doubleValues[i];
			offset.put((T) catValues[i], tmpSum);
		}

	}

	/**
	 * Normalization needs the totals over all series before any series can scale, hence two full
	 * passes in this order.
	 */
	public static <T> void notifyNormalizeRequest(ACategoryGraph<T, ?, ?> requestee, IBarNormalizedSeries<T> requestor) {
		RangeManagerCategory<T> categoryRangeManager = requestee.getCategoryRangeManager();

		Map<T, Double> upperBound = Maps.newHashMap();
		ImmutableList<T> categories = categoryRangeManager.getCategories();
		for (T category : categories)
			upperBound.put(category, 0.0);

		for (ISeries series : requestee.getSeries()) {
			IBarNormalizedSeries<T> s = (IBarNormalizedSeries<T>) series;
			updateUpperBound(s, upperBound);
		}

		for (ISeries series : requestee.getSeries()) {
			IBarNormalizedSeries<T> s = (IBarNormalizedSeries<T>) series;
			s.doNormalize(upperBound);
		}
	}

	/**
	 * Sums absolute values, so for each category the bound is the total height of the bars
	 * whatever their sign. For example, 3 and -2 give 5.
	 */
	private static <T> void updateUpperBound(IBarNormalizedSeries<T> s, Map<T, Double> normMap) {
		@NonNull
		Object[] catValues;
		double[] doubleValues;
		int nValues;
		catValues = s.getCategories();
		doubleValues = s.getPreNormalizedValues();

		nValues = s.getValuesCount();
		for (int i = 0; i < nValues; ++i) {
			// adding absolute value to the upper bound
			double tmpNorm = normMap.get(catValues[i]).doubleValue();
			tmpNorm += Math.abs(doubleValues[i]);
			normMap.put((T) catValues[i], tmpNorm);
		}
	}
}
