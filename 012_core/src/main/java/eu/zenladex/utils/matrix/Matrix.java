package eu.zenladex.utils.matrix;

import org.apache.commons.math3.stat.correlation.KendallsCorrelation;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

/**
 * Numeric utilities on arrays of values.
 */
public final class Matrix {

	/**
	 * Only static methods; no instances.
	 */
	private Matrix() {
	}

	/**
	 * Correlation coefficient of two series of paired values.
	 *
	 * @param x
	 *            first values
	 * @param y
	 *            second values, as many as <code>x</code>
	 * @param method
	 *            "Pearson" (linear), "Spearman" (on ranks, ties get their mean rank) or "Kendall"
	 *            (tau-b), ignoring case
	 * @return the coefficient in [-1, 1]; NaN with fewer than two pairs or when one series is
	 *         constant
	 * @throws IllegalArgumentException
	 *             on arrays of different lengths or an unknown method
	 */
	public static double correlation(double[] x, double[] y, String method) {
		if (x.length != y.length) {
			throw new IllegalArgumentException("Different numbers of values: " + x.length + " and " + y.length);
		}
		// With fewer than two pairs this returns NaN here instead of passing the values to the
		// library calculators.
		if (x.length < 2) return Double.NaN;
		// A null method throws NullPointerException, but only after the length checks have passed.
		switch (method.toLowerCase()) {
		case "pearson":
			return new PearsonsCorrelation().correlation(x, y);
		case "spearman":
			return new SpearmansCorrelation().correlation(x, y);
		case "kendall":
			return new KendallsCorrelation().correlation(x, y);
		default:
			throw new IllegalArgumentException("Unknown correlation method: " + method);
		}
	}
}
