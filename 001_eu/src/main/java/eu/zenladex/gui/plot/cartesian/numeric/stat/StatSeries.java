/*
 * Builds a histogram from a set of doubles and overlays a distribution curve on it, inside a
 * cartesian plot. setInputValues computes value statistics, sorts the values into numChunks
 * equal-width buckets, turns the counts into relative frequencies and sets the X input domain to
 * [min, max]. It then asks the configured Distribution for curve points. The frequency setter and
 * the curve setter each derive a Y range, and updateRange merges the two into the Y input domain.
 * A listener on the "distribution" property rebuilds the curve from the stored statistics, and
 * every change is reported to the owning StatGraph through updateSeries.
 */
package eu.zenladex.gui.plot.cartesian.numeric.stat;

import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericPlottableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.xy.Point2D;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.utils.ValueAnalysis;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class StatSeries extends ASeries implements ICartesianSeries, INumericPlottableSeries, IWithProperties<StatSeriesProperties> {

           /** Multiplicative factor for computing the upper range of the plot. */
           private static final double RANGE_FACTOR = 1.02d;
           /** Percentage of half a histogram step to shrink the rectangle of each column. */
           private final double HALF_SPACE_PERCENT = 0.08d;

           /**
            * Owner that is told to refresh whenever this series changes.
            */
           private final StatGraph graph;
           /**
            * Cached graph properties; the bucket count numChunks is read from here on every
            * rebuild.
            */
           private final StatGraphProperties graphProperties;

           /**
            * Stays null until setInputValues runs; the distribution listener does nothing while it
            * is null.
            */
           private ValueAnalysis valueStats;

           /**
            * Curve points in data units. drawDistribution walks them up to three times (isEmpty,
            * size and the loop), so the Iterable must be re-iterable.
            */
           private Iterable<Point2D> distributionPoints;

           /** The range for the distribution. */
           private DoubleRange distributionRange;

           /**
            * Relative frequency of each bucket: the bucket count divided by valueStats.numValues.
            */
           private float[] frequencies;

           /** The range for the frequencies. */
           private DoubleRange freqRange;

           /** Range manager for the X axis. */
           private RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager;

           /** Input domain manager for the X axis. */
           private InputDomainManager<DoubleRange> xInputDomainManager;

           /** Range manager for the Y axis. */
           private RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager;

           /** Input domain manager for the Y domain. */
           private InputDomainManager<DoubleRange> yInputDomainManager;

           /**
            * Each range manager supplies an input-domain manager through which this series
            * publishes its X and Y domains. Both are registered on chain so that they are disposed
            * together with the series.
            */
           StatSeries(final StatGraph graph, final StatSeriesProperties properties, final RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
                              final RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager) {
                      super(properties);
                      this.graph = graph;
                      this.graphProperties = graph.getProperties();

                      /* Set manager for X axis. */
                      this.xRangeManager = xRangeManager;
                      this.xInputDomainManager = xRangeManager.createInputDomainManager();
                      this.chain.addElementToDispose(this.xInputDomainManager);

                      /* Set manager for Y axis. */
                      this.yRangeManager = yRangeManager;
                      this.yInputDomainManager = yRangeManager.createInputDomainManager();
                      this.chain.addElementToDispose(this.yInputDomainManager);

                      PropertyListeners
                                      .subscribeSome(new PropertyChangeListener() {
                                                 @Override
                                                 public void propertyChange(final PropertyChangeEvent evt) {
                                                            // Before any input has been set there are no
                                                            // statistics to build curve points from, so a
                                                            // distribution change is ignored until then.
                                                            if (StatSeries.this.valueStats != null) {
                                                                       // Uses the graph's current bucket count, so the
                                                                       // rebuilt curve matches the existing bars.
                                                                       StatSeries.this.setDistributionPoints(properties.getDistribution().createPoints(
                                                                                       StatSeries.this.valueStats, StatSeries.this.graphProperties.getNumChunks()));
                                                            }
                                                 }
                                      }, this.chain, "distribution")
                                      .subscribe(properties);
           }

           @Override
           public StatSeriesProperties getProperties() {
                      return (StatSeriesProperties) super.getProperties();
           }

           /**
            * Requires numChunks > 0. For values spanning 0..10 with 5 chunks, step is 2 and the
            * value 3 lands in bucket floor(1.5) = 1. If all values are equal, step is 0, (v - min)
            * / step is 0/0 = NaN and (int) NaN is 0, so every value goes into bucket 0.
            */
           public void setInputValues(final double[] values) {
                      final int numChunks = this.graphProperties.getNumChunks();
                      this.valueStats = new ValueAnalysis(values);
                      final double min = this.valueStats.min;
                      final double max = this.valueStats.max;
                      final double step = (max - min) / numChunks;
                      final float nValues = this.valueStats.numValues;

                      final int[] freqs = new int[numChunks];
                      for (final double v : values) {
                                 // The value equal to max gives exactly numChunks (10 / 2 = 5 in
                                 // the example above), one past the last bucket.
                                 final int idx = (int) Math.floor((v - min) / step);
                                 // Values whose index reaches numChunks, such as max itself, are
                                 // counted in the last bucket instead of overflowing the array.
                                 if (idx < numChunks) {
                                            freqs[idx] += 1;
                                 } else {
                                            freqs[numChunks - 1] += 1; // no exception in those cases
                                 }
                      }

                      final float[] rFreqs = new float[numChunks];
                      for (int i = 0; i < rFreqs.length; i++) {
                                 // Float division; for example, 3 hits out of 20 values gives
                                 // 0.15.
                                 rFreqs[i] = freqs[i] / nValues;
                      }

                      // The X input domain covers exactly the data span, and drawFrequencies
                      // spreads the bars evenly across the X domain.
                      this.xInputDomainManager.setInputDomain(new DoubleRange(min, max));
                      // Both setFrequencies and setDistributionPoints call updateRange. On a
                      // repeated call, the first update combines the new bar range with the old
                      // curve range, so the Y domain is final only after the second setter has
                      // run.
                      setFrequencies(rFreqs);

                      final Distribution distribution = getProperties().getDistribution();
                      setDistributionPoints(distribution.createPoints(this.valueStats, numChunks));

                      // Routed to graph.updateSeries by the override below.
                      notifySeriesChanged();
           }

           @Override
           protected void notifySeriesChanged() {
                      // Sends the change notification to the owning graph.
                      this.graph.updateSeries();
           }

           public ValueAnalysis getValueStats() {
                      return this.valueStats;
           }

           /**
            * The Y range runs from 0 to the highest curve value times RANGE_FACTOR; a peak of 0.4
            * gives 0..0.408.
            */
           private void setDistributionPoints(final Iterable<Point2D> points) {
                      this.distributionPoints = points;

                      double max = Double.NEGATIVE_INFINITY;
                      for (final Point2D currPoint : points) {
                                 final double y = currPoint.y;
                                 if (y > max) {
                                            max = y;
                                 }
                      }
                      // The lower bound is fixed at 0 so that the axis always includes the
                      // baseline the bars rise from.
                      this.distributionRange = new DoubleRange(0, max * RANGE_FACTOR);

                      updateRange();
           }

           /**
            * Same derivation as for the curve; a tallest bar of 0.3 gives 0..0.306.
            */
           private void setFrequencies(final float[] frequencies) {
                      this.frequencies = frequencies;

                      float max = Float.NEGATIVE_INFINITY;
                      for (final float f : frequencies) {
                                 if (f > max) {
                                            max = f;
                                 }
                      }
                      this.freqRange = new DoubleRange(0, max * RANGE_FACTOR);

                      updateRange();
           }

           /**
            * Publishes the union of whichever Y ranges are set. For example, a curve range of
            * 0..0.408 and a bar range of 0..0.306 give 0..0.408.
            */
           private void updateRange() {
                      DoubleRange range;
                      if (this.distributionRange == null) {
                                 if (this.freqRange == null) {
                                            range = null;
                                 } else {
                                            range = this.freqRange;
                                 }
                      } else {
                                 if (this.freqRange == null) {
                                            range = this.distributionRange;
                                 } else {
                                            range = new DoubleRange(Math.min(this.distributionRange.start, this.freqRange.start), Math.max(
                                                            this.distributionRange.end, this.freqRange.end));
                                 }
                      }

                      // When neither range is set yet, the Y input domain is left untouched.
                      if (range != null) {
                                 this.yInputDomainManager.setInputDomain(range);
                      }
           }

           @Override
           public void plot(final IGraphics g, final IntRange hRange, final IntRange vRange, final PlotAreaFigure.Range range) {
                      final DoubleRange xDom = range.xDom;
                      final DoubleRange yDom = range.yDom;
                      final ConverterCont xConv = range.xConv;
                      final ConverterCont yConv = range.yConv;

                      // Bars are drawn before the curve so that the curve stays visible on top of
                      // them.
                      drawFrequencies(g, hRange, vRange, xDom, yDom, xConv, yConv);
                      drawDistribution(g, hRange, vRange, xDom, yDom, xConv, yConv);

           }

           private void drawFrequencies(final IGraphics g, final IntRange hRange, final IntRange vRange, final DoubleRange xDom, final DoubleRange yDom,
                              final ConverterCont xConv, final ConverterCont yConv) {
                      // draw the bars
                      if (this.frequencies != null && this.frequencies.length > 0) {
                                 g.setBackgroundColor(getProperties().getBarFillColor());

                                 final LineStyle lineStyle = getProperties().getBarBorderStyle();

                                 // Border colour, width, style and join are only set when the
                                 // border style is enabled; the same check later decides whether
                                 // outlines are drawn.
                                 if (lineStyle.isEnabled()) {
                                            g.setForegroundColor(getProperties().getBarBorderColor());
                                            g.setLineWidth(1f);
                                            g.setLineStyle(lineStyle);
                                            g.setLineJoin(IGraphics.LineJoin.ROUND);
                                 }

                                 // The bars split the current visible X domain evenly, not the
                                 // data span. With xDom 0..10 and 5 frequencies, each bar covers 2
                                 // units; if those map to 100 px, space is 8.
                                 final double step = xDom.width / this.frequencies.length;
                                 final double width = xConv.lengthToPixel(xDom, step, hRange);
                                 final int space = (int) Math.floor(width * HALF_SPACE_PERCENT);

                                 // Pixel position of the value 0, which is the baseline shared by
                                 // all bars.
                                 final int yBase = (int) yConv.valueToPixel(yDom, 0d, vRange);

                                 double pos = xDom.start;
                                 for (final float f : this.frequencies) {
                                            final double x = xConv.valueToPixel(xDom, pos, hRange);

                                            // Bars are inset by space from the column's left edge;
                                            // the right edge is x + width - 2 * space, which
                                            // leaves a gap to the next bar.
                                            final int xBase = (int) x + space;
                                            final int widthBar = (int) (x + width - 2 * space) - xBase;
                                            // Frequency converted to a pixel length on the Y axis.
                                            final int height = (int) yConv.lengthToPixel(yDom, f, vRange);

                                            // The rectangle starts at yBase + height with the
                                            // height negated, so it spans the area between the
                                            // baseline and yBase + height.
                                            g.fillRectangle(xBase, yBase + height, widthBar, -height);
                                            if (lineStyle.isEnabled()) {
                                                       g.drawRectangle(xBase, yBase + height, widthBar, -height);
                                            }

                                            // update for next iteration

                                            pos += step;
                                 }
                      }
           }

           /**
            * The curve is drawn only when the line style is enabled. Each point is converted to
            * pixels, and the vertices are joined with one polyline.
            */
           private void drawDistribution(final IGraphics g, final IntRange hRange, final IntRange vRange, final DoubleRange xDom, final DoubleRange yDom,
                              final ConverterCont xConv, final ConverterCont yConv) {
                      // draw the distribution

                      if (this.distributionPoints != null && !Iterables.isEmpty(this.distributionPoints)) {
                                 // Fixes the array sizes; i then fills every slot during the loop
                                 // that follows.
                                 final int nPoints = Iterables.size(this.distributionPoints);

                                 final LineStyle lineStyle = getProperties().getLineStyle();
                                 if (lineStyle.isEnabled()) {
                                            g.setForegroundColor(getProperties().getLineColor());
                                            g.setLineWidth(getProperties().getLineSize());
                                            g.setLineStyle(lineStyle);
                                            g.setLineJoin(IGraphics.LineJoin.ROUND);

                                            int i = 0;
                                            final int[] xPoints = new int[nPoints];
                                            final int[] yPoints = new int[nPoints];
                                            for (final Point2D currPoint : this.distributionPoints) {
                                                       final double xVal = currPoint.x;
                                                       final int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
                                                       final double yVal = currPoint.y;
                                                       // Moves each vertex one pixel toward smaller y,
                                                       // keeping the curve off the exact pixel row that the
                                                       // converter returns.
                                                       final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange) - 1;
                                                       xPoints[i] = xPx;
                                                       yPoints[i] = yPx;
                                                       i++;
                                            }
                                            g.drawPolyline(xPoints, yPoints);
                                 }
                      }
           }

           /**
            * Returns the manager passed to the constructor; its input-domain manager receives the
            * data span from setInputValues.
            */
           @Override
           public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerX() {
                      return this.xRangeManager;
           }

           /**
            * Returns the manager passed to the constructor; its input-domain manager receives the
            * merged range from updateRange.
            */
           @Override
           public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerY() {
                      return this.yRangeManager;
           }
}
