/*
 * Horizontal bar chart variant that keeps every AHorizontalBarChart behaviour and changes only its
 * icon, serialized name and configuration flags.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;

public class HorizontalNormalizedBarChart<T extends Comparable<?>> extends AHorizontalBarChart<T> {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.horizontalNormalizedBarChart";
	static final int serializedVersion = 1;

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_HNRMBAR16;
	}

	@Override
	protected BarGraphProperties createConfiguration() {
		// Both flags true; the cumulative variant sets only the first.
		return new BarGraphProperties(true, true);
	}
}
