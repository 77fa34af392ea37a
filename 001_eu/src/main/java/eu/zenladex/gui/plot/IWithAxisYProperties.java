package eu.zenladex.gui.plot;

/**
 * Implemented by graphs that expose a Y axis.
 */
public interface IWithAxisYProperties {

	/**
	 * Returns the axis Y properties
	 */
	public AxisPropertiesExtended getAxisY();

}
