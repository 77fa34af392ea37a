/*
 * One scatter series on a ternary plot: it reads elements from the content provider, turns each
 * element's three values into fractions of their sum, and draws them as markers inside the
 * triangle. doRefresh fills the parallel arrays eValues, xValues and yValues, valid up to nValues,
 * and sets each axis's value range on its input domain manager. plot, the hit tests and the
 * tooltip methods all read those arrays, so they reflect the last refresh. The stored x and y
 * fractions are mapped to plot coordinates by TernaryUtils before pixel conversion; z is not
 * stored and is implied as one minus the other two.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryPlottableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernarySelectableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernarySeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryToolTipSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernaryUtils;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class TernarySeries<I, E, G extends ITernaryGraphProvider<I, E>> extends ASeriesViewerFigure<I, E, G> implements ITernarySeries, ITernaryPlottableSeries,
    ITernaryToolTipSeries, ITernarySelectableSeries<E> {

  /**
   * Read on each refresh for the absoluteMode flag.
   */
  private final TernaryGraphProperties graphProperties;

  /** Elements in the last refresh. */
  private Object[] eValues;

  /** Real x component of {@link #eValues}. It is normalized as a strict percentage against the others. **/
  private double[] xValues;

  /** Real y component of {@link #eValues}. It is normalized as a strict percentage against the others. **/
  private double[] yValues;

  /** Actual amount of elements in the last refresh. */
  private int nValues = 0;

  /**
   * One input domain manager per axis, created from the matching range manager and registered with
   * chain for disposal; doRefresh sets their domains.
   */
  private final InputDomainManager<DoubleRange> xInputDomainManager;
  private final InputDomainManager<DoubleRange> yInputDomainManager;
  private final InputDomainManager<DoubleRange> zInputDomainManager;
  /**
   * Given by the graph; the hit tests read their current domain and converter.
   */
  private final RangeManager<DoubleRange, ?, ConverterCont> xRangeManager;
  private final RangeManager<DoubleRange, ?, ConverterCont> yRangeManager;
  private final RangeManager<DoubleRange, ?, ConverterCont> zRangeManager;

  /**
   * Package-private: instances come from TernaryGraph.innerCreate.
   */
  TernarySeries(TernaryGraph graph, TernarySeriesProperties seriesProperties,
      RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
      RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager,
      RangeManager<DoubleRange, DoubleRange, ConverterCont> zRangeManager) {
    super(graph, seriesProperties);

    this.graphProperties = graph.getProperties();

    this.xRangeManager = xRangeManager;
    xInputDomainManager = xRangeManager.createInputDomainManager();
    chain.addElementToDispose(xInputDomainManager);

    this.yRangeManager = yRangeManager;
    yInputDomainManager = yRangeManager.createInputDomainManager();
    chain.addElementToDispose(yInputDomainManager);

    this.zRangeManager = zRangeManager;
    zInputDomainManager = zRangeManager.createInputDomainManager();
    chain.addElementToDispose(zInputDomainManager);
  }

  @Override
  public TernarySeriesProperties getProperties() {
    return (TernarySeriesProperties) super.getProperties();
  }

  @Override
  public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerX() {
    return xRangeManager;
  }

  @Override
  public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerY() {
    return yRangeManager;
  }

  @Override
  public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerZ() {
    return zRangeManager;
  }

  @Override
  protected void doRefresh() {
    /* Process the input and extract the actual values. */

    ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
    // Arrays are sized for every element, but skipped elements leave no slot, so only the first n
    // entries hold data.
    Object[] eValues = new Object[allElements.size()];
    double[] xValues = new double[allElements.size()];
    double[] yValues = new double[allElements.size()];

    DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
    DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
    DoubleRange.Builder zRangeBuilder = new DoubleRange.Builder();

    // Counts accepted elements and is the next free slot.
    int n = 0;
    for (E e : allElements) {

      double x = ((ITernaryGraphProvider) graphProvider).getX(e);
      double y = ((ITernaryGraphProvider) graphProvider).getY(e);
      double z = ((ITernaryGraphProvider) graphProvider).getZ(e);
      // An element with any invalid component, as judged by Utils.isNotValid, is dropped.
      if (Utils.isNotValid(x) || Utils.isNotValid(y) || Utils.isNotValid(z))
        continue;

      // With every component non-negative, the sign check below can never reject an element.
      if (graphProperties.isAbsoluteMode()) {
        x = Math.abs(x);
        y = Math.abs(y);
        z = Math.abs(z);
      }

      // Rejects elements where y and z sit on opposite sides of x's sign, e.g. (1, 2, -1) gives
      // x*y=2 and x*z=-1. A zero component makes its product 0 and passes, so (1, 0, -1) is kept.
      if (x * y > 0 && x * z < 0 || x * y < 0 && x * z > 0)
        continue;

      eValues[n] = e;

      // Normalized the values so that their sum is 1
      double sum = x + y + z == 0 ? 1 : x + y + z;

      // A zero sum is replaced by 1 to avoid dividing by zero, so (2, -1, -1) is kept as x=2,
      // y=-1. Otherwise (2, 3, 5) gives x=0.2 and y=0.3.
      x /= sum;
      xValues[n] = x;
      xRangeBuilder.process(x);

      y /= sum;
      yValues[n] = y;
      yRangeBuilder.process(y);

      // Derived rather than divided; it equals z/sum whenever the sum was not replaced, e.g. 0.5
      // for (2, 3, 5), but 0 for (2, -1, -1).
      double zNorm = (1 - x - y);
      zRangeBuilder.process(zNorm);

      ++n;
    }
    this.eValues = eValues;
    this.xValues = xValues;
    this.yValues = yValues;
    this.nValues = n;

    // Adding 0 and 1 makes each domain span at least the full fraction range, so the triangle
    // shows even with one point or none. Values outside it, e.g. x=1.5 and y=-0.5 from (3, -1, 0),
    // widen the domain.
    xRangeBuilder.process(0);
    xRangeBuilder.process(1);
    yRangeBuilder.process(0);
    yRangeBuilder.process(1);
    zRangeBuilder.process(0);
    zRangeBuilder.process(1);

    this.xInputDomainManager.setInputDomain(xRangeBuilder.build());
    this.yInputDomainManager.setInputDomain(yRangeBuilder.build());
    this.zInputDomainManager.setInputDomain(zRangeBuilder.build());
  }

  @Override
  public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
    // Nothing was accepted at the last refresh.
    if (nValues <= 0)
      return;

    // Only x and y domains and converters are needed, since the plot position comes from the two
    // stored fractions.
    DoubleRange xDom = range.xDom;
    DoubleRange yDom = range.yDom;

    ConverterCont xConv = range.xConv;
    ConverterCont yConv = range.yConv;

    g.setLineWidth(getProperties().getMarkerBorderSize());
    g.setLineStyle(LineStyle.SOLID);

    MarkerShape markerShape = getProperties().getMarkerShape();

    // Three passes put the markers in layers: unselected first, then selected, then highlighted on
    // top.
    if (markerShape.isEnabled()) {
      g.setLineWidth(getProperties().getMarkerBorderSize());
      g.setLineStyle(LineStyle.SOLID);

      // First draw the symbols which are non highlighted and non selected
      // Those are semi transparent
      g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
      g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
      for (int i = 0; i < nValues; ++i) {
        // Fractions are mapped to plot coordinates before the domain test; a point outside xDom or
        // yDom is skipped, not clipped.
        double xVal = TernaryUtils.getScaledX(xValues[i], yValues[i]);
        double yVal = TernaryUtils.getScaledY(yValues[i]);
        @SuppressWarnings("unchecked") // Guaranteed by xValues/yValues/eValues construction in {@link doRefresh}
        E eVal = (E) eValues[i];

        // Highlighted and selected elements wait for the later passes.
        if (!xDom.isContained(xVal) || !yDom.isContained(yVal) || selectionProvider.isHighlighted(eVal) || selectionProvider.isSelected(eVal))
          continue;

        int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
        int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

        markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties().getMarkerBorderSize());
      }

      // Then non highlighted  but selected symbols
      // Those are drawn in solid color
      g.setForegroundColor(getProperties().getMarkerBorderColor());
      g.setBackgroundColor(getProperties().getMarkerFillColor());
      for (int i = 0; i < nValues; ++i) {
        double xVal = TernaryUtils.getScaledX(xValues[i], yValues[i]);
        double yVal = TernaryUtils.getScaledY(yValues[i]);
        @SuppressWarnings("unchecked") // Guaranteed by xValues/yValues/eValues construction in {@link doRefresh}
        E eVal = (E) eValues[i];

        if (!xDom.isContained(xVal) || !yDom.isContained(yVal) || selectionProvider.isHighlighted(eVal) || !selectionProvider.isSelected(eVal))
          continue;

        int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
        int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

        markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties().getMarkerBorderSize());
      }

      // Those are drawn in solid color with halo
      g.setForegroundColor(getProperties().getMarkerBorderColor());
      g.setBackgroundColor(getProperties().getMarkerFillColor());
      // Highlighted elements, selected or not, get a white marker with an orange border, 3 larger
      // with a border 1 wider, and the normal marker drawn on top of it.
      for (int i = 0; i < nValues; ++i) {
        double xVal = TernaryUtils.getScaledX(xValues[i], yValues[i]);
        double yVal = TernaryUtils.getScaledY(yValues[i]);
        @SuppressWarnings("unchecked") // Guaranteed by xValues/yValues/eValues construction in {@link doRefresh}
        E eVal = (E) eValues[i];

        if (!xDom.isContained(xVal) || !yDom.isContained(yVal) || !selectionProvider.isHighlighted(eVal))
          continue;

        int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
        int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

        g.setForegroundColor(RGB.orange());
        g.setBackgroundColor(RGB.white());
        markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize() + 3, getProperties().getMarkerBorderSize() + 1);

        // The inner marker uses the series colors if selected, else the translucent gray of the
        // first pass; colors are set on each iteration because the halo changed them.
        if (selectionProvider.isSelected(eVal)) {
          g.setForegroundColor(getProperties().getMarkerBorderColor());
          g.setBackgroundColor(getProperties().getMarkerFillColor());
        }else {
          g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
          g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
        }

        markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties().getMarkerBorderSize());
      }
    }
  }

  /**
   * Returns the elements whose marker center lies strictly within radius pixels of (x, y), using
   * the range managers' current domains and converters instead of a PlotAreaFigure.Range.
   */
  public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius) {
    // No symbols
    if (nValues <= 0)
      return ImmutableSet.of();

    DoubleRange xDom = xRangeManager.getDomain();
    DoubleRange yDom = yRangeManager.getDomain();

    ConverterCont xConv = xRangeManager.getConverter();
    ConverterCont yConv = yRangeManager.getConverter();

    // The pointer is mapped to plot coordinates once; each element's offset from it is then turned
    // back into pixel lengths.
    double xScaledReal = xConv.pixelToValue(xDom, x, hRange);
    double yScaledReal = yConv.pixelToValue(yDom, y, vRange);

    // Square radius needed to compare with actual computed values
    int area = radius * radius;

    List<E> elems = Lists.newLinkedList();
    // Look for every possible elements if they appear inside the {{@code area}}
    for (int i = 0; i < nValues; ++i) {
      double xVal = xValues[i];
      double yVal = yValues[i];
      @SuppressWarnings("unchecked")
      // Guaranteed by xValues/yValues/eValues construction in {@link doRefresh}
      E eVal = (E) eValues[i];

      double xScaledVal = TernaryUtils.getScaledX(xVal, yVal);
      double yScaledVal = TernaryUtils.getScaledY(yVal);

      double dx = xConv.lengthToPixel(xDom, xScaledReal - xScaledVal, hRange);
      double dy = yConv.lengthToPixel(yDom, yScaledReal - yScaledVal, vRange);
      double dpx = dx * dx + dy * dy;
      // Squared distances are compared, so no square root is needed; radius 6 gives area 36, so an
      // offset of (3, 5) pixels, 34, is a hit and (4, 5), 41, is not.
      if (dpx < area)
        elems.add(eVal);
    }

    return elems;
  }

  @Override
  public Iterable<String> getTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
    List<String> tooltips = Lists.newLinkedList();
    for (E e : getElements(hRange, vRange, x, y, radius)) {
      // Only selected elements give a tooltip; unselected ones near the pointer are passed over.
      if (!selectionProvider.isSelected(e))
        continue;
      tooltips.add(graphProvider.getTooltip(e));
    }
    return tooltips;
  }

  @Override
  public Iterable<String> getActivatedTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
    List<String> tooltips = Lists.newLinkedList();
    for (E e : getElements(hRange, vRange, x, y, radius)) {
      // Same selected-only filter as the plain tooltip, but with the provider's activated text.
      if (!selectionProvider.isSelected(e))
        continue;
      tooltips.add(graphProvider.getActivatedTooltip(e));
    }
    return tooltips;
  }

  @Override
  public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
    // The marker size is the pick radius, so the hit zone grows with the marker.
    return getElements(hRange, vRange, x, y, getProperties().getMarkerSize());
  }

  @Override
  public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
    // No symbols
    if (nValues <= 0)
      return ImmutableSet.of();

    // Passed as the tolerance to IntRange.contained on both axes.
    int tolerance = getProperties().getMarkerSize();

    DoubleRange xDom = xRangeManager.getDomain();
    DoubleRange yDom = yRangeManager.getDomain();

    ConverterCont xConv = xRangeManager.getConverter();
    ConverterCont yConv = yRangeManager.getConverter();

    List<E> elems = Lists.newLinkedList();
    for (int i = 0; i < nValues; ++i) {
      double xVal = xValues[i];
      double yVal = yValues[i];
      @SuppressWarnings("unchecked") // Guaranteed by xValues/yValues/eValues construction in {@link doRefresh}
      E eVal = (E) eValues[i];

      // Need to apply the ternary transformation on the graph
      double xScaledVal = TernaryUtils.getScaledX(xVal, yVal);
      double yScaledVal = TernaryUtils.getScaledY(yVal);

      // No domain test is made here; only the pixel position against hArea and vArea decides.
      int xPx = (int) (xConv.valueToPixel(xDom, xScaledVal, hRange));
      int yPx = (int) (yConv.valueToPixel(yDom, yScaledVal, vRange));
      if (hArea.contained(xPx, tolerance) && vArea.contained(yPx, tolerance))
        elems.add(eVal);
    }
    return elems;
  }

}
