/*
 * Series that itself holds and reorders nested series.
 */
package eu.zenladex.gui.charts.library;

public interface ITableSeriesWithSeries<S extends ITableSeries> extends ITableSeries, IWithSeries<S> {
    
}
