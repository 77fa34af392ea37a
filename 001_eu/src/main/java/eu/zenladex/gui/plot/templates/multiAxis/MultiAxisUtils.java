package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.collect.ImmutableSet;
import com.google.common.primitives.Doubles;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class
 */
public class MultiAxisUtils {

	/** pi/2 */
	public static final double ANGLE_90 = Math.PI / 2;
	/** pi */
	public static final double ANGLE_180 = Math.PI;
	/** 3/2*pi */
	public static final double ANGLE_270 = 3 * Math.PI / 2;
	/** 2*pi */
	public static final double ANGLE_360 = 2 * Math.PI;

	private MultiAxisUtils() {

	}

	/**
	 * Calculates the value related to given element.
	 *
	 * @param dom
	 *            the domain
	 * @param conv
	 *            the converter
	 * @param xPx
	 *            the element starting x
	 * @param yPx
	 *            the element starting y
	 * @param xR
	 *            the related width
	 * @param yR
	 *            the related height
	 * @return the value
	 */
	public final static double pixelToValue(DoubleRange dom, ConverterCont conv, int xPx, int yPx, IntRange xR,
			IntRange yR) {
		// The longer side of the axis decides which pixel coordinate is converted; on a tie the
		// vertical one is used.
		if (Math.abs(yR.width) >= Math.abs(xR.width)) {
			return conv.pixelToValue(dom, yPx, yR);
		} else {
			return conv.pixelToValue(dom, xPx, xR);
		}
	}

	/**
	 * Calculates a range in screen coordinates for a device coordinate within the
	 * current RangeManager zoombar
	 *
	 * @param zoomRange
	 *            the current zoom
	 * @param p
	 *            an IntRange containing the pixel position
	 * @return the range in screen coordinates
	 */
	public final static IntRange rangeToZoomedRange(DoubleRange zoomRange, IntRange p) {
		// Expands the visible pixel span to the full unzoomed span. Example: p = 100..200 with
		// zoom 0.25..0.75 gives start 100 - 100*0.5 = 50 and end 200 + 100*0.5 = 250.
		int start = p.start - (int) (((p.end - p.start) * (zoomRange.start / (zoomRange.end - zoomRange.start))));
		int end = p.end + (int) (((p.end - p.start) * ((1 - zoomRange.end) / (zoomRange.end - zoomRange.start))));
		return new IntRange(start, end);
	}

	/**
	 * Generates the list of tick values to show based on zoom level, splitting
	 * the domain into n steps
	 *
	 *
	 * @param dom
	 *            the current domain
	 * @param conv
	 *            the current converter
	 * @param n
	 *            the number of steps
	 * @param minTickOrder
	 *            the minimum tick to show
	 * @param maxTickOrder
	 *            the maximum tick to show
	 * @return an array containing the set of ticks values
	 */
	public static double[] getTicks(DoubleRange dom, ConverterCont conv, int n, int minTickOrder, int maxTickOrder) {
		// At least one step, so the division below never divides by zero.
		if (n < 1)
			n = 1;
		List<Double> ret = new ArrayList<>();

		double step = dom.width / n;
		int start;
		// A minimum order below 1 always emits the domain start and begins the loop one order
		// later, so the start is not added twice.
		if (minTickOrder < 1) {
			ret.add(dom.start);
			start = minTickOrder + 1;
		} else {
			start = minTickOrder;
		}

		// Ticks are dom.start + i*step for start <= i < maxTickOrder, or i < n when the end is
		// added. Example: domain 0..10, n =
		// 5, orders 0..5 give 0, 2, 4, 6, 8 and then 10 from the end check.
		for (int i = start; i < (maxTickOrder >= n - 1 ? n : maxTickOrder); i++)
			ret.add(dom.start + i * step);

		// The domain end is added only when the maximum order reaches the last step.
		if (maxTickOrder >= n - 1)
			ret.add(dom.end);
		return Doubles.toArray(ret);
	}

	/**
	 * Generate a status from the zoom managers of a graph.
	 *
	 * @param graph
	 *            the graph to query
	 * @return a set of {@link RangeStatus}
	 */
	public static ImmutableSet<RangeStatus<?>> getStatus(MultiAxisGraph<?, ?> graph) {
		return new RangeStatus.Builder().add(graph.getXZoomManager()).add(graph.getYZoomManager()).build();
	}

	static final Comparator<double[]> parallelComparator = new Comparator<double[]>() {

		@Override
		public int compare(double[] as, double[] bs) {
			// Only the common prefix of both arrays is compared.
			int len = Math.min(as.length, bs.length);
			double totA = Arrays.stream(as, 0, len).map(Math::abs).sum();
			double totB = Arrays.stream(bs, 0, len).map(Math::abs).sum();
			// Negated, so arrays with larger absolute sums sort first.
			return -Doubles.compare(totA, totB);
		}

	};

	static final Comparator<double[]> radialComparator = new Comparator<double[]>() {

		@Override
		public int compare(double[] as, double[] bs) {
			int len = Math.min(as.length, bs.length);
			double totA = Arrays.stream(as, 0, len).sum();
			double totB = Arrays.stream(bs, 0, len).sum();
			// Unlike the parallel comparator, signed sums are compared; larger sums sort first.
			return -Doubles.compare(totA, totB);
		}

	};
}
