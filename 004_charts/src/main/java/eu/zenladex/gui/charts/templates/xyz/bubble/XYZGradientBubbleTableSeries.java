/*
 * Holds the state of a gradient bubble series: the shared bubble series properties, plus a
 * gradient choice with its start and end colors. Each setter stores the new value and then fires a
 * property change under the field's name. The graph provider and the gradient editor both rely on
 * those names. By default the series uses the RAINBOW_UP gradient, with its begin and end colors
 * at alpha 1.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleSeriesProperties;
import eu.zenladex.gui.utils.RGBA;

/**
 * Series of a Gradient Bubble Chart for the ITableManager block<br>
 * 
 */
public class XYZGradientBubbleTableSeries extends AXYZBubbleTableSeries implements IWithProperties<XYZBubbleSeriesProperties> {

  /** The serialized class name */
  static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzGradientBubbleSeries";

  /** The series properties. */
  private final XYZBubbleSeriesProperties seriesProperties = new XYZBubbleSeriesProperties();
  /**
   * The two default colors below are taken from this same gradient's endpoints, so the initial
   * state is consistent.
   */
  private Gradient gradient = Gradient.RAINBOW_UP;
  private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1);
  private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1);

  @Override
  public XYZBubbleSeriesProperties getProperties_2() {
    return seriesProperties;
  }

  public Gradient getGradient() {
    return gradient;
  }

  public void setGradient(Gradient gradient) {
    Gradient old = this.gradient;
    this.gradient = gradient;
    // The string must stay "gradient", because that is the name the graph provider subscribes to.
    firePropertyChange("gradient", old, gradient);
  }

  public RGBA getColorStart() {
    return colorStart;
  }

  public void setColorStart(RGBA colorStart) {
    RGBA old = this.colorStart;
    this.colorStart = colorStart;
    firePropertyChange("colorStart", old, colorStart);
  }

  public RGBA getColorEnd() {
    return colorEnd;
  }

  public void setColorEnd(RGBA colorEnd) {
    RGBA old = this.colorEnd;
    this.colorEnd = colorEnd;
    firePropertyChange("colorEnd", old, colorEnd);
  }

  @Override
  public Object getProperties() {
    // Returns the same object as getProperties_2, with the less specific Object type.
    return getProperties_2();
  }
}
