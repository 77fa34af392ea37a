/*
 * Chart able to attach a sub-series to a parent series.
 */
package eu.zenladex.gui.charts.library;

public interface IChartWithSubSeries<SS extends ITableSeries, S extends ITableSeriesWithSeries<SS>> {

    public void addSubSeries(SS ss, S s);

}
