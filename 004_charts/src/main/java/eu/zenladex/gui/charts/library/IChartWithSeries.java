/*
 * Chart that holds a list of table series it can reorder.
 */
package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.charts.IChart;

public interface IChartWithSeries<S extends ITableSeries> extends IChart, IWithSeries<S> {

}
