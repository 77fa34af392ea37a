/*
 * Sizes and paints a color legend for cluster series: each series shows its name and a row or
 * column of markers, one per integer step of its color range, each labelled with its value as a
 * tick. The sizing overrides derive the box from fonts, the computed marker size and the widest
 * tick, and the painting overrides advance the drawing point by similar amounts. Series are
 * expected to be IColorDataSeries, and a null color range adds no blocks. Tick text uses the
 * inherited format, whose pattern the constructor sets.
 */
package eu.zenladex.gui.plot.cartesian.numeric.cluster;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.ColorLegendProperties;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.util.AColorLegend;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class ClusterLegend extends AColorLegend {

  /**
   * Gap placed before, between and after scale blocks, and between vertical entries.
   */
  private static final int SYMBOL_INNER_SPACE = 10;
  /**
   * Space between a marker and its ticks in the vertical width sums.
   */
  private static final int HORIZONTAL_PADDING_TICKS = 2;
  private static final int VERTICAL_PADDING_TICKS = 4;

  public ClusterLegend(ClusterGraph graph, ColorLegendProperties legendProperties) {
    super(graph, legendProperties);
    format.applyPattern(JavaUtils.generateFormatString(0, false, false));
  }

  @Override
  protected IListenerManager getSeriesListenerManager() {
    // Only changes to these three series properties reach updateLegend; other property changes do
    // not trigger it.
    return PropertyListeners.subscribeSome(updateLegend, chain, new String[] { "name", "markerShape",
        "borderColor" });
  }

  /**
   * Width is leading gap + blocks × block width + gaps between blocks + trailing gap, where block
   * width is the larger of marker size M + 1 and the widest tick of any series; e.g. 3 blocks,
   * widest tick 20 > M + 1: 10 + 60 + 20 + 10 = 100.
   */
  @Override
  protected int getWidthHorizontalInner() {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;

    int scaleWidthMax = 0;
    int ticksWidthMax = 0;
    for (ISeries s : graph.getSeries()) {
      if (!(s instanceof IColorDataSeries)) {
        ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series type: "
            + JavaUtils.getClassName(s)));
        continue;
      }

      // A null range gives zero tick width here and zero blocks below.
      DoubleRange range = ((IColorDataSeries) s).getRangeColor();
      // between scale of colors, there is tiny square
      ticksWidthMax = Math.max(ticksWidthMax, getMaxTickWidth(properties, range));
      // Counting inclusive integer steps: width 4 gives 5 blocks; a fractional width is truncated
      // by the cast.
      int scaleWidth = range != null ? (int) (range.width + 1.) : 0;
      scaleWidthMax = Math.max(scaleWidth, scaleWidthMax);
    }

    int blocks = getScaleBlocksMax();
    return SYMBOL_INNER_SPACE + // space before colored scale
        blocks
        * Math.max(MarkerShape.getComputedSize(6) + 1,
            ticksWidthMax) + // color scale + ticks
        +(blocks - 1) * SYMBOL_INNER_SPACE + // space between colored scale
        SYMBOL_INNER_SPACE; // space after colored scale;
  }

  @Override
  protected int getHeightHorizontalInner() {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;
    int n = Iterables.size(graph.getSeries());
    // One row per series of tick font height + 4, the same step incrementEntryHorizontalInner
    // moves by.
    return n * (4 + Utils.getFontHeight(properties.getFontTicks()));
  }

  /**
   * Entries sit side by side; each takes the larger of its name width and marker + padding +
   * widest tick, and (n − 1) × 2 + 1 gaps of 5 are added, e.g. 3 series add 25. The "Legend:"
   * header only counts when visible.
   */
  @Override
  protected int getWidthVertical() {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;

    boolean legendHeaderVisible = properties.isHeaderVisible();
    int borderWidth = properties.getBorderWidth();

    String legendHeaderText = "Legend:";
    int legendWidth = Utils.getStringWidth(properties.getHeaderFont(), legendHeaderText);
    int headerWidth = legendHeaderVisible ? legendWidth : 0;

    // legend items
    int contentWidth = 0;
    int n = 0;

    for (ISeries s : graph.getSeries()) {
      ++n;

      String name = s.getProperties().getName();
      int nameWidth = Utils.getStringWidth(properties.getSeriesFont(), name);
      DoubleRange range = ((IColorDataSeries) s).getRangeColor();
      // color scale width + ticks width
      int scaleWidth =
          MarkerShape.getComputedSize(6) + HORIZONTAL_PADDING_TICKS
              + getMaxTickWidth(properties, range);
      contentWidth += Math.max(nameWidth, scaleWidth);
    }

    int maxWidth = Math.max(headerWidth, contentWidth
        + ((n - 1) * 2 + 1) * 5);

    // Borders on both sides, the leading inner space, and a trailing 5.
    int width = borderWidth +
        SYMBOL_INNER_SPACE +
        maxWidth +
        5 +
        borderWidth;
    return width;
  }

  /**
   * Height is borders, an optional header line, one series name line and the tallest scale column
   * plus half a row; e.g. no header, border 1, font heights 12, row 12, 3 blocks: 1 + 5 + 12 + 5 +
   * 36 + 20 + 6 + 10 + 1 = 96.
   */
  @Override
  protected int getHeightVertical() {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;

    boolean legendHeaderVisible = properties.isHeaderVisible();
    int borderWidth = properties.getBorderWidth();

    int headerH = Utils.getFontHeight(properties.getHeaderFont());
    int seriesH = Utils.getFontHeight(properties.getSeriesFont());

    int scaleH = Math.max(MarkerShape.getComputedSize(6),
        Utils.getFontHeight(properties.getFontTicks()));

    int scaleBlocks = getScaleBlocksMax();

    return borderWidth +
        (legendHeaderVisible ? headerH + 5 + borderWidth : 0) +
        5 +
        seriesH +
        5 +
        scaleBlocks * scaleH + (scaleBlocks - 1) * SYMBOL_INNER_SPACE + scaleH / 2 +
        SYMBOL_INNER_SPACE +
        borderWidth;
  }

  /**
   * Paints the name at the entry position, then starts the scale below it; the returned point is
   * where the scale starts, not where it ends.
   */
  @Override
  protected Point paintEntryVertical(Graphics g, Point entryPos, int seriesNameWidth,
      ISeries s) {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;
    ASeriesProperties props = s.getProperties();
    Point labelPos = new Point(entryPos.x, entryPos.y);
    paintSeriesName(g, labelPos, props);

    // go below the series name and paint the whole colored scale
    int seriesTxtHeight = Utils.getFontHeight(properties.getSeriesFont());
    // The scale begins 16 below the name line.
    Point nextEntryPos = new Point(entryPos.x, entryPos.y + seriesTxtHeight
        + 5
        + 6
        + 5);
    paintEntryInner(g, nextEntryPos, s);
    return nextEntryPos;
  }

  /**
   * Moves scalePos in place and returns it; with a null range nothing is drawn and the point is
   * returned unchanged.
   */
  @Override
  protected Point paintColorScaleHorizontal(Graphics g, Point scalePos, IColorDataSeries series) {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;
    // to enumerate tics, width is necessary to know the amount of generated tics
    DoubleRange range = series.getRangeColor();
    if (range == null) {
      return scalePos;
    }

    // Leading gap, matching the first term of getWidthHorizontalInner.
    scalePos.translate(SYMBOL_INNER_SPACE, 0);
    // One block per value start, start + 1, … while i < width + 1; e.g. start 2, width 3 gives 2,
    // 3, 4, 5.
    for (int i = 0; i < range.width + 1; ++i) {
      g.setForegroundColor(ColorConstants.black);
      g.setLineWidth(1);
      g.setLineStyle(SWT.LINE_SOLID);
      // paint scale color
      double value = range.start + i;

      RGBA color = series.getColor(range, value);

      ClusterSeriesProperties seriesProperties = (ClusterSeriesProperties) series.getProperties();
      // With the shape disabled the tick is still drawn and the position still advances, leaving
      // an empty slot.
      if (seriesProperties.getMarkerShape().isEnabled()) {
        g.setForegroundColor(resourceManager.getColor(seriesProperties.getBorderColor()));
        g.setBackgroundColor(resourceManager.getColor(color));
        g.setAlpha(color.getAlpha());
        g.setLineWidth(1);
        g.setLineStyle(SWT.LINE_SOLID);
        seriesProperties.getMarkerShape().draw(new IGraphics.Draw2d(resourceManager, g),
            scalePos.x + MarkerShape.getComputedSize(6) / 2,
            scalePos.y, 6, 1);
      }

      // paint tick
      Font tickFont = resourceManager.getFont(properties.getFontTicks());
      String tick = String.valueOf(format.format(value));
      int tickWidth = Utils.getStringWidth(properties.getFontTicks(), tick);
      g.setFont(tickFont);
      g.setForegroundColor(ColorConstants.black);
      // Alpha is reset so tick text is opaque whatever the marker alpha was.
      g.setAlpha(255);
      // Centres the tick under the marker: the x offset is M/2 − tickWidth/2, e.g. M = 8, tick 20
      // gives −6, so both centres sit at x + 4.
      g.drawText(tick, new Point(scalePos.x
          + (0 - (tickWidth / 2 - MarkerShape.getComputedSize(6) / 2)),
          scalePos.y + MarkerShape.getComputedSize(6) / 2 + 4 + 1));

      // go to the right
      scalePos.x += Math.max(getMaxTickWidth(properties, range),
          MarkerShape.getComputedSize(6) + 1)
          + SYMBOL_INNER_SPACE;
    }
    return scalePos;
  }

  @Override
  protected Point paintColorScaleVertical(Graphics g, Point scalePos, IColorDataSeries series) {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;
    DoubleRange range = series.getRangeColor();
    if (range == null) {
      return scalePos;
    }

    // Row height is the larger of M + 1 and the tick font height; the marker is drawn at the
    // middle of the row.
    int verticalScaleH = Math.max(MarkerShape.getComputedSize(6) + 1,
        Utils.getFontHeight(properties.getFontTicks()));

    for (int i = 0; i < range.width + 1; ++i) {
      g.setForegroundColor(ColorConstants.black);
      g.setLineWidth(1);
      g.setLineStyle(SWT.LINE_SOLID);
      // paint scale color
      double value = range.start + i;

      RGBA color = series.getColor(range, value);
      ClusterSeriesProperties seriesProperties = (ClusterSeriesProperties) series.getProperties();
      if (seriesProperties.getMarkerShape().isEnabled()) {
        g.setForegroundColor(resourceManager.getColor(seriesProperties.getBorderColor()));
        g.setBackgroundColor(resourceManager.getColor(color));
        g.setAlpha(color.getAlpha());
        g.setLineWidth(1);
        g.setLineStyle(SWT.LINE_SOLID);
        seriesProperties.getMarkerShape().draw(new IGraphics.Draw2d(resourceManager, g),
            scalePos.x + MarkerShape.getComputedSize(6) / 2,
            scalePos.y + (verticalScaleH / 2),
            6, 1);
      }

      // paint tick
      Font ticksFont = resourceManager.getFont(properties.getFontTicks());
      int ticksHeight = Utils.getFontHeight(properties.getFontTicks());
      g.setFont(ticksFont);
      g.setForegroundColor(ColorConstants.black);
      g.setAlpha(255);
      String tick = String.valueOf(format.format(value));
      // The tick text goes to the right of the marker, shifted up by half the gap between row and
      // font height.
      g.drawText(tick, new Point(
              scalePos.x + MarkerShape.getComputedSize(6) / 2 +
              MarkerShape.getComputedSize(6) + 2,
              scalePos.y + (ticksHeight / 2 - verticalScaleH / 2)));

      // go down
      scalePos.y += verticalScaleH + SYMBOL_INNER_SPACE;
    }

    return scalePos;
  }

  @Override
  protected void incrementEntryHorizontalInner(Point entryPos) {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;
    int ticksFontHeight = Utils.getFontHeight(properties.getFontTicks());
    // Moves down by the same row height getHeightHorizontalInner counts per series.
    entryPos.translate(0, 4 + ticksFontHeight);
  }

  @Override
  protected void incrementEntryVertical(Point entryPos, ISeries s) {
    ColorLegendProperties properties = (ColorLegendProperties) legendProperties;

    String name = s.getProperties().getName();
    int nameWidth = Utils.getStringWidth(properties.getSeriesFont(), name);

    DoubleRange range = ((IColorDataSeries) s).getRangeColor();
    int maxTicksWidth = getMaxTickWidth(properties, range);
    // scale width + ticks width
    int scaleWidth = range != null ? MarkerShape.getComputedSize(6)
        + HORIZONTAL_PADDING_TICKS + maxTicksWidth
        : 0;

    // With a null range the scale width is 0, so only the name width and the gap move the next
    // entry right.
    entryPos.translate(Math.max(nameWidth, scaleWidth) + SYMBOL_INNER_SPACE, 0);
  }

  @Override
  protected int getMaxHeight(int height) {
    // Keeps the height at no less than 6.
    return Math.max(super.getMaxHeight(height), 6);
  }

  /**
   * No separate series symbol, since the scale markers already use the series shape and colors.
   */
  @Override
  protected boolean hasSeriesSymbol() {
    return false;
  }

  @Override
  protected void paintSeriesSymbol(Graphics g, Point symbolPos, ASeriesProperties seriesProperties) {
    // do nothing
  }

  /**
   * Largest block count among series, (int)(width + 1) for each non-null range; with no series it
   * returns 0.
   */
  private int getScaleBlocksMax() {
    int scaleWidthMax = 0;
    for (ISeries s : graph.getSeries()) {
      if (!(s instanceof IColorDataSeries)) {
        ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series type: "
            + JavaUtils.getClassName(s)));
        continue;
      }

      DoubleRange range = ((IColorDataSeries) s).getRangeColor();
      // between scale of colors, there is tiny square
      int scaleWidth = range != null ? (int) (range.width + 1.) : 0;
      scaleWidthMax = Math.max(scaleWidth, scaleWidthMax);
    }

    return scaleWidthMax;
  }

  /**
   * Widest formatted tick, in the tick font, over the same values the scale paints; 0 for a null
   * range.
   */
  private int getMaxTickWidth(ColorLegendProperties properties, DoubleRange range) {
    int maxTicksWidth = 0;
    if (range == null) {
      return maxTicksWidth;
    }

    for (int i = 0; i < range.width + 1; ++i) {
      double value = range.start + i;
      String currTick = range != null
          ? String.valueOf(format.format(value))
          : Strings.nullToEmpty(null);
      int currMaxTicksWidth = Utils.getStringWidth(properties.getFontTicks(), currTick);
      maxTicksWidth = Math.max(maxTicksWidth, currMaxTicksWidth);
    }
    return maxTicksWidth;
  }

}
