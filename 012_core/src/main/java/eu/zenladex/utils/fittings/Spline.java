package eu.zenladex.utils.fittings;

import eu.zenladex.utils.matrix.MatrixException;

/**
 * Natural cubic spline interpolation through points: twice differentiable, with no curvature at
 * the first and last points.
 */
public final class Spline {

	private Spline() {
	}

	/**
	 * Interpolates the points (x, y) with a natural cubic spline at the abscissas <code>xx</code>.
	 * With two points the spline is the straight line through them.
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
	public static double[] spline(double[] x, double[] y, double[] xx) throws MatrixException {
		final double[][] points = Points.sorted(x, y, 2);
		final double[] sx = points[0];
		final double[] sy = points[1];
		final int n = sx.length;

		// second derivatives m[i] at the points: m[0] = m[n-1] = 0 and, inside,
		// h[i-1] m[i-1] + 2 (h[i-1] + h[i]) m[i] + h[i] m[i+1] = 6 (d[i] - d[i-1]),
		// h the interval widths and d the slopes; solved by the tridiagonal (Thomas) algorithm
		final double[] h = new double[n - 1];
		final double[] d = new double[n - 1];
		for (int i = 0; i < n - 1; i++) {
			h[i] = sx[i + 1] - sx[i];
			d[i] = (sy[i + 1] - sy[i]) / h[i];
		}
		final double[] m = new double[n];
		// With two points m stays all zero, and the formula below gives the straight line through
		// them.
		if (n > 2) {
			final double[] diag = new double[n];
			final double[] rhs = new double[n];
			for (int i = 1; i < n - 1; i++) {
				diag[i] = 2 * (h[i - 1] + h[i]);
				rhs[i] = 6 * (d[i] - d[i - 1]);
			}
			// Forward elimination. The matrix is symmetric, so h[i - 1] is both the entry below
			// and the entry above the diagonal.
			for (int i = 2; i < n - 1; i++) {
				final double f = h[i - 1] / diag[i - 1];
				diag[i] -= f * h[i - 1];
				rhs[i] -= f * rhs[i - 1];
			}
			for (int i = n - 2; i >= 1; i--) {
				// Back substitution. m[n - 1] is 0, so the last inner row has no term to its
				// right.
				m[i] = (rhs[i] - (i < n - 2 ? h[i] * m[i + 1] : 0)) / diag[i];
			}
		}

		final double[] ret = new double[xx.length];
		for (int j = 0; j < xx.length; j++) {
			final int k = Points.segment(sx, xx[j]);
			if (k < 0) {
				ret[j] = Double.NaN;
				continue;
			}
			final double a = sx[k + 1] - xx[j];
			final double b = xx[j] - sx[k];
			// a is the distance to the right point and b the distance to the left one. At xx =
			// sx[k], a = h[k] and b = 0, and the value reduces to sy[k].
			ret[j] = (m[k] * a * a * a + m[k + 1] * b * b * b) / (6 * h[k])
					+ (sy[k] / h[k] - m[k] * h[k] / 6) * a
					+ (sy[k + 1] / h[k] - m[k + 1] * h[k] / 6) * b;
		}
		return ret;
	}
}
