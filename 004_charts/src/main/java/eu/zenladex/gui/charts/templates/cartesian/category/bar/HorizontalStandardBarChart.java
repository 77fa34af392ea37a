/*
 * Horizontal bar chart variant built on AHorizontalBarChart, differing only in its icon,
 * serialized name and default-constructed configuration.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;

public class HorizontalStandardBarChart<T extends Comparable<?>> extends AHorizontalBarChart<T> {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.horizontalBarChart";
	static final int serializedVersion = 1;

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_HBAR16;
	}

	@Override
	protected BarGraphProperties createConfiguration() {
		// Uses the no-argument constructor, unlike the cumulative and normalized variants, which
		// pass flags.
		return new BarGraphProperties();
	}
}
