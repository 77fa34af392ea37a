/*
 * Regression sub-series of a gradient bubble series: it keeps the gradient settings of its base
 * type but holds BubbleRegressionSeriesProperties in place of the standard bubble properties.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleRegressionSeriesProperties;

public class GradientBubbleTableRegressionSeries extends GradientBubbleTableSeries {

	// -- serialization --

	/** the full name of this class */
	final static String serializedClassName = "eu.zenladex.nexus.gui.charts.gradientBubbleRegressionSeries";

	// -- properties --

	private final BubbleRegressionSeriesProperties seriesProperties = new BubbleRegressionSeriesProperties();

	@Override
	public BubbleRegressionSeriesProperties getProperties() {
		return seriesProperties;
	}
}
