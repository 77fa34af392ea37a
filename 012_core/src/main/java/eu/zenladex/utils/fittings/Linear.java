package eu.zenladex.utils.fittings;

import eu.zenladex.utils.matrix.MatrixException;

/**
 * Piecewise-linear interpolation through points.
 */
public final class Linear {

	private Linear() {
	}

	/**
	 * Interpolates the points (x, y), joined by straight segments, at the abscissas
	 * <code>xx</code>.
	 *
	 * @param x
	 *            abscissas of the points, all different, in any order
	 * @param y
	 *            ordinates of the points
	 * @param xx
	 *            abscissas where the values are wanted
	 * @return the interpolated values; NaN for an abscissa outside the range of <code>x</code>
	 * @throws MatrixException
	 *             with fewer than two points, a repeated abscissa or arrays of different lengths
	 */
	public static double[] linear(double[] x, double[] y, double[] xx) throws MatrixException {
		final double[][] points = Points.sorted(x, y, 2);
		final double[] sx = points[0];
		final double[] sy = points[1];
		final double[] ret = new double[xx.length];
		for (int i = 0; i < xx.length; i++) {
			// k is the left end of the segment. The last abscissa maps to the last segment, so t
			// is 1 there and no index goes past sx.
			final int k = Points.segment(sx, xx[i]);
			if (k < 0) {
				ret[i] = Double.NaN;
			} else {
				// Repeated abscissas are rejected, so the width is positive and t lies in [0, 1].
				// For points (0, 0) and (2, 4) at 1: t is 0.5 and the value is 2.
				final double t = (xx[i] - sx[k]) / (sx[k + 1] - sx[k]);
				ret[i] = sy[k] + t * (sy[k + 1] - sy[k]);
			}
		}
		return ret;
	}
}
