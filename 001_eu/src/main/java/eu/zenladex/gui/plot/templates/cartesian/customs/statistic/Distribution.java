/*
 * Builds the sample points of a probability curve fitted to a set of analysed values, choosing the
 * curve by the enum constant. Five of the six constants sample the range from min to max with a
 * fixed count and map each sample to a density or probability from Apache Commons Math, built from
 * the mean, stDev or min. The uniform case returns just two points. A failure while building a
 * distribution gives an empty list instead of an exception.
 */
package eu.zenladex.gui.plot.templates.cartesian.customs.statistic;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.series.scatter.Point2D;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ValueAnalysis;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.ExponentialDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.PoissonDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.exception.NotStrictlyPositiveException;

public enum Distribution {
	Normal, Uniform, TDistribution, ChiSquared, Exponential, Poisson;

	/**
	 * Number of samples passed to iterateInRange in every curve-based case; it does not depend on
	 * numChunks, which only the uniform case uses.
	 */
	private static final int CHUNKS = 128;

	/**
	 * Computes the points of the interpolation curve for the given distribution and the given analysis of value.
	 * 
	 * @param statVals
	 *            data analysis
	 * @param numChunks
	 *            number of chunks, used to compute the value of the uniform distribution
	 * 
	 * @return the series of points for the given distributon.
	 */
	public Iterable<Point2D> createPoints(final ValueAnalysis statVals, final int numChunks) {
		// The returned iterables are lazy Guava transforms, so each density is computed when the
		// caller iterates, and only errors raised while constructing the distribution reach the
		// catch blocks below.
		switch (this) {
			case Normal:
				try {
					// A standard deviation of zero, as when all values are equal, makes this
					// constructor throw NotStrictlyPositiveException, which yields an empty curve.
					final NormalDistribution dist = new NormalDistribution(statVals.mean, statVals.stDev);
	
					return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max,
							CHUNKS), new Function<Double, Point2D>() {
	
						@Override
						public Point2D apply(Double v) {
							return new Point2D(v, dist.density(v));
						}
					});
				} catch (NotStrictlyPositiveException exc) {
					// Details are logged only when debugging is enabled; the caller gets an empty
					// list either way.
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Apache exception raised when calculating Normal Distribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				} catch (Exception exc) {
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Unknown exception raised when calculating Normal Distribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				}
	
			case Uniform:
				// Constant height over the whole range: for example, numChunks 16 gives 1/16 =
				// 0.0625 at both min and max, drawn as a flat segment.
				double uniformValue = 1/(double)numChunks;
				return ImmutableList.of(new Point2D(statVals.min, uniformValue), new Point2D(statVals.max, uniformValue));
	
			case TDistribution:
				try {
					// One degree of freedom is fixed, so the width of the curve does not follow
					// the spread of the data.
					final TDistribution dist = new TDistribution(1);
	
					return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max,
							CHUNKS), new Function<Double, Point2D>() {
	
						@Override
						public Point2D apply(Double v) {
							// Shifting by the mean centres the symmetric curve on the data mean;
							// for example, a mean of 5 puts the peak at v = 5.
							return new Point2D(v, dist.density(v - statVals.mean));
						}
					});
				} catch (NotStrictlyPositiveException exc) {
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Apache exception raised when calculating TDistribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				} catch (Exception exc) {
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Unknown exception raised when calculating TDistribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				}
	
			case ChiSquared:
				try {
					// Degrees of freedom are the rounded mean, so a mean of 3.4 gives 3. A mean
					// that rounds to zero or below makes the constructor throw, and the generic
					// catch then returns an empty list.
					final ChiSquaredDistribution dist = new ChiSquaredDistribution(Math.round(statVals.mean));
	
					return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max,
							CHUNKS), new Function<Double, Point2D>() {
	
						@Override
						public Point2D apply(Double v) {
							// Evaluated at the offset from min, so the curve starts at the
							// smallest value rather than at zero.
							return new Point2D(v, dist.density(v - statVals.min));
						}
					});
				} catch (Exception exc) {
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Unknown exception raised when calculating ChiSquared Distribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				}
	
			case Exponential:
				try {
					// The data mean becomes the distribution mean; a non-positive mean makes
					// construction fail and leads to an empty list.
					final ExponentialDistribution dist = new ExponentialDistribution(statVals.mean);
	
					return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max,
							CHUNKS), new Function<Double, Point2D>() {
	
						@Override
						public Point2D apply(Double v) {
							return new Point2D(v, dist.density(v - statVals.min));
						}
					});
				} catch (Exception exc) {
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Unknown exception raised when calculating Exponential Distribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				}
	
			case Poisson:
				try {
					final PoissonDistribution dist = new PoissonDistribution(statVals.mean);
	
					return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max,
							CHUNKS), new Function<Double, Point2D>() {
	
						@Override
						public Point2D apply(Double v) {
							// Poisson has probabilities only at integers, so the offset from min
							// is rounded: with min 2 and v 4.6, the offset 2.6 becomes k = 3.
							return new Point2D(v, dist.probability((int) Math.round(v - statVals.min)));
						}
					});
				} catch (NotStrictlyPositiveException exc) {
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Apache exception raised when calculating Poisson Distribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				} catch (Exception exc) {
					if (Debug.isEnabled()) {
						StringBuilder b = new StringBuilder();
						b.append("Unknown exception raised when calculating Poisson Distribution:").append("\n");
						b.append("Message: ").append(exc.getMessage());
						b.append(exc.getStackTrace());
						Debug.log(b.toString());
					}
	
					return ImmutableList.of();
				}
	
			default:
				// Reports the unhandled constant and returns no points instead of throwing.
				ErrorReport.report("Unexpected distribution: " + this);
				return ImmutableList.of();
		}
	}
}
