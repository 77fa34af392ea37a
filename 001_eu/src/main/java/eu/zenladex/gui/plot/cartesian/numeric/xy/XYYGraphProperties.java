/*
 * Graph properties that hold a single legend configuration for the X/Y/Y graph.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;

/**
 * XYGraphSpecificProperties
 */
public class XYYGraphProperties extends ANumericGraphProperties {
	private final LegendProperties legend = new LegendProperties();

	@Override
	public LegendProperties getLegend() {
		// Returns the same instance on every call, so changes to it persist.
		return legend;
	}
}
