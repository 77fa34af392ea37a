/*
 * Series that itself holds sub-series, as required by IChartWithSubSeries.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.templates.utils.ATableSeries;

public interface ITableSeriesWithSeries<S extends ATableSeries> extends IWithSeries<S> {

}
