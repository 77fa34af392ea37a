package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.draw2d.geometry.Point;

public abstract class AXYSeries<I, E, G extends AXYSeries.IXYGraphProvider<I, E>> extends ASeriesViewerFigure<I, E, G> implements ICartesianSeries.INumericSeries<I, E, G> {

  private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> xInputDomainManager;
  private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> yInputDomainManager;
  private final ICartesianRangeManager<DoubleRange> xRangeManager;
  private final ICartesianRangeManager<DoubleRange> yRangeManager;

  /**
   * The stored values. Element in the same index correspond to each other.
   */
  protected Object[] eValues;
  /**
   * X positions.
   */
  protected double[] xValues;
  /**
   * Y positions.
   */
  protected double[] yValues;

  /**
   * count
   */
  protected int nValues = 0;

  /**
   * Default constructor.
   * 
   * @param graph
   * @param properties
   */
  protected AXYSeries(final CartesianGraph graph, final ASeriesProperties properties) {
    super(graph, properties);

    // ----XY----
    this.xRangeManager = graph.getRangeManagerX();
    // Each series feeds its own input domain to the shared range manager; the managers are
    // disposed with the series.
    this.xInputDomainManager = this.xRangeManager.createNumericInputDomainManager();
    this.chain.addElementToDispose(this.xInputDomainManager);
    this.yRangeManager = graph.getRangeManagerY();
    this.yInputDomainManager = this.yRangeManager.createNumericInputDomainManager();
    this.chain.addElementToDispose(this.yInputDomainManager);

  }

  @Override
  public final ICartesianRangeManager<DoubleRange> getRangeManagerX() {
    return this.xRangeManager;
  }

  @Override
  public final ICartesianRangeManager<DoubleRange> getRangeManagerY() {
    return this.yRangeManager;
  }

  // ======================================================================
  // SETTER/GETTER
  // ======================================================================

  @Override
  protected void doRefresh(final List<E> allElements) {
    doRefresh(allElements, (e, n) -> {});
  }

  protected final void doRefresh(final List<E> allElements, final BiConsumer<E, Integer> customElementConsumer) {
    // Arrays are sized for all elements but only the first nValues entries are filled; skipped
    // invalid elements leave null or zero tails.
    final Object[] eValues = new Object[allElements.size()];
    final double[] xValues = new double[allElements.size()];
    final double[] yValues = new double[allElements.size()];

    // --0-- populate the arrays and update domains
    final DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
    final DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
    int n = 0;
    for (final E e : allElements) {
      final double x = this.graphProvider.getX(e);
      final double y = this.graphProvider.getY(e);
      // ---1--- check valid: invalid elements are skipped
      if (Utils.isNotValid(x) || Utils.isNotValid(y)) {
        // Invalid coordinates are dropped from the arrays and also from the domain computed for
        // the axes.
        continue;
      }
      eValues[n] = e;
      xValues[n] = x;
      xRangeBuilder.process(x);
      yValues[n] = y;
      yRangeBuilder.process(y);
      // ---1--- allow additional computation
      customElementConsumer.accept(e, n);
      n++;
    }

    // Local arrays are built completely and then assigned, so the fields are never left partly
    // filled by a running refresh.
    this.eValues = eValues;
    this.xValues = xValues;
    this.yValues = yValues;
    this.nValues = n;
    // With no valid element the builders receive no value; what they then build decides the axis
    // domain.
    this.xInputDomainManager.setInputDomain(xRangeBuilder.build());
    this.yInputDomainManager.setInputDomain(yRangeBuilder.build());
  }

  @Override
  public final Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(final int x, final int y, final IntRange hRange, final IntRange vRange, final int radius) {
    final List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();
    for (final E e : getElements(hRange, vRange, x, y, radius)) {
      // we return only selected element
      if (!this.selectionProvider.isSelected(e)) {
        continue;
      }
      tooltips.add(new IChartTooltip.TooltipPoint<>(e, this));
    }
    return tooltips;
  }

  @Override
  public final String getBasicTooltip(final E element) {
    return this.graphProvider.getTooltip(element);
  }

  @Override
  public final String getAdvancedTooltip(final E element) {
    return this.graphProvider.getActivatedTooltip(element);
  }

  @Override
  public final Point getAnnotationTarget(final E element) {
    final int i = getElementIndex(element);
    if (i < 0) {
      // Returns (-1,-1) as a sentinel after reporting, so callers get a point even for an unknown
      // element.
      ErrorReport.reportWithStack("The given element is not part of this series");
      return new Point(-1, -1);
    }
    final double xVal = this.xValues[i], yVal = this.yValues[i];
    return ICartesianSeries.toCanvas(xVal,
                                     yVal,
                                     new CartesianPlotArea.CartesianRange(this),
                                     this.graph.getPlotArea());
  }

