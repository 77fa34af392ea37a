/*
 * Gives an axis of the table graph its own extended axis properties object, created with the
 * instance and returned as the same reference by getProperties, plus the class name used for
 * serialization.
 */
package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.templates.utils.ATableAxis;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithProperties;

public class ParallelTableAxis extends ATableAxis implements IWithProperties<AxisPropertiesExtended> {

	// ------- Properties
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.parallelAxis";
	
	// ------- Members
	private final AxisPropertiesExtended axisProperties = new AxisPropertiesExtended();

	public ParallelTableAxis() {
	}

	// ------- Properties
	public AxisPropertiesExtended getProperties() {
		return axisProperties;
	}

}
