package eu.zenladex.gui.plot.series.bubble;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.plot.util.ConverterSimple;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

/**
 * {@code BubbleSeries} represents a set XY series with Bubble drawing. That is,
 * the drawn points have an area proportional to a third parameter.
 * 
 * @param <I> the input element type
 * @param <E> the graph elem type
 * 
 * @see IBubbleGraphProvider
 */
public class BubbleSeries<I, E, G extends IBubbleGraphProvider<I, E>> extends AXYSeries<I, E, G>
  implements IColorDataSeries, ISeriesWithLegend {

  /**
   * Area value (i.e. Z-coordinate) for current input elements
   */
  private double[] aValues;

  /**
   * Array of precomputed colors depending on intensity if intensity is
   * provided by {@link IBubbleGraphProvider}.
   */
  private RGBA[] rgbaValues;

  /**
   * Intensity range.
   */
  private DoubleRange intensityRange;

  /**
   * Area values range
   */
  private DoubleRange areaRange;

  private final BubbleLegend legend = new BubbleLegend(this);

  /**
   * Instantiates a new bubble series with provided parameters
   * @param graph the parent cartesian graph
   * @param seriesProperties properties for current bubble series
   */
  public BubbleSeries(CartesianGraph graph, ABubbleSeriesProperties seriesProperties) {
    super(graph, seriesProperties);
  }

  @Override
  public ISeriesLegend getLegend() {
    return legend;
  }

  @Override
  public ABubbleSeriesProperties getProperties() {
    return (ABubbleSeriesProperties) super.getProperties();
  }

  /**
   * {@inheritDoc}
   * <p>Specific element analysis is provided here as follows.</p>
   * <ul><li>Min and Max area computed to scale the area values</li>
   * <li>Min and Max intensity values for color scaling</li></ul>
   */
  @Override
  protected void doRefresh(List<E> allElements) {
    // Arrays are sized to all elements; invalid areas or intensities are stored but left out of
    // the ranges.
    final double[] aValues = new double[allElements.size()];
    final double[] iValues = new double[allElements.size()];
    final DoubleRange.Builder areaRangeBuilder = new DoubleRange.Builder();
    final DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();

    doRefresh(allElements, (element, index) -> {
      double a = graphProvider.getArea(element);
      double i = graphProvider.getIntensity(element);

      // Area
      aValues[index] = a;
      if (!Utils.isNotValid(a)) areaRangeBuilder.process(a);

      // Intensity
      iValues[index] = i;
      if (!Utils.isNotValid(i)) intensityRangeBuilder.process(i);
    });

    this.aValues = aValues;
    this.areaRange = areaRangeBuilder.build();
    this.intensityRange = intensityRangeBuilder.build();

    // recompute intensity values
    final RGBA[] rgbaValues = new RGBA[allElements.size()];

    // n counts only elements with valid x and y, so rgbaValues is packed in that order and its
    // tail stays null, matching the order of the filtered x and y arrays.
    int n = 0;
    for (E element : allElements) {
      // get valid values
      double x = graphProvider.getX(element);
      double y = graphProvider.getY(element);

      if (!Utils.isNotValid(x) && !Utils.isNotValid(y)) {

        // get color for the current index
        rgbaValues[n] = getColor(intensityRange, iValues[n]);

        // update the valid values counter
        n++;
      }
    }

    this.rgbaValues = rgbaValues;
  }

  @Override
  public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {

    final BubbleShape bubbleShape = getProperties().getBubbleShape();

    // if empty, do nothing more
    if (nValues <= 0 || !bubbleShape.isEnabled()) return;

    DoubleRange xDom = range.xDom();
    DoubleRange yDom = range.yDom();
    ConverterCont xConv = range.xConv();
    ConverterCont yConv = range.yConv();
    // The data area range is kept as the source domain before the local name is reused for the
    // pixel area range.
    DoubleRange areaDom = areaRange;
    // Sizes are treated as circle radii; with 5 and 25, areas map from about 78.5 to 1963.5
    // pixels.
    DoubleRange areaRange = new DoubleRange(BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMin()), BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMax()));

    // iterators counters
    int szG = 0;
    int szH = 0;
    int szS = 0;

    // arrays of indices of selected, deselected and highlighted data
    int[] selected = new int[nValues];
    int[] grayed = new int[nValues];
    int[] highlighed = new int[nValues];

    // iterating over data set
    for (int i = 0; i < nValues; ++i) {
      // getting data
      double xVal = xValues[i];
      double yVal = yValues[i];
      E eVal = (E) eValues[i];

      // test if values in range
      if (!xDom.isContained(xVal) || !yDom.isContained(yVal)) continue;

      // sorting selection
      if (selectionProvider.isHighlighted(eVal)) highlighed[szH++] = i;
      if (selectionProvider.isSelected(eVal)) {
        selected[szS++] = i;
      } else {
        grayed[szG++] = i;
      }
    }

    // preparing drawing
    g.setLineWidth(1.0f);

    // plotting gray unselected bubbles
    g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
    g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
    for (int k = 0; k < szG; ++k) {
      // getting x and y pixel coordinates
      int xPx = (int) xConv.valueToPixel(xDom, xValues[grayed[k]], hRange);
      int yPx = (int) yConv.valueToPixel(yDom, yValues[grayed[k]], vRange);

      // compute area
      double areaVal = aValues[grayed[k]];
      // An invalid area falls back to the smallest bubble so the point is still shown.
      double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange.getStart();

      // draw each item in gray
      bubbleShape.draw(g, xPx, yPx, area);
    }

    // plotting selected items (with background color = intensity value)
    g.setForegroundColor(getProperties().getBorderColor());
    for (int k = 0; k < szS; ++k) {
      // getting x and y pixel coordinates
      int xPx = (int) xConv.valueToPixel(xDom, xValues[selected[k]], hRange);
      int yPx = (int) yConv.valueToPixel(yDom, yValues[selected[k]], vRange);

      // compute area
      double areaVal = aValues[selected[k]];
      double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange.getStart();

      // draw each item (with background color = intensity value)
      g.setBackgroundColor(rgbaValues[selected[k]]);
      bubbleShape.draw(g, xPx, yPx, area);
    }

    // plotting highlighted items
    for (int k = 0; k < szH; ++k) {
      // getting x and y pixel coordinates
      int xPx = (int) xConv.valueToPixel(xDom, xValues[highlighed[k]], hRange);
      int yPx = (int) yConv.valueToPixel(yDom, yValues[highlighed[k]], vRange);
      E eVal = (E) eValues[highlighed[k]];

      // compute area
      double areaVal = aValues[highlighed[k]];
      double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange.getStart();
      // The ring is 4 pixels wider than the bubble in radius and is drawn unfilled with a 3 pixel
      // line.
      double highlightRadius = bubbleShape.computeRadius(area) + 4.0;

      // drawing specific highlighting
      g.setForegroundColor(RGB.orange());
      g.setLineWidth(3.0f);
      bubbleShape.draw(g, xPx, yPx, bubbleShape.computeArea(highlightRadius), false);

      // drawing normal item
      if (selectionProvider.isSelected(eVal)) {
        g.setForegroundColor(getProperties().getBorderColor());
        g.setBackgroundColor(rgbaValues[highlighed[k]]);
      } else {
        g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
        g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
      }
      g.setLineWidth(getProperties().getBorderSize());
      bubbleShape.draw(g, xPx, yPx, area);
    }

  }

  /**
   * {@inheritDoc}
   * <p>Specific element analysis is provided here as follows.
   * <p>In order to detect the Graph Elements, the radius is compared to the
   * selection radius.</p>
   */
  @Override
  public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius) {
    if (nValues <= 0) return ImmutableSet.of();

    DoubleRange xDom = getRangeManagerX().getDomain();
    DoubleRange yDom = getRangeManagerY().getDomain();
    DoubleRange aDom = areaRange;
    ConverterCont xConv = getRangeManagerX().getConverter();
    ConverterCont yConv = getRangeManagerY().getConverter();
    final BubbleShape bubbleShape = getProperties().getBubbleShape();

    // do nothing if shape is invalid
    if (!bubbleShape.isEnabled()) return Lists.newLinkedList();

    // Circle areas are used here whatever the shape, unlike the two position and area lookups,
    // which use the current shape.
    DoubleRange areaRange = new DoubleRange(BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMin()), BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMax()));

    // get real coordinates of initial pixel point
    double realX = xConv.pixelToValue(xDom, x, hRange);
    double realY = yConv.pixelToValue(yDom, y, vRange);

    // Computes area of selection. As we work in pixel space,
    // we use area in pixel space. We just need the radius, but not that value.
    // Actually, we need the area for avoiding square root operation when deciding
    // if an element is enclosed in the selection area. So, it is better to compute the square of the
    // selection area radius only.
    double area = radius * radius;

    // iterating
    List<E> elems = Lists.newLinkedList();
    for (int i = 0; i < nValues; ++i) {

      // getting data
      double xVal = xValues[i]; // x real value
      double yVal = yValues[i]; // y real value
      double aVal = aValues[i]; // z real value
      E eVal = (E) eValues[i]; // vertex

      // compute area in pixel space : translate real value to pixel space.
      double areaPx = !Utils.isNotValid(aVal) ? ConverterSimple.valueToValue(aDom, aVal, areaRange) : areaRange.getStart();
      double radiusPx = bubbleShape.computeRadius(areaPx);

      // compute distance in pixel space between data point and selection
      int dx = (int) xConv.lengthToPixel(xDom, realX - xVal, hRange);
      // Subtracting the squared bubble radius per axis and clamping at zero widens the hit zone by
      // the bubble size.
      int dx2 = (int) Math.max(dx * dx - radiusPx * radiusPx, 0);
      int dy = (int) yConv.lengthToPixel(yDom, realY - yVal, vRange);
      int dy2 = (int) Math.max(dy * dy - radiusPx * radiusPx, 0);
      int dpx = dx2 + dy2;

      // add finally element if in selection area.
      if (dpx < area) elems.add(eVal);
    }
    return elems;
  }

  @Override
  public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
    if (nValues <= 0) return ImmutableSet.of();

    DoubleRange xDom = getRangeManagerX().getDomain();
    DoubleRange yDom = getRangeManagerY().getDomain();
    DoubleRange aDom = areaRange;
    ConverterCont xConv = getRangeManagerX().getConverter();
    ConverterCont yConv = getRangeManagerY().getConverter();
    final BubbleShape bubbleShape = getProperties().getBubbleShape();

    // do nothing if shape is invalid
    if (!bubbleShape.isEnabled()) return Lists.newLinkedList();

    DoubleRange areaRange = new DoubleRange(bubbleShape.computeArea(getProperties().getBubbleSizeMin()), bubbleShape.computeArea(getProperties().getBubbleSizeMax()));

    // iterating
    List<E> elems = Lists.newLinkedList();
    for (int i = 0; i < nValues; ++i) {
      // getting data
      double xVal = xValues[i]; // x real value
      double yVal = yValues[i]; // y real value
      double aVal = aValues[i]; // z real value
      E eVal = (E) eValues[i]; // vertex

      // compute area in pixel space : translate real value to pixel space.
      double areaPx = !Utils.isNotValid(aVal) ? ConverterSimple.valueToValue(aDom, aVal, areaRange) : areaRange.getStart();
      int radiusPx = (int) Math.round(bubbleShape.computeRadius(areaPx));
      int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
      int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
      int dx = Math.abs(x - xPx);
      int dy = Math.abs(y - yPx);

      // add finally element if in selection area.
      if (dx > radiusPx || dy > radiusPx) continue;
      if (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) <= radiusPx) {
        elems.add(eVal);
      }
    }
    return elems;
  }

  @Override
  public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
    if (nValues <= 0) return ImmutableSet.of();

    DoubleRange xDom = getRangeManagerX().getDomain();
    DoubleRange yDom = getRangeManagerY().getDomain();
    DoubleRange aDom = areaRange;
    ConverterCont xConv = getRangeManagerX().getConverter();
    ConverterCont yConv = getRangeManagerY().getConverter();
    final BubbleShape bubbleShape = getProperties().getBubbleShape();

    // do nothing if shape is invalid
    if (!bubbleShape.isEnabled()) return Lists.newLinkedList();

    DoubleRange areaRange = new DoubleRange(bubbleShape.computeArea(getProperties().getBubbleSizeMin()), bubbleShape.computeArea(getProperties().getBubbleSizeMax()));

    // iterating
    List<E> elems = Lists.newLinkedList();
    for (int i = 0; i < nValues; ++i) {
      // getting data
      double xVal = xValues[i]; // x real value
      double yVal = yValues[i]; // y real value
      double aVal = aValues[i]; // z real value
      E eVal = (E) eValues[i]; // vertex

      // compute area in pixel space : translate real value to pixel space.
      double areaPx = !Utils.isNotValid(aVal) ? ConverterSimple.valueToValue(aDom, aVal, areaRange) : areaRange.getStart();
      int radiusPx = (int) Math.round(bubbleShape.computeRadius(areaPx));
      int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
      int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

      // add finally element if in selection area.
      if (hArea.contained(xPx, radiusPx) && vArea.contained(yPx, radiusPx)) {
        elems.add(eVal);
      }
    }
    return elems;
  }

  @Override
  public DoubleRange getRangeColor() {
    return intensityRange;
  }

  /**
   * Calls the {@link IBubbleGraphProvider#calculateColor(DoubleRange, double)} method
   * to compute the color from a value, knowing the values range.
   * @param range the values range
   * @param value value to translate into a color
   * @return an RGBA color.
   */
  @Override
  public RGBA getColor(DoubleRange range, double value) {
    // Colors come from the provider, so the range passed decides how intensities are scaled.
    return graphProvider.calculateColor(range, value);
  }
}
