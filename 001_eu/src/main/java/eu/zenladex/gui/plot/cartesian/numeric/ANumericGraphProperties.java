/*
 * Base settings for numeric graphs, adding one extended x-axis properties object created with the
 * instance and returned by getAxisX.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisXProperties;

public abstract class ANumericGraphProperties extends AGraphFigureProperties implements IWithAxisXProperties {

	private final AxisPropertiesExtended axisX = new AxisPropertiesExtended();

	@Override
	public AxisPropertiesExtended getAxisX() {
		return this.axisX;
	}

}
