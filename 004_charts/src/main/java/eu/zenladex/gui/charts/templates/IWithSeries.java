/*
 * Model object that owns an ordered list of series, with add, remove and reorder operations.
 * ChartConverter walks the series in getSeries order.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.utils.model.IModelObject;

import java.util.List;

public interface IWithSeries<S extends ATableSeries> extends IModelObject {

	public List<S> getSeries();

	public void addSeries(S series);

	public void removeSeries(S series);

	public void moveSeriesUp(S series);

	public void moveSeriesDown(S series);

}
