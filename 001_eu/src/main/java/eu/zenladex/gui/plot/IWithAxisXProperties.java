package eu.zenladex.gui.plot;

/**
 * Implemented by graphs that expose an X axis.
 */
public interface IWithAxisXProperties{

	/**
	 * Returns the axis X properties
	 */
	public AxisPropertiesExtended getAxisX();
}
