/*
 * Bundles a Cartesian graph's settings: one extended property set each for the x and y axes and
 * one for the legend. All three are created once in the constructor, and the getters always return
 * those same instances, which the graph and its axes subscribe to.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.AGraphFigureProperties;

public class CartesianGraphProperties extends AGraphFigureProperties implements IWithAxisXProperties, IWithAxisYProperties {

	private final AxisPropertiesExtended axisX;
	private final AxisPropertiesExtended axisY;

	public CartesianGraphProperties() {
		axisX = new AxisPropertiesExtended();
		axisY = new AxisPropertiesExtended();
		legend = new LegendPropertiesExtended();
	}

	@Override
	public AxisPropertiesExtended getAxisY() {
		return axisY;
	}

	/**
	 * Although declared after the constructor, this final field is assigned there together with
	 * both axis sets.
	 */
	private final LegendPropertiesExtended legend;

	@Override
	public LegendPropertiesExtended getLegend() {
		return legend;
	}

	@Override
	public AxisPropertiesExtended getAxisX() {
		return axisX;
	}
}
