/*
 * Defines a regression sub-series of a uniform bubble chart, differing from its parent type only
 * in holding regression-specific bubble properties returned by getProperties.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleRegressionSeriesProperties;

public class UniformBubbleTableRegressionSeries
	extends UniformBubbleTableSeries {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.uniformBubbleRegressionSeries";


	private final BubbleRegressionSeriesProperties seriesProperties =
			new BubbleRegressionSeriesProperties();

	@Override
	public BubbleRegressionSeriesProperties getProperties() {
		return seriesProperties;
	}

}
