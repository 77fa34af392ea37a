package eu.zenladex.gui.plot.axis;

/**
 * For models that have properties of a X axis.
 *
 */
public interface IWithAxisXProperties {

	/**
	 * Returns the settings of the X axis.
	 */
	AxisPropertiesExtended getAxisX();

}
