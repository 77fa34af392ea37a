package eu.zenladex.gui.plot.parallel;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.min;

import com.google.common.collect.ImmutableSet;
import com.google.common.primitives.Doubles;

import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ParallelUtils {
	/**
	 * Utility class, not to be instantiated
	 */
	private ParallelUtils() {
	}

	final static double ANGLE_90 = PI / 2;
	final static double ANGLE_180 = PI;
	final static double ANGLE_270 = 3 * PI / 2;
	final static double ANGLE_360 = 2 * PI;

	/**
	 * Calculates graph value that corresponds to the screen position.
	 * 
	 * @param dom
	 * @param conv
	 * @param xPx
	 * @param yPx
	 * @param xR
	 * @param yR
	 * @return
	 */
	public static final double pixelToValue(final DoubleRange dom,
			ConverterCont conv, final int xPx, final int yPx, final IntRange xR,
			final IntRange yR) {
		/**
		 * The maximum possible dimension is used for better calculation
		 */
		if (abs(yR.width) >= abs(xR.width))
			return conv.pixelToValue(dom, yPx, yR);
		else
			return conv.pixelToValue(dom, xPx, xR);
	}

	/**
	 * Method that calculates zoomed ranges from real ones, depending on zoom
	 * factors
	 * 
	 * @param zoomRange
	 * @param range
	 * @return
	 */
	public static final IntRange rangeToZoomedRange(
			final DoubleRange zoomRange, final IntRange range) {
		// Zoom ranges are fractions of the full domain; start moves back by the share of the full
		// domain before zoomRange.start and end moves forward by the share after zoomRange.end.
		int start = range.start
				- (int) ((range.end - range.start) * (zoomRange.start / (zoomRange.end - zoomRange.start)));
		int end = range.end
				+ (int) ((range.end - range.start) * ((1 - zoomRange.end) / (zoomRange.end - zoomRange.start)));
		return new IntRange(start, end);
	}

	static public double[] getTicks(final DoubleRange dom, ConverterCont conv,
			final int n, int minTickOrder, final int maxTickOrder) {
		int num = n;
		DoubleRange domain = dom;
		// Zero or negative counts are treated as one interval to avoid dividing by zero.
		if (num < 1)
			num = 1;
		List<Double> ret = new ArrayList<>();
		double step = domain.width / num;

		// A min order below 1 always adds the domain start and moves on past index 0.
		if (minTickOrder < 1) {
			ret.add(domain.start);
			minTickOrder++;
		}

		for (int i = minTickOrder; i < maxTickOrder; i++)
			ret.add(domain.start + i * step);

		// The domain end is added only when ticks reach the last interval. Otherwise the list
		// stops at maxTickOrder - 1.
		if (maxTickOrder >= num - 1)
			ret.add(domain.end);

		return Doubles.toArray(ret);
	}

	public static ImmutableSet<RangeStatus<?>> getStatus(ParallelGraph<?, ?> graph) {
		return new RangeStatus.Builder().add(graph.getXZoomManager())
				.add(graph.getYZoomManager()).build();
	}

	/**
	 * Comparator for the double array needed to sort values for parallel coord
	 * plots.
	 */
	final static Comparator<double[]> parallelComparator = new Comparator<double[]>() {
		@Override
		public int compare(double[] as, double[] bs) {
			final int len = min(as.length, bs.length);
			// Rows are compared by the sum of absolute values over their common length; the
			// negation sorts larger totals first.
			double totA = Arrays.stream(as, 0, len).map(Math::abs).sum();
			double totB = Arrays.stream(bs, 0, len).map(Math::abs).sum();

			final int RESULT = -Doubles.compare(totA, totB);
			return RESULT;
		}
	};

	/**
	 * Comparator for the double array needed to sort values to be plotted as
	 * polar coord plots.
	 */
	final static Comparator<double[]> radialComparator = new Comparator<double[]>() {
		@Override
		public int compare(double[] as, double[] bs) {
			final int len = min(as.length, bs.length);
			// Unlike parallelComparator, signed sums are used, so negative values reduce a row's
			// total; larger totals still come first.
			double totA = Arrays.stream(as, 0, len).sum();
			double totB = Arrays.stream(bs, 0, len).sum();
			return -Doubles.compare(totA, totB);
		}
	};

}
