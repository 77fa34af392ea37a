package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinear;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * @see SingleAxis
 */
class SingleAxisPlottable<I, E> {

  /**
   * Starts empty, so plotting before the first updateTicks draws no ticks instead of failing.
   */
  private double[] ticks = new double[] {};

  private final IntRange hRange;
  private final IntRange vRange;

  private final int numTicks; // number of desired tick segments
  private final int minNumTickHint;
  private final int maxNumTickHint; // hints for minimum and maximum number of ticks per major tick segment
  private final double angle;

  private final double sinAngle;
  private final double cosAngle;

  private final SingleAxis<I, E> axis;

  private final DoubleRange domain;

  private final ConverterCont converter;

  public SingleAxisPlottable(SingleAxis<I, E> axis, IntRange hRange, IntRange vRange, int numTicks, int minNumTickHint, int maxNumTickHint, double angle) {
    this.axis = axis;
    domain = axis.getDomain();
    converter = axis.getConverter();
    this.hRange = hRange;
    this.vRange = vRange;
    this.numTicks = numTicks;
    this.minNumTickHint = minNumTickHint;
    this.maxNumTickHint = maxNumTickHint;
    this.angle = angle;

    // Sine and cosine are computed once here because every tick mark and label uses them.
    sinAngle = Math.sin(this.angle);
    cosAngle = Math.cos(this.angle);
  }

  public SingleAxis<?, ?> getAxis() {
    return axis;
  }

  public AxisPropertiesExtended getAxisProperties() {
    return axis.getProperties();
  }

  /*
   * @return the graph properties of this axis
   */
  protected MultiAxisGraphProperties getGraphProperties() {
    return axis.graph.getProperties();
  }

  /**
   * Updates the ticks of this axes
   * 
   * @param numMinTick is the minimum number of ticks
   * @param numMaxTick is the maximum number of ticks
   */
  protected void updateTicks(int numMinTick, int numMaxTick) {
    // Without a domain there is nothing to subdivide, so the ticks become an empty array rather
    // than keeping the previous ones.
    if (domain == null) {
      ticks = new double[0];
    } else {
      ticks = MultiAxisUtils.getTicks(domain, converter, numTicks, numMinTick, numMaxTick);
    }
  }

  /**
   * @return the maximum number of ticks
   */
  public int getMaxNumTickHint() {
    return maxNumTickHint;
  }

  /**
   * @return the minimum number of ticks
   */
  public int getMinNumTickHint() {
    return minNumTickHint;
  }

  /**
   * Note: {@link #updateTicks(int, int)} must be called first.
   * 
   * @return the tick locations for this axis
   */
  public double[] getTicks() {
    return ticks;
  }

  /**
   * @return the range of values on the x-axis projected to pixels
   */
  public IntRange getHRange() {
    return hRange;
  }

  /**
   * @return the range of values on the y-axis projected to pixels
   */
  public IntRange getVRange() {
    return vRange;
  }

  /**
   * Paints the axis on the graphics interface
   */
  public void plot(IGraphics g) {
    FontDescriptor fontBase = getAxisProperties().getFontName();
    FontDescriptor fontTicks = getAxisProperties().getFontTicks();
    g.setForegroundColor(getAxisProperties().getAxisColor());
    Point orig = new Point(hRange.start, vRange.start);
    Point end = new Point(hRange.end, vRange.end);
    if (getAxisProperties().getAxisStyle().isEnabled()) {
      g.setLineStyle(getAxisProperties().getAxisStyle());
      g.setLineWidth(getAxisProperties().getAxisWidth());
      g.drawLine(orig.x, orig.y, end.x, end.y);
    }
    if (domain != null) {
      g.setLineWidth((float) 1.0);
      g.setFont(fontTicks);
      for (double d : getTicks()) {
        // Tick positions go through the axis converter both horizontally and vertically, so they
        // line up with the data points.
        int hPixel = (int) converter.valueToPixel(domain, d, hRange);
        int vPixel = (int) converter.valueToPixel(domain, d, vRange);
        createMark(g, axis.format(d), hPixel, vPixel, cosAngle, sinAngle, fontTicks);
      }
    }
    String axisName = getAxisProperties().getAxisName();
    if (!Strings.isNullOrEmpty(axisName)) {
      g.setFont(fontBase);
      if (getGraphProperties().isRadial()) {
        // In radial mode, axes with angles in [0, PI) put the name 15 pixels above the end point
        // and all other angles put it 15 pixels below, so the label stays outside the plot.
        if (angle >= 0 && angle < Math.PI) {
          g.drawText(axisName, end.x - Utils.getStringWidth(fontBase, axisName) / 2,
              end.y - Utils.getStringHeight(fontBase, axisName) - 15);
        } else {
          g.drawText(axisName, end.x - Utils.getStringWidth(fontBase, axisName) / 2, end.y + 15);
        }
      } else {
        // A non-radial axis puts its name centred under the origin, 15 pixels below.
        g.drawText(axisName, orig.x - Utils.getStringWidth(fontBase, axisName) / 2, orig.y + 15);
      }
    }
  }

