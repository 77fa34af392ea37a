/*
 * Draws a pie chart's plot area: it fills the background, has each series plot itself with its
 * index and the total series count, and in donut mode covers the centre with a circle in the
 * background colour. The series iterable is stored without copying, so the series count and last
 * series are read from it again on every paint. The constructor subscribes the inherited
 * updateSeries listener to the background, donut, hole-weight and series-weight properties, so
 * changing any of them triggers that listener. drawSeries returns null on every path, as does
 * getReference.
 */
package eu.zenladex.gui.plot.templates.pie;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.IntRange;

public class PiePlotArea<T> extends PlotAreaFigure<PieGraphProperties> {

  /** Default padding relative to spare space */
  public static final float PADDING = 0.1F;

  private final Iterable<IPieSeries<T, ?, ?, ?>> series;
  private final PieCategoryRangeManager<T> rangeManager;

  /**
   * 
   * @param resourceManager the resource manager for this instance
   */
  public PiePlotArea(ResourceManager resourceManager, PieCategoryRangeManager<T> rangeManager, Iterable<IPieSeries<T, ?, ?, ?>> seriesByReference, PieGraphProperties graphProps) {
    super(resourceManager, graphProps);
    this.series = seriesByReference;
    this.rangeManager = rangeManager;
    PropertyListeners.subscribeSome(updateSeries, disposableChain, "backgroundColor", "donut", "holeWeight", "seriesWeight").subscribe(graphProps);
  }

  @Override
  protected Range getReference() {
    return null;
  }

  @Override
  protected Range drawSeries(IGraphics g, IntRange xRange, IntRange yRange) {

    // fill background
    g.setBackgroundColor(graphProps.getBackgroundColor());
    g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);

    // The series are counted on each paint because the stored iterable may change between paints.
    int nSeries = Iterables.size(series);

    if (nSeries > 0) {
      // preliminary initializations
      PieCategoryConverter<T> conv = rangeManager.getConverter();
      // draw the plot area
      int maxRadius = (int) (Math.min(xRange.width / 2, -yRange.width / 2) * (1 - PADDING));
      // The converter receives a snapshot list of the series together with the maximum radius, and
      // derives the hole radius from them.
      double holeSize = conv.calculateRadius(maxRadius, ImmutableList.copyOf(series));

      // plot areas
      int i = 0;
      // Each series gets its index and the total count so it can place itself relative to the
      // other series.
      for (IPieSeries<T, ?, ?, ?> s : series) {
        s.plot(g, xRange, yRange, i, nSeries, graphProps.isDonut(), graphProps.getBackgroundColor());
        i++;
      }

      IPieSeries<T, ?, ?, ?> lastSeries = Iterables.getLast(series);
      // An exploded last series (explosion length above zero) suppresses the hole's outline below.
      boolean isLastExploded = lastSeries.getProperties().getExplosionLength() > 0;

      // draw the hole
      if (graphProps.isDonut() && holeSize > 0)
        drawHole(g, xRange, yRange, holeSize, graphProps.getBackgroundColor(), isLastExploded);

      return null;
    }
    return null;
  }

  private void drawHole(IGraphics g, IntRange xRange, IntRange yRange, double r, RGB color, boolean isLastExploded) {
    // For example, a hole radius of 40.6 rounds to 41 pixels.
    int radius = (int) Math.round(r);
    // The centre is half the absolute range widths, measured from zero rather than from the range
    // starts.
    int xCenter = Math.abs(xRange.width) / 2;
    int yCenter = Math.abs(yRange.width) / 2;

    // draw the circle (black outline unless the last series is exploded)
    g.setForegroundColor(RGB.black());
    g.setBackgroundColor(color);
    g.fillOval(xCenter - radius, yCenter - radius, radius * 2, radius * 2);
    // The black outline is drawn only when the last series is not exploded.
    if (!isLastExploded) g.drawOval(xCenter - radius, yCenter - radius, radius * 2, radius * 2);
  }
}
