/*
 * A table series drawn on a CartesianGraph that names its X and Y columns by string. A null or
 * empty name yields no axis column.
 */
package eu.zenladex.gui.charts.library.templates.cartesian;

import eu.zenladex.gui.charts.library.IGraphFigureTableSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public interface ICartesianTableSeries extends IGraphFigureTableSeries<ICartesianSeries<IView, Row, ?>, CartesianGraph> {
	String getX();
	String getY(); 
}
