/*
 * Builds curve points for a chosen distribution from a ValueAnalysis summary (min, max, mean,
 * stDev). Every case except Uniform samples JavaUtils.iterateInRange(min, max, CHUNKS) and maps
 * each sample lazily to a density or probability. Uniform returns a flat two-point line. When the
 * Apache distribution can't be built from the summary, the error is logged if debugging is on and
 * an empty curve is returned.
 */
package eu.zenladex.gui.plot.cartesian.numeric.stat;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.cartesian.numeric.xy.Point2D;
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
    Normal,
    Uniform,
    TDistribution,
    ChiSquared,
    Exponential,
    Poisson,;

    /**
     * This is the sample count passed to iterateInRange for every case except Uniform; it does not
     * follow the numChunks argument.
     */
    private static final int CHUNKS = 128;

    /**
     * Returns (x, height) points spanning statVals.min to statVals.max. Iterables.transform is
     * lazy, so only building the distribution and the sample range run inside each try, and
     * densities are computed as the caller iterates the result.
     */
    public Iterable<Point2D> createPoints(final ValueAnalysis statVals, int numChunks) {
        switch (this) {
            case Normal:
                try {
                    // NormalDistribution rejects a standard deviation of zero or less with
                    // NotStrictlyPositiveException, which ends in an empty curve.
                    final NormalDistribution dist = new NormalDistribution(statVals.mean, statVals.stDev);
                    return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max, CHUNKS),
                            new Function<Double, Point2D>() {

                                @Override
                                public Point2D apply(Double v) {
                                    return new Point2D(v, dist.density(v));
                                }
                    });
                } catch (NotStrictlyPositiveException exc) {
                    // The two catch blocks differ only in the logged text, and the result is an
                    // empty list either way.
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
                // Draws a flat line at 1/numChunks from min to max; for example, numChunks = 16
                // gives height 0.0625 at both ends. This is the only case that uses numChunks.
                final double uniformValue = 1. / numChunks;
                return ImmutableList.of(new Point2D(statVals.min, uniformValue), new Point2D(statVals.max, uniformValue));
            case TDistribution:
                try {
                    // Uses one degree of freedom, with samples shifted by the mean so the curve
                    // peaks at statVals.mean; stDev is not used.
                    final TDistribution dist = new TDistribution(1);
                    return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max, CHUNKS),
                            new Function<Double, Point2D>() {

                                @Override
                                public Point2D apply(Double v) {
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
                    // The degrees of freedom are the mean rounded to a whole number, so a mean of
                    // 3.4 gives 3. A mean that rounds to 0 or below makes the constructor throw,
                    // which the plain Exception catch below handles.
                    final ChiSquaredDistribution dist = new ChiSquaredDistribution(Math.round(statVals.mean));
                    // TODO: Controlla il 0
                    return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max, CHUNKS),
                            new Function<Double, Point2D>() {

                                @Override
                                public Point2D apply(Double v) {
                                    // The density is taken at the distance from min, so the curve
                                    // starts at statVals.min rather than at zero.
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
                    // The exponential is parametrised by its mean, and a mean of zero or less
                    // throws NotStrictlyPositiveException, which the generic catch handles.
                    final ExponentialDistribution dist = new ExponentialDistribution(statVals.mean);
                    // TODO: Controlla il 0
                    return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max, CHUNKS),
                            new Function<Double, Point2D>() {

                                @Override
                                public Point2D apply(Double v) {
                                    // The curve is also shifted to start at min, so a sample at
                                    // min gets the peak density 1/mean; for example, a mean of 2
                                    // gives 0.5.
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
                    // PoissonDistribution needs a mean above zero; otherwise
                    // NotStrictlyPositiveException yields an empty curve.
                    final PoissonDistribution dist = new PoissonDistribution(statVals.mean);
                    return Iterables.transform(JavaUtils.iterateInRange(statVals.min, statVals.max, CHUNKS),
                            new Function<Double, Point2D>() {

                                @Override
                                public Point2D apply(Double v) {
                                    // Each sample is rounded to the nearest whole offset from min,
                                    // so min + 2.6 gives k = 3, and neighbouring samples share the
                                    // same probability.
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
                // This branch is reachable only if a constant is added without its own case; it is
                // reported and yields no points.
                ErrorReport.report("Unexpected distribution: " + this);
                return ImmutableList.of();
        }
    }
}
