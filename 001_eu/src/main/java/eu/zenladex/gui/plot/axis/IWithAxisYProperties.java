package eu.zenladex.gui.plot.axis;

/**
 * For models that have properties of a Y axis.
 *
 */
public interface IWithAxisYProperties {

	/**
	 * Returns the settings of the Y axis.
	 */
	AxisPropertiesExtended getAxisY();

}
