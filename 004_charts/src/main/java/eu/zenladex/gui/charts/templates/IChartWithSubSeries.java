/*
 * Chart whose series contain sub-series. createSubSeries builds one, and addSubSeries attaches it
 * under a given parent series.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;

public interface IChartWithSubSeries<SS extends ATableSeries, S extends ITableSeriesWithSeries<SS>> extends IChart {

	public SS createSubSeries();

	public void addSubSeries(SS subSeries, S series);

}
