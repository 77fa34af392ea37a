/*
 * Numeric graph properties plus a y axis and a legend. Each is created once per instance, and its
 * getter returns that same object on every call.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;

public class XYGraphProperties extends ANumericGraphProperties implements
		IWithAxisYProperties {

	private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();

	@Override
	public AxisPropertiesExtended getAxisY() {
		return this.axisY;
	}

	private final LegendProperties legend = new LegendProperties();

	@Override
	public LegendProperties getLegend() {
		return this.legend;
	}

}
