/*
 * Table series for a ternary chart, naming the columns read for its X, Y and Z axes; TernaryChart
 * treats a null or empty name as no column.
 */
package eu.zenladex.gui.charts.library.templates.ternary;

import eu.zenladex.gui.charts.library.IGraphFigureTableSeries;
import eu.zenladex.gui.plot.templates.ternary.ITernarySeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public interface ITernaryTableSeries extends IGraphFigureTableSeries<ITernarySeries<IView, Row, ?>, TernaryGraph>
{

  public abstract String getX();

  public abstract String getY();

  public abstract String getZ();

}
