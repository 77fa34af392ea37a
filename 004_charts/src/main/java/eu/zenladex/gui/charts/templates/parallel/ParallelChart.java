package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.ImgIChart;

/**
 * A basic parallel chart, which can be used
 */
public class ParallelChart extends AParallelChart {

	/**
	 * Name and version used to identify this chart type when it is serialized; changing them makes
	 * older saved charts unreadable.
	 */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.parallelChart";
	static final int serializedVersion = 1;

	/**
	 * Create a new parallel chart
	 */
	public ParallelChart() {
		markDirtyManager.subscribe(this);
		// This chart type is drawn with straight axes, not radially.
		properties.setRadial(false);
	}

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_PARALLEL16;
	}
}
