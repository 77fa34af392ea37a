/*
 * Marker type for series used as sub-series.
 */
package eu.zenladex.gui.charts.library;

public interface ITableSubSeries extends ITableSeries {

}
