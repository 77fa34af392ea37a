/*
 * Declares the common base of standard and regression uniform bubble series, requiring each to
 * expose bubble series properties.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleSeriesProperties;

public abstract class UniformBubbleTableSeries
	extends ABubbleTableSeries
	implements IWithProperties<BubbleSeriesProperties> {

	@Override
	public abstract BubbleSeriesProperties getProperties();

}
