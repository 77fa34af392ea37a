/*
 * Adds an extended Y axis and a color legend to the numeric graph settings; each is created once
 * per instance and the same object is always returned, so callers change them in place.
 */
package eu.zenladex.gui.plot.cartesian.numeric.cluster;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.ColorLegendProperties;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;

public class ClusterGraphProperties extends ANumericGraphProperties implements
    IWithAxisYProperties {
  private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();

  @Override
  public AxisPropertiesExtended getAxisY() {
    return axisY;
  }

  private final ColorLegendProperties legend = new ColorLegendProperties();

  @Override
  public ColorLegendProperties getLegend() {
    return legend;
  }

}
