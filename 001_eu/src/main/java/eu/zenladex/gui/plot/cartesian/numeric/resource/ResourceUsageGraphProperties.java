/*
 * Graph settings for ResourceUsageGraph: a Y-axis property object created once and kept for the
 * object's lifetime, and no legend settings, which matches the graph having no legend.
 */
package eu.zenladex.gui.plot.cartesian.numeric.resource;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;

public class ResourceUsageGraphProperties extends ANumericGraphProperties implements IWithAxisYProperties {

    private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();

    @Override
    public AxisPropertiesExtended getAxisY() {
        return axisY;
    }

    @Override
    public LegendProperties getLegend() {
        return null;
    }
}
