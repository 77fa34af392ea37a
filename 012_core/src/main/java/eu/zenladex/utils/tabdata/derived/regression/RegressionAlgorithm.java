/*
 * Fits one of six regression kinds to points and evaluates the fitted curve. Every kind except the
 * moving average turns each input row into terms with features, fits those terms plus an intercept
 * by ordinary least squares from Apache Commons Math, and evaluates beta[0] plus the weighted
 * terms. The moving average instead keeps the points sorted by x and averages the nearest ones
 * when asked. An instance is used in order: construct, fit, then compute, sample or describe;
 * until a fit succeeds, compute returns null and describe reports no result.
 * RegressionAlgorithmProperties holds the kind name with its degree and window, edits them in
 * wizard spinners, serializes them and builds a new algorithm on each call, while Statistics
 * passes the text of the last fit to listeners.
 */
package eu.zenladex.utils.tabdata.derived.regression;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * The regressions offered by the regression wizard, by name:
 * <ul>
 * <li>"Linear Regression": y = a + b1 x1 + ... + bn xn (any number of inputs);</li>
 * <li>"Second Order Regression": y = a + sum(bi xi + ci xi^2);</li>
 * <li>"Logaritminc Regression": y = a + sum(bi ln xi) (inputs above 0);</li>
 * <li>"Exponential Regression": y = exp(a + sum(bi xi)) (values above 0);</li>
 * <li>"Polynomial Regression (one dimension)": y = a + b1 x + ... + bd x^d (one input, degree
 * d);</li>
 * <li>"Moving Average Regression": y(x) = mean of the values of the <i>window</i> points nearest
 * to x (one input).</li>
 * </ul>
 * The polynomial and exponential kinds are fitted by least squares (on ln y for the exponential).
 */
public class RegressionAlgorithm implements IRegressionAlgorithm {

	/**
	 * These strings are the kind identifiers stored by the properties and compared with equals and
	 * switch. A stored name that matches none of them makes createAlgorithm throw.
	 */
	public static final String LINEAR = "Linear Regression";
	public static final String SECOND_ORDER = "Second Order Regression";
	public static final String LOGARITHMIC = "Logaritminc Regression";
	public static final String EXPONENTIAL = "Exponential Regression";
	public static final String POLYNOMIAL = "Polynomial Regression (one dimension)";
	public static final String MOVING_AVERAGE = "Moving Average Regression";

	/** Number of points used to draw a curve. */
	private static final int SAMPLES = 100;

	private final String kind;
	private final int degree;
	private final int window;

	/** Coefficients: intercept first; null before the fit. */
	private double[] beta;
	/**
	 * Stays NaN until a least-squares fit succeeds.
	 */
	private double rSquared = Double.NaN;
	/**
	 * The number of points kept after filtering. It is set even when fit then throws for too few
	 * points, so describe still reports it.
	 */
	private int numPoints;
	/** Moving average: the points sorted by x. */
	private double[] sortedX;
	private double[] sortedY;

	/**
	 * Only the kind is checked here. The degree is used as given, and the window is checked by
	 * fitMovingAverage.
	 */
	public RegressionAlgorithm(final String kind, final int degree, final int window) {
		if (!Arrays.asList(LINEAR, SECOND_ORDER, LOGARITHMIC, EXPONENTIAL, POLYNOMIAL, MOVING_AVERAGE).contains(kind)) {
			throw new IllegalArgumentException("Unknown regression: " + kind);
		}
		this.kind = kind;
		this.degree = degree;
		this.window = window;
	}

	static boolean isValid(final String kind, final int numInputs) {
		// Polynomial and moving average read only x[0], so they accept exactly one input; the
		// other kinds accept any positive count.
		if (POLYNOMIAL.equals(kind) || MOVING_AVERAGE.equals(kind)) {
			return numInputs == 1;
		}
		return numInputs >= 1;
	}

