package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleSeriesProperties;

/**
 * Series of a Uniform Bubble Chart for the ITableManager block<br>
 * 
 */
public class XYZUniformBubbleTableSeries extends AXYZBubbleTableSeries implements IWithProperties<XYZBubbleSeriesProperties> {

  /** The serialized class name */
  static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzUniformBubbleSeries";

  /** The series properties. */
  private final XYZBubbleSeriesProperties seriesProperties = new XYZBubbleSeriesProperties();

  @Override
  public XYZBubbleSeriesProperties getProperties_2() {
    return seriesProperties;
  }

  @Override
  public Object getProperties() {
    // The same instance is returned as from getProperties_2(), which the "properties." editor
    // bindings rely on.
    return getProperties_2();
  }
}