  /**
   * Paints a single tick of the axis on the graphics interface
   * 
   * @param g is the graphics interface
   * @param value is the label of the tick
   * @param px is the horizontal position of the tick
   * @param py is the vertical position of the tick
   */
  private void createMark(IGraphics g, String value, int px, int py, double cosAngle, double sinAngle, FontDescriptor font) {
    // The tick mark is 5 pixels long, drawn along (sin, cos) of the axis angle, so its direction
    // follows the rotation of the axis.
    g.drawLine(px, py, px + (int) Math.round(sinAngle * 5), py + (int) Math.round(cosAngle * 5));
    int width = Utils.getStringWidth(font, value);
    int height = Utils.getStringHeight(font, value);
    // The label is centred on the tick and pushed 10 pixels plus half its own size along the same
    // direction; for example a 20 pixel wide label at angle zero moves 0 horizontally and 10 plus
    // half its height vertically.
    g.drawText(value, px - width / 2 + (int) Math.round(sinAngle * (10 + width / 2)), py - height / 2 + (int) Math.round(cosAngle * (10 + height / 2)));
  }

  /**
   * The elements within the given radius of a position
   * 
   * @param hRange is the active horizontal range in pixels
   * @param vRange is the active vertical range in pixels
   * @param x is the horizontal position in pixels
   * @param y is the vertical position in pixels
   * @param radius is the radius in pixels
   */
  public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius) {
    MultiAxisGraph<?, ?> g = axis.graph;

    // With no values there is nothing to hit-test, so an empty immutable set is returned.
    if (g.nValues <= 0) {
      return ImmutableSet.of();
    }

    // Column of vValues that holds this axis's value for each row.
    int index = g.indices.get(axis);
    List<E> elems = Lists.newLinkedList();

    for (int i = 0; i < g.nValues; i++) {
      double vVal = g.vValues[i][index];
      E eVal = (E) g.eValues[i];

      // The hit test is a square of side 2 * radius around the point, not a circle.
      double dx = Math.abs(x - valueToPixelX(vVal));
      double dy = Math.abs(y - valueToPixelY(vVal));

      if (dx <= radius && dy <= radius) {
        elems.add(eVal);
      }
    }

    return elems;
  }

  /**
   * Returns the tooltip points for this axis
   */
  public List<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
    List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();
    for (E e : getElements(hRange, vRange, x, y, radius)) {
      // Only elements the selection provider reports as selected produce a tooltip.
      if (axis.graph.selectionProvider.isSelected(e)) {
        tooltips.add(new IChartTooltip.TooltipPoint<>(e, axis));
      }
    }
    return tooltips;
  }

  /**
   * Computes the elements on the position near the investigated point
   */
  public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
    // The marker size is used as the hit radius, so a click anywhere on a drawn marker finds its
    // element.
    return getElements(hRange, vRange, x, y, getGraphProperties().getMarkerSize());
  }

  /**
   * Computes the elements within the given area
   */
  public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
    MultiAxisGraph<?, ?> g = axis.graph;

    if (g.nValues <= 0) {
      return ImmutableSet.of();
    }

    // The marker size widens the area on every side, so markers touching the edge of the selection
    // still count.
    int tolerance = g.properties.getMarkerSize();

    int index = g.indices.get(axis);
    List<E> elems = Lists.newLinkedList();

    for (int i = 0; i < g.nValues; i++) {
      double vVal = g.vValues[i][index];
      E eVal = (E) g.eValues[i];

      // Pixel positions are truncated to int and taken as absolute values before the containment
      // test.
      int xPx = (int) Math.abs(valueToPixelX(vVal));
      int yPx = (int) Math.abs(valueToPixelY(vVal));

      if (hArea.contained(xPx, tolerance) && vArea.contained(yPx, tolerance)) {
        elems.add(eVal);
      }
    }

    return elems;
  }

  /**
   * Converts a numerical value on the horizontal scale to the canvas position
   */
  public double valueToPixelX(double v) {
    return converter.valueToPixel(domain, v, hRange);
  }

  /**
   * Converts a numerical value on the vertical scale to the canvas position
   */
  public double valueToPixelY(double v) {
    return converter.valueToPixel(domain, v, vRange);
  }

}