	/**
	 * @return the regression terms of one point (NaN when the point is outside the domain)
	 */
	private double[] features(final double[] x) {
		switch (kind) {
			case SECOND_ORDER: {
				// Linear terms first, then squares: x = (2, 3) gives (2, 3, 4, 9). describe names
				// the terms in the same order.
				final double[] f = new double[2 * x.length];
				for (int i = 0; i < x.length; i++) {
					f[i] = x[i];
					f[x.length + i] = x[i] * x[i];
				}
				return f;
			}
			case LOGARITHMIC: {
				final double[] f = new double[x.length];
				for (int i = 0; i < x.length; i++) {
					// A non-positive input gives NaN, so fit drops that point and computeOne
					// returns NaN for it.
					f[i] = x[i] > 0 ? Math.log(x[i]) : Double.NaN;
				}
				return f;
			}
			case POLYNOMIAL: {
				final double[] f = new double[degree];
				for (int i = 0; i < degree; i++) {
					// Powers 1 to degree: with degree 3, x = 2 gives (2, 4, 8). The intercept
					// supplies the power 0.
					f[i] = Math.pow(x[0], i + 1);
				}
				return f;
			}
			default:
				// Linear and exponential use the inputs as they are. The copy keeps the terms from
				// sharing the caller's row.
				return x.clone();
		}
	}

