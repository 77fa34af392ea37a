/*
 * Series properties that also hold the settings for the series' own Y axis.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisYProperties;

/**
 * XYSeries general properties
 */
public class XYYSeriesProperties extends AXYSeriesProperties implements IWithAxisYProperties {
	private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();

	@Override
	public AxisPropertiesExtended getAxisY() {
		// The same instance is returned on every call; XYYGraph uses it to sync the axis.
		return axisY;
	}
}
