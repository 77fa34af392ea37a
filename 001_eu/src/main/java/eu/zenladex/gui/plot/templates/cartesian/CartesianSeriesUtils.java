/*
 * Static helpers that coordinate several cartesian series on one graph: collecting range status,
 * laying out category bars and stacking or normalizing cumulative category series. Category series
 * of the same concrete class share one slot per category. computetTotalOffset sums the width each
 * one takes (marker plus twice the padding), and iterateAndCall gives each series a pixel offset
 * that starts at minus half that total and advances by the series' own width, so side-by-side bars
 * are centred on the category. Cumulative series all get the starting offset and do not advance
 * it. notifyCumulateRequest and notifyNormalizeRequest pass running sums per category to every
 * series of a given kind.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager.ICartesianConverter;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries.ICategorySeries;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries.ICategorySeries.Cumulative;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries.ICategorySeries.ICategorySeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries.INumericSeries;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.range.DoubleRange;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

public class CartesianSeriesUtils {

	private CartesianSeriesUtils() {

	}

	/**
	 * Registers both the X and the Y range manager of every series with one builder.
	 */
	public static ImmutableSet<RangeStatus<?>> getStatus(final Iterable<? extends ICartesianSeries<?, ?, ?>> series) {
		final RangeStatus.Builder builder = new RangeStatus.Builder();
		for (final ICartesianSeries<?, ?, ?> s : series) {
			builder.add(s.getRangeManagerX());
			builder.add(s.getRangeManagerY());
		}
		return builder.build();
	}

	/**
	 * Only Vertical category kinds count; the result is half the widest total plus one. For
	 * example, totals 14 and 20 give 20/2+1 = 11, and with no vertical category series the result
	 * is 1.
	 */
	public static int computePaddingX(final Iterable<? extends ICartesianSeries<?, ?, ?>> series) {
		final Map<Class<? extends ICategorySeries>, Integer> totalOffset = computetTotalOffset(series);
		int max = 0;
		for (final Entry<Class<? extends ICategorySeries>, Integer> e : totalOffset.entrySet()) {
			if (ICategorySeries.Vertical.class.isAssignableFrom(e.getKey())) {
				max = Math.max(max, e.getValue());
			}
		}
		return max / 2 + 1;
	}

	public static int computePaddingY(final Iterable<? extends ICartesianSeries<?, ?, ?>> series) {
		final Map<Class<? extends ICategorySeries>, Integer> totalOffset = computetTotalOffset(series);
		int max = 0;
		for (final Entry<Class<? extends ICategorySeries>, Integer> e : totalOffset.entrySet()) {
			if (ICategorySeries.Horizontal.class.isAssignableFrom(e.getKey())) {
				max = Math.max(max, e.getValue());
			}
		}
		// Same as computePaddingX but for Horizontal kinds, and returned negated: a total of 20
		// gives -11.
		return -(max / 2 + 1);
	}

	/**
	 * Offsets depend on iteration order, so a series' position in the iterable decides where its
	 * bar is placed within the category.
	 */
	public static void iterateAndCall(final Iterable<? extends ICartesianSeries<?, ?, ?>> series,
									  final NumericCallable ifNumeric, final CategoryCallable ifCategory) {
		final Map<Class<? extends ICategorySeries>, Integer> total = computetTotalOffset(series);
		final Map<Class<? extends ICategorySeries>, Integer> offset = Maps.newHashMap();
		for (final ICartesianSeries<?, ?, ?> s : series) {
			if (s instanceof INumericSeries) {
				ifNumeric.call((INumericSeries<?, ?, ?>) s);
			} else if (s instanceof ICategorySeries) {
				final ICategorySeriesProperties categoryProp =
					((ICategorySeries<?, ?, ?>) s).getProperties();
				Class<? extends ICategorySeries> kind =
					(Class<? extends ICategorySeries>) ((ICategorySeries<?, ?, ?>) s).getClass();
				// Both maps are keyed by the concrete class, so series of different classes are
				// laid out independently.
				Integer currentOffset = offset.get(kind);
				if (currentOffset == null) {
					// The first series of a kind starts at minus half the total, cast to int.
					// Example: two non-cumulative series with marker 8 and padding 2 are 12 wide
					// each, total 24; the first gets -12 and the second -12+12 = 0.
					currentOffset = (int) -(total.get(kind) * 0.5);
					// For cumulative kinds the start offset is stored at once and never advanced
					// (see the continue below), so all of them share it; non-cumulative kinds
					// store only the advanced value.
					if (s instanceof Cumulative) {
						offset.put(kind, currentOffset);
					}
				}
				ifCategory.call((ICategorySeries<?, ?, ?>) s, currentOffset);
				if (s instanceof Cumulative) {
					continue;
				}
				currentOffset = currentOffset + (categoryProp.getMarkerSize()
										+  categoryProp.getPaddingSize() * 2
											);
				offset.put(kind, currentOffset);
			}

		}
	}

	/**
	 * The first series of a kind adds its width; later cumulative series of that kind add nothing,
	 * because stacked bars share one width, and later non-cumulative ones add their own width.
	 */
	private static Map<Class<? extends ICategorySeries>, Integer> computetTotalOffset(
			final Iterable<? extends ICartesianSeries<?, ?, ?>> series) {
		final Map<Class<? extends ICategorySeries>, Integer> total = Maps.newHashMap();
		for (final ICartesianSeries<?, ?, ?> s : series) {
			if (s instanceof ICategorySeries) {
				final ICategorySeriesProperties categoryProp =
					((ICategorySeries<?, ?, ?>) s).getProperties();
				Class<? extends ICategorySeries> kind =
					(Class<? extends ICategorySeries>) ((ICategorySeries<?, ?, ?>) s).getClass();
				Integer current = total.get(kind);
				if (current == null) {
					current = categoryProp.getMarkerSize() + categoryProp.getPaddingSize() * 2;
				} else if (s instanceof Cumulative) {
					continue;
				}
				else {
					current = current + (categoryProp.getMarkerSize()
											+ categoryProp.getPaddingSize() * 2
												);
				}
				total.put(kind, current);
			}
		}
		return total;
	}

	/**
	 * Called with the series and the pixel offset that iterateAndCall computed for it.
	 */
	@FunctionalInterface
	public interface CategoryCallable {
		void call(ICategorySeries<?, ?, ?> series, int offset);
	}

	@FunctionalInterface
	public interface NumericCallable {
		void call(INumericSeries<?, ?, ?> series);
	}

	/**
	 * Stacks all series of the given kind in list order: each series' doCumulate receives the
	 * positive and negative sums of the series before it, then its own values are added. Example:
	 * values 3, -2 and 5 in one category: the first series sees (0,0), the second (3,0) and the
	 * third (3,-2).
	 */
	@SuppressWarnings("unchecked")
	public static <C extends ICategorySeries.Cumulative<?, ?, ?>> void notifyCumulateRequest(
			final CartesianGraph requestee, final C requestor,
			final Class<C> kind) {
		final List<? extends ICartesianSeries<?, ?, ?>> series = requestee.getSeries();
		final ICartesianRangeManager<DoubleRange> rangeManager = requestor.getCategoryRangeManager();
		final ICartesianConverter conv = (ICartesianConverter) rangeManager.getConverter();

		// Positive and negative values are summed separately, so negative bars stack down from
		// zero independently of the positive ones.
		final Map<Double, Double> positiveOffset = Maps.newHashMap();
		final Map<Double, Double> negativeOffset = Maps.newHashMap();

		// Every category a series reports must be seeded here, because incrementOffset unboxes the
		// looked-up value.
		for (final Object c : rangeManager.getCategories()) {
			final double category = conv.getCategoryAsNumber(c);
			positiveOffset.put(category, 0.0);
			negativeOffset.put(category, 0.0);
		}

		final List<C> cumulativeSeries = series.stream()
												.flatMap(LambdaUtils.instanceOf(kind))
												.collect(Collectors.toList());

		for (int currentIndex = 0; currentIndex < cumulativeSeries.size(); currentIndex++) {
			final C s = cumulativeSeries.get(currentIndex);
			s.doCumulate(positiveOffset, negativeOffset);
			incrementOffset(s, positiveOffset, negativeOffset);
		}
	}

	@SuppressWarnings("unchecked")
	private static <C extends ICategorySeries.Cumulative<?, ?, ?>> void incrementOffset(final C s,
																					   final Map<Double, Double> positiveOffset,
																					   final Map<Double, Double> negativeOffset) {
		final Object[] catValues = s.getCategories();
		// Sums are built from the values before cumulation, not from the already stacked ones.
		final double[] doubleValues = s.getPreCumulativeValues();
		final int nValues = s.getValuesCount();
		final ICartesianConverter conv = (ICartesianConverter) s
																									.getCategoryRangeManager()
																									.getConverter();

		for (int i = 0; i < nValues; i++) {
			final Double cat = conv.getCategoryAsNumber(catValues[i]);
			// Zero goes to the positive sum.
			if (doubleValues[i] < 0) {
				double tmpSum = negativeOffset.get(cat);
				tmpSum += doubleValues[i];
				negativeOffset.put(cat, tmpSum);
			} else {
				double tmpSum = positiveOffset.get(cat);
				tmpSum += doubleValues[i];
				positiveOffset.put(cat, tmpSum);
			}
		}
	}

	/**
	 * Works in two passes: first the absolute pre-normalized values of all series of the kind are
	 * summed per category, and only then does each series normalize against the complete map.
	 * Example: values 3 and -1 in one category give a bound of 4 for both series.
	 */
	@SuppressWarnings("unchecked")
	public static <N extends ICategorySeries.Cumulative.Normalized<?, ?, ?>> void notifyNormalizeRequest(
			final CartesianGraph requestee,
			final N requestor, final Class<N> kind) {
		final List<? extends ICartesianSeries<?, ?, ?>> series = requestee.getSeries();
		final ICartesianRangeManager<DoubleRange> rangeManager = requestor.getCategoryRangeManager();
		final ICartesianConverter conv = (ICartesianConverter) rangeManager.getConverter();

		final Map<Double, Double> upperBound = Maps.newHashMap();

		for (final Object c : rangeManager.getCategories()) {
			final double category = conv.getCategoryAsNumber(c);
			upperBound.put(category, 0.0);
		}

		final List<N> normalizedSeries = series.stream()
												.flatMap(LambdaUtils.instanceOf(kind))
												.collect(Collectors.toList());

		for (final N s : normalizedSeries) {
			updateUpperBound(s, upperBound);
		}

		for (final N s : normalizedSeries) {
			s.doNormalize(upperBound);
		}
	}

	@SuppressWarnings("unchecked")
	private static <N extends ICategorySeries.Cumulative.Normalized<?, ?, ?>> void updateUpperBound(final N s,
																									final Map<Double, Double> normMap) {
		final Object[] catValues = s.getCategories();
		final double[] doubleValues = s.getPreNormalizedValues();
		final int nValues = s.getValuesCount();
		final ICartesianConverter conv = (ICartesianConverter) s
																									.getCategoryRangeManager()
																									.getConverter();

		for (int i = 0; i < nValues; i++) {
			final Double cat = conv.getCategoryAsNumber(catValues[i]);
			double tmpNorm = normMap.get(cat);
			// The absolute value lets negative values add to the bound instead of lowering it.
			tmpNorm += Math.abs(doubleValues[i]);
			normMap.put(cat, tmpNorm);
		}
	}

}