	private static boolean finite(final double[] v) {
		for (final double d : v) {
			// An empty array counts as finite.
			if (!Double.isFinite(d)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void fit(final double[][] inputs, final double[] values) {
		final List<double[]> xs = new ArrayList<>();
		final List<Double> ys = new ArrayList<>();
		for (int i = 0; i < inputs.length; i++) {
			// Points with any non-finite input or value are skipped for every kind.
			if (!finite(inputs[i]) || !Double.isFinite(values[i])) {
				continue;
			}
			if (MOVING_AVERAGE.equals(kind)) {
				// The moving average keeps the raw input rows, because it does not use terms.
				xs.add(inputs[i]);
				ys.add(values[i]);
				continue;
			}
			final double[] f = features(inputs[i]);
			// The exponential kind fits ln y, so points with y <= 0 become NaN and are dropped by
			// the check below.
			final double y = EXPONENTIAL.equals(kind) ? (values[i] > 0 ? Math.log(values[i]) : Double.NaN) : values[i];
			if (finite(f) && Double.isFinite(y)) {
				xs.add(f);
				ys.add(y);
			}
		}
		numPoints = xs.size();
		if (MOVING_AVERAGE.equals(kind)) {
			fitMovingAverage(xs, ys);
			return;
		}
		// Every point has the same number of terms, so the first point gives the count.
		final int terms = xs.isEmpty() ? 0 : xs.get(0).length;
		// At least terms + 2 points are needed: a linear fit on 2 inputs has 2 terms and needs 4
		// points. Clearing beta makes compute return null afterwards.
		if (xs.size() <= terms + 1) {
			beta = null;
			throw new IllegalArgumentException("Not enough valid points for the " + kind + ": " + xs.size());
		}
		final double[][] x = xs.toArray(new double[0][]);
		final double[] y = new double[ys.size()];
		for (int i = 0; i < y.length; i++) {
			y[i] = ys.get(i);
		}
		final OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
		// The library adds the intercept column itself, so beta has terms + 1 entries with the
		// intercept at index 0.
		ols.newSampleData(y, x);
		try {
			beta = ols.estimateRegressionParameters();
			rSquared = ols.calculateRSquared();
		} catch (final RuntimeException e) {
			// Any runtime failure of the library clears the fit and is rethrown as
			// IllegalArgumentException, with the library error as its cause.
			beta = null;
			throw new IllegalArgumentException("The regression cannot be computed on these points (" + e.getMessage() + ")", e);
		}
	}

	private void fitMovingAverage(final List<double[]> xs, final List<Double> ys) {
		if (window < 1) {
			throw new IllegalArgumentException("The window must hold at least one point");
		}
		if (xs.isEmpty()) {
			beta = null;
			throw new IllegalArgumentException("No valid point for the " + kind);
		}
		final Integer[] order = new Integer[xs.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		// Sorts indices rather than the rows, so each x stays paired with its value.
		Arrays.sort(order, (a, b) -> Double.compare(xs.get(a)[0], xs.get(b)[0]));
		sortedX = new double[order.length];
		sortedY = new double[order.length];
		for (int i = 0; i < order.length; i++) {
			sortedX[i] = xs.get(order[i])[0];
			sortedY[i] = ys.get(order[i]);
		}
		// An empty beta marks a successful fit, so compute does not return null for this kind.
		beta = new double[0];
	}

	@Override
	public double[] compute(final double[][] inputs) {
		// null means the last fit failed or never happened.
		if (beta == null) {
			return null;
		}
		final double[] ret = new double[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			ret[i] = computeOne(inputs[i]);
		}
		return ret;
	}

	private double computeOne(final double[] x) {
		if (x == null || !finite(x)) {
			return Double.NaN;
		}
		if (MOVING_AVERAGE.equals(kind)) {
			return movingAverage(x[0]);
		}
		final double[] f = features(x);
		// Inputs with a different column count from the fit, or outside the domain of the terms,
		// give NaN.
		if (f.length + 1 != beta.length || !finite(f)) {
			return Double.NaN;
		}
		double y = beta[0];
		for (int i = 0; i < f.length; i++) {
			y += beta[i + 1] * f[i];
		}
		// The exponential kind was fitted on ln y, so the sum is brought back with exp.
		return EXPONENTIAL.equals(kind) ? Math.exp(y) : y;
	}

	/**
	 * @return the mean value of the window points nearest to x
	 */
	private double movingAverage(final double x) {
		final int n = sortedX.length;
		// The window is capped at the number of points; a larger window averages all the points,
		// and the cap lets the loop below end.
		final int k = Math.min(window, n);
		// start from the insertion point and widen towards the nearer side
		int lo = Arrays.binarySearch(sortedX, x);
		// A miss returns -(insertion point) - 1: with sortedX = [1, 2, 4, 7] and x = 3 it returns
		// -3, so lo becomes 2.
		if (lo < 0) {
			lo = -lo - 1;
		}
		int hi = lo; // the window is [lo, hi)
		// The window grows one point at a time towards the nearer neighbour; on a tie the lower
		// point wins. Continuing the example with window 2: the distances are 3-2 = 1 and 4-3 = 1,
		// so lo becomes 1; then 3-1 = 2 is more than 1, so hi becomes 3. The window is then the
		// points at x = 2 and x = 4.
		while (hi - lo < k) {
			if (lo == 0) {
				hi++;
			} else if (hi == n) {
				lo--;
			} else if (x - sortedX[lo - 1] <= sortedX[hi] - x) {
				lo--;
			} else {
				hi++;
			}
		}
		double sum = 0;
		for (int i = lo; i < hi; i++) {
			sum += sortedY[i];
		}
		// The window always holds exactly k points when the loop ends.
		return sum / k;
	}

	@Override
	public double[] sample(final double min, final double max) {
		if (LINEAR.equals(kind)) {
			// A linear fit on one input is a straight line, so its two ends are enough.
			return new double[] { min, max };
		}
		if (MOVING_AVERAGE.equals(kind) && sortedX != null) {
			// The list holds min, every data x strictly between min and max in sorted order, then
			// max.
			final List<Double> xs = new ArrayList<>();
			xs.add(min);
			for (final double x : sortedX) {
				if (x > min && x < max) {
					xs.add(x);
				}
			}
			xs.add(max);
			final double[] ret = new double[xs.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = xs.get(i);
			}
			return ret;
		}
		// 101 evenly spaced values including both ends: min = 0 and max = 10 give 0, 0.1, ..., 10.
		final double[] ret = new double[SAMPLES + 1];
		for (int i = 0; i <= SAMPLES; i++) {
			ret[i] = min + (max - min) * i / SAMPLES;
		}
		return ret;
	}

	@Override
	public String describe(final List<String> inputNames) {
		final StringBuilder sb = new StringBuilder(kind).append('\n');
		sb.append("Points: ").append(numPoints).append('\n');
		if (beta == null) {
			return sb.append("Not computed").toString();
		}
		if (MOVING_AVERAGE.equals(kind)) {
			return sb.append("Window: ").append(window).append(" points").toString();
		}
		final List<String> terms = new ArrayList<>();
		// Term names are built in the same order as features, so beta[i + 1] pairs with
		// terms.get(i).
		switch (kind) {
			case SECOND_ORDER:
				for (final String name : inputNames) {
					terms.add(name);
				}
				for (final String name : inputNames) {
					terms.add(name + "^2");
				}
				break;
			case LOGARITHMIC:
				for (final String name : inputNames) {
					terms.add("ln(" + name + ")");
				}
				break;
			case POLYNOMIAL:
				for (int i = 1; i <= degree; i++) {
					terms.add(i == 1 ? inputNames.get(0) : inputNames.get(0) + "^" + i);
				}
				break;
			default:
				terms.addAll(inputNames);
		}
		final StringBuilder formula = new StringBuilder(format(beta[0]));
		for (int i = 0; i < terms.size() && i + 1 < beta.length; i++) {
			// A negative coefficient is printed as a minus with its absolute value: beta = [1.5,
			// -2] on input "t" gives "y = 1.50000 - 2.00000 * t".
			formula.append(beta[i + 1] < 0 ? " - " : " + ").append(format(Math.abs(beta[i + 1]))).append(" * ").append(terms.get(i));
		}
		sb.append(EXPONENTIAL.equals(kind) ? "y = exp(" + formula + ")" : "y = " + formula).append('\n');
		// For the exponential kind, R² measures the fit of ln y rather than of y.
		sb.append("R\u00b2 = ").append(format(rSquared)).append(EXPONENTIAL.equals(kind) ? " (of ln y)" : "");
		return sb.toString();
	}

	private static String format(final double d) {
		// Six significant digits, with Locale.ROOT so the decimal separator does not depend on the
		// default locale.
		return String.format(Locale.ROOT, "%.6g", d);
	}

	/**
	 * @return the coefficients of the fit, intercept first (null before the fit)
	 */
	public double[] getCoefficients() {
		// Returns a copy, so callers cannot change the fitted coefficients.
		return beta == null ? null : beta.clone();
	}

	// ===================================================================================== properties

	/**
	 * The statistics of the last fit.
	 */
	public static class Statistics extends ModelObject implements IRegressionStatistics {
		private String statisticsText;

		@Override
		public String getStatisticsText() {
			return statisticsText;
		}

		public void setStatisticsText(final String statisticsText) {
			final String old = this.statisticsText;
			this.statisticsText = statisticsText;
			// Passes the old and new text, so listeners of "statisticsText" see the change.
			firePropertyChange("statisticsText", old, statisticsText);
		}
	}

	/**
	 * The kind of regression (by name) and its parameters: the degree of the polynomial kind, the
	 * window of the moving average.
	 */
	public static class RegressionAlgorithmProperties implements IRegressionAlgorithmProperties, ISerializable {

		static final String serializedClassName = "eu.zenladex.utils.tabdata.derived.regression.RegressionAlgorithmProperties";
		static final int serializedVersion = 1;

		/**
		 * Creates the properties of the regression of its name.
		 */
		public static class Factory implements IRegressionAlgorithmProperties.Factory {
			private final String name;

			public Factory(final String name) {
				// An unknown name makes the constructor throw IllegalArgumentException, so no
				// factory exists for a bad kind.
				new RegressionAlgorithm(name, 2, 5); // checks the name
				this.name = name;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public boolean isValid(final int numInputs) {
				return RegressionAlgorithm.isValid(name, numInputs);
			}

			@Override
			public IRegressionAlgorithmProperties newRegressionProperties() {
				return new RegressionAlgorithmProperties(name);
			}

			@Override
			public String toString() {
				return name;
			}
		}

		private String name;
		private int degree = 2;
		private int window = 5;
		/**
		 * write never stores the statistics. An object rebuilt by read starts with an empty
		 * Statistics, and the same instance is kept for the object's whole life.
		 */
		private final transient Statistics statistics = new Statistics();

		@SuppressWarnings("unused")
		private RegressionAlgorithmProperties() {
			// serialization
		}

		public RegressionAlgorithmProperties(final String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Statistics getStatistics() {
			return statistics;
		}

		@Override
		public boolean isValid(final int numInputs) {
			return RegressionAlgorithm.isValid(name, numInputs);
		}

		@Override
		public IRegressionAlgorithm createAlgorithm() {
			// Each call builds a new, unfitted algorithm with the current degree and window. Later
			// spinner edits do not change an algorithm already created.
			return new RegressionAlgorithm(name, degree, window);
		}

		@Override
		public void buildPropertiesArea(final CommonWizardPage<?> page, final Composite parent) {
			final Composite area = new Composite(parent, SWT.NONE);
			area.setLayout(new GridLayout(2, false));
			// Only the polynomial and moving-average kinds have a parameter to edit.
			if (POLYNOMIAL.equals(name)) {
				addSpinner(page, area, "Degree:", degree, 1, 10, v -> degree = v);
			} else if (MOVING_AVERAGE.equals(name)) {
				addSpinner(page, area, "Window (points):", window, 1, 10000, v -> window = v);
			} else {
				new Label(area, SWT.NONE).setText("No parameter to set");
			}
		}

		private static void addSpinner(final CommonWizardPage<?> page, final Composite area, final String label, final int value, final int min,
				final int max, final java.util.function.IntConsumer setter) {
			new Label(area, SWT.NONE).setText(label);
			final Spinner spinner = new Spinner(area, SWT.BORDER);
			spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// The spinner limits keep the degree within 1 to 10 and the window within 1 to 10000
			// while editing. It uses no decimal digits, a step of 1 and a page step of 10.
			spinner.setValues(value, min, max, 0, 1, 10);
			spinner.addModifyListener(e -> {
				// Each edit writes the value back at once and forces the page to update.
				setter.accept(spinner.getSelection());
				page.forceUpdate();
			});
		}

		@Override
		public boolean validate(final CommonWizardPage<?> page) {
			String error = null;
			if (POLYNOMIAL.equals(name) && degree < 1) {
				error = "The degree must be at least 1";
			} else if (MOVING_AVERAGE.equals(name) && window < 1) {
				error = "The window must hold at least one point";
			}
			// A null page is allowed: the result is returned without showing a message.
			if (error != null && page != null) {
				page.setErrorMessage(error);
			}
			return error == null;
		}

		@Override
		public void write(final ICmdPacker writer) throws SerializeException {
			writer.add("name", name);
			writer.add("degree", degree);
			writer.add("window", window);
		}

		@Override
		public void read(final ICmdUnpacker reader) throws SerializeException {
			name = reader.getPrimitive("name", String.class);
			final Integer d = reader.getPrimitive("degree", Integer.class);
			final Integer w = reader.getPrimitive("window", Integer.class);
			// Missing values fall back to the same defaults as the field initializers.
			degree = d != null ? d : 2;
			window = w != null ? w : 5;
		}

		@Override
		public String toString() {
			// The object prints as the name of its kind, like its Factory.
			return name;
		}
	}
}
