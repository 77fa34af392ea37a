/*
 * A cartesian sub-series whose X column can be set from its parent series.
 */
package eu.zenladex.gui.charts.library.templates.cartesian;

import eu.zenladex.gui.charts.library.ITableSubSeries;

public interface ICartesianTableSubSeries extends ICartesianTableSeries, ITableSubSeries {
	void setX(String x); 
}
