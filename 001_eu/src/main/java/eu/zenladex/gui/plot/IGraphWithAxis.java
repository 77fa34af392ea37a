package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.axis.IAxis;

/**
 * Defines methods for a graph not only containing series but having axis on which this
 * series can be placed
 *
 * @param <A> type of axis to be used on this graph.
 */
public interface IGraphWithAxis<A extends IAxis> extends IGraph {

	/**
	 * @return all axis defined in this graph.
	 */
	Iterable<A> getAxis();

	/**
	 * Reorders the axis. If the graph already has some axis, they are now orderd to match the order given here.
	 * Existing axis not present in the order will be removed, new axis already existing in the graph will be added.
	 *
	 * @param axes in new order. All axis in it, which are not previously in this graph, are simply added
	 */
	void setAxisOrder(Iterable<A> axes);

	/**
	 * Creates a new axis without connecting it to a serie.
	 *
	 * @return newly created axis ready to be used and already added to the graph.
	 */
	A create();

	/**
	 * Creates a new axis with a given axis-properties object.
	 * <p>This will create a copy of given properties and does not retain the original properties in any way.</p>
	 *
	 * @param properties properties to copy.
	 * @return newly created axis ready to be used and already added to the graph.
	 */
	A create(AxisPropertiesExtended properties);

	/**
	 * Removes the given axis from this graph.
	 */
	void remove(A axis);

}
