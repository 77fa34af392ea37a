/*
 * Scatter graph providers are plain XY graph providers with nothing added.
 */
package eu.zenladex.gui.plot.series.scatter;

import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;

public interface IScatterGraphProvider<I, E> extends AXYSeries.IXYGraphProvider<I, E> {
	// Nothing specific
}
