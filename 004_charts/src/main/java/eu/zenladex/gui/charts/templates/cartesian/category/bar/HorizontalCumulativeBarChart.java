/*
 * Horizontal bar chart variant that reuses all AHorizontalBarChart behaviour and differs only in
 * its icon, serialized name and configuration flags.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;

public class HorizontalCumulativeBarChart<T extends Comparable<?>> extends AHorizontalBarChart<T> {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.horizontalCumulativeBarChart";
	static final int serializedVersion = 1;

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_HCUMBAR16;
	}

	@Override
	protected BarGraphProperties createConfiguration() {
		// Flags true, false; the normalized variant passes true, true.
		return new BarGraphProperties(true, false);
	}
}
