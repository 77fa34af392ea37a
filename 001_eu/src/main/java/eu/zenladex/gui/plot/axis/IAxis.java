/*
 * Gives read access to the AxisProperties that configure an axis.
 */
package eu.zenladex.gui.plot.axis;

public interface IAxis {

	AxisProperties getProperties();

}
