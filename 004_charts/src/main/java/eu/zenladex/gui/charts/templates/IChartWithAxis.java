/*
 * Contract for charts laid out along an ordered list of table axes plus one table graph.
 * createAxis only builds an axis, and the axis must then be passed to addAxis, as the converter
 * does.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.templates.utils.ATableAxis;
import eu.zenladex.gui.charts.templates.utils.ATableGraph;

import java.util.List;

public interface IChartWithAxis<A extends ATableAxis, G extends ATableGraph> extends IChart {

	public List<A> getAxis();

	public A createAxis();

	public void addAxis(A axis);

	public void removeAxis(A axis);

	public void moveAxisUp(A axis);

	public void moveAxisDown(A axis);

	public G getTableGraph();
}
