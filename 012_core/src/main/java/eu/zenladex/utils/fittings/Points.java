package eu.zenladex.utils.fittings;

import eu.zenladex.utils.matrix.MatrixException;

import java.util.Arrays;

/**
 * Checks and orders the points given to an interpolation.
 */
final class Points {

	private Points() {
	}

	/**
	 * @return the abscissas and ordinates sorted by increasing abscissa
	 * @throws MatrixException
	 *             with fewer than <code>min</code> points, a repeated or non-finite abscissa, or
	 *             arrays of different lengths
	 */
	static double[][] sorted(double[] x, double[] y, int min) throws MatrixException {
		if (x.length != y.length) {
			throw new MatrixException("Different numbers of abscissas and ordinates: " + x.length + " and " + y.length);
		}
		if (x.length < min) throw new MatrixException("At least " + min + " points are needed, not " + x.length);
		// Integer rather than int so that Arrays.sort takes a comparator; sorting indices keeps
		// each y paired with its x.
		final Integer[] order = new Integer[x.length];
		for (int i = 0; i < order.length; i++) {
			// A NaN would break the sort order and the repeat test below.
			if (!Double.isFinite(x[i])) throw new MatrixException("Abscissa " + x[i] + " is not finite");
			order[i] = i;
		}
		Arrays.sort(order, (a, b) -> Double.compare(x[a], x[b]));
		final double[] sx = new double[x.length];
		final double[] sy = new double[x.length];
		for (int i = 0; i < order.length; i++) {
			sx[i] = x[order[i]];
			sy[i] = y[order[i]];
			// After sorting, equal abscissas are next to each other, so comparing neighbours finds
			// every repeat.
			if (i > 0 && sx[i] == sx[i - 1]) throw new MatrixException("Abscissa " + sx[i] + " is repeated");
		}
		return new double[][] { sx, sy };
	}

	/**
	 * @return the index k of the interval [sx[k], sx[k+1]] holding v (the last interval for the
	 *         last abscissa), or -1 when v is outside [sx[0], sx[n-1]] or NaN
	 */
	static int segment(double[] sx, double v) {
		final int last = sx.length - 1;
		// Written as a negation so that NaN, for which both tests are false, gives -1.
		if (!(v >= sx[0] && v <= sx[last])) return -1;
		int k = Arrays.binarySearch(sx, v);
		// For sx {0, 1, 2} and v 1.5, binarySearch gives -3, which becomes 1.
		if (k < 0) k = -k - 2; // insertion point - 1
		// An exact hit on the last abscissa is moved to the last segment, so k + 1 stays in range.
		return Math.min(k, last - 1);
	}
}
