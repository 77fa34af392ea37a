package eu.zenladex.utils;

/**
 * Descriptive statistics of an array of values, computed once at construction.
 * <p>
 * Every value counts (a NaN makes the sums NaN). With no value the count is 0 and the other fields
 * are NaN; with one value the variance is 0.
 */
public class ValueAnalysis {

	/** Number of values. */
	public final int numValues;
	/** Smallest value. */
	public final double min;
	/** Largest value. */
	public final double max;
	/** Arithmetic mean. */
	public final double mean;
	/** Sum of the squared deviations from the mean: the sum over i of (x<sub>i</sub> - mean)<sup>2</sup>. */
	public final double sumOfSquares;
	/** Sample variance: {@link #sumOfSquares} / (n - 1). */
	public final double variance;
	/** Sample standard deviation: the square root of {@link #variance}. */
	public final double stDev;

	public ValueAnalysis(double[] values) {
		numValues = values.length;
		if (numValues == 0) {
			// NaN rather than 0, so statistics of an empty input do not look like data.
			min = max = mean = sumOfSquares = variance = stDev = Double.NaN;
			return;
		}
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		double sum = 0;
		for (double v : values) {
			lo = Math.min(lo, v);
			hi = Math.max(hi, v);
			sum += v;
		}
		min = lo;
		max = hi;
		mean = sum / numValues;
		// A second pass around the mean keeps precision when values are large and close together.
		// For 1, 2, 3: mean 2, sumOfSquares 2, variance 1.
		double ss = 0;
		for (double v : values) {
			ss += (v - mean) * (v - mean);
		}
		sumOfSquares = ss;
		variance = numValues > 1 ? ss / (numValues - 1) : 0;
		stDev = Math.sqrt(variance);
	}
}
