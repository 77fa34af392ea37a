/*
 * A table axis that can also create and configure its viewer axis on a graph of the matching type.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.library.ITableAxis;
import eu.zenladex.gui.plot.IGraphWithAxis;
import eu.zenladex.gui.plot.axis.IAxisViewer;

public interface ITableAxisViewer<A extends IAxisViewer<?, ?, ?>, G extends IGraphWithAxis<A>> extends ITableAxis {

	A createAxisAndConfigure(G graph);
	
}