  @Override
  public final boolean isVisible(final E element) {
    final int i = getElementIndex(element);
    if (i < 0) {
      return false;
    }
    final double xVal = this.xValues[i], yVal = this.yValues[i];
    final DoubleRange xDom = this.xRangeManager.getDomain();
    final DoubleRange yDom = this.yRangeManager.getDomain();
    if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
      return true;
    }
    return false;
  }
  // ======================================================================
  // PRIVATE METHODS
  // ======================================================================

  /**
   * Pass all the elements that are at the point.
   * 
   * @param hRange
   * @param vRange
   * @param x
   * @param y
   * @param radius
   *          canvas radius around to check the validity
   * @return
   */
  protected Iterable<E> getElements(final IntRange hRange, final IntRange vRange, final int x, final int y, final int radius) {
    if (this.nValues <= 0) {
      return ImmutableSet.of();
    }
    final DoubleRange xDom = this.xRangeManager.getDomain();
    final DoubleRange yDom = this.yRangeManager.getDomain();
    final ConverterCont xConv = this.xRangeManager.getConverter();
    final ConverterCont yConv = this.yRangeManager.getConverter();
    final double realX = xConv.pixelToValue(xDom, x, hRange);
    final double realY = yConv.pixelToValue(yDom, y, vRange);

    // Compares squared distances to avoid a square root; a radius of 3 accepts points whose
    // squared pixel distance is below 9, strictly inside the circle.
    final int area = radius * radius;
    final List<E> elems = Lists.newLinkedList();
    for (int i = 0; i < this.nValues; i++) {
      final double xVal = this.xValues[i];
      final double yVal = this.yValues[i];
      @SuppressWarnings("unchecked")
      final E eVal = (E) this.eValues[i];

      // all numbers are double
      final double dx = xConv.lengthToPixel(xDom, realX - xVal, hRange);
      final double dy = yConv.lengthToPixel(yDom, realY - yVal, vRange);
      // check the distance
      final double dpx = dx * dx + dy * dy; // a^2+b^2=c^2
      if (dpx < area) {
        elems.add(eVal);
      }
    }
    return elems;
  }

  /**
   * Pass all the elements that are inside the given area range.
   * 
   * @param hArea
   *          the horizontal area range
   * @param vArea
   *          the vertical area range
   * @param hRange
   *          the actual range for computing
   * @param vRange
   *          the actual range for computing
   * @param tolerance
   *          the pixel tolerance around the area
   * @return
   */
  protected final Iterable<E> getElementsForArea(final IntRange hArea, final IntRange vArea, final IntRange hRange, final IntRange vRange, final int tolerance) {
    if (this.nValues <= 0) {
      return ImmutableSet.of();
    }
    final DoubleRange xDom = this.xRangeManager.getDomain();
    final DoubleRange yDom = this.yRangeManager.getDomain();
    final ConverterCont xConv = this.xRangeManager.getConverter();
    final ConverterCont yConv = this.yRangeManager.getConverter();

    final List<E> elems = Lists.newLinkedList();
    for (int i = 0; i < this.nValues; i++) {
      final double xVal = this.xValues[i];
      final double yVal = this.yValues[i];
      @SuppressWarnings("unchecked")
      final E eVal = (E) this.eValues[i];

      // all numbers are double
      final int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
      final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
      // check the belonging
      if (hArea.contained(xPx, tolerance) && vArea.contained(yPx, tolerance)) {
        elems.add(eVal);
      }
    }
    return elems;
  }

  private int getElementIndex(final E element) {
    // Linear search by equals over the whole array, including unfilled null tails; equal elements
    // resolve to the first match.
    return Arrays.asList(this.eValues)
                 .indexOf(element);
  }

  // ======================================================================
  // INTERFACING
  // ======================================================================

  public interface IXYGraphProvider<I, E> extends IGraphProvider<I, E> {

    /**
     * Return the x value of each element, as the raw real value
     * 
     * @param element
     * @return
     */
    double getX(E element);

    /**
     * Return the y value of each element, as the raw real value
     * 
     * @param element
     * @return
     */
    double getY(E element);

    /**
     * Pass the tooltip that can be displayed for each element
     * 
     * @param element
     * @return
     */
    String getTooltip(E element);

    String getActivatedTooltip(E element);

  }

}
