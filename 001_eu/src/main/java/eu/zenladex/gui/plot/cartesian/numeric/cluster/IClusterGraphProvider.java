package eu.zenladex.gui.plot.cartesian.numeric.cluster;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Graph provider for cluster graph.
 * 
 * @param <I>
 *            Input type for data
 * @param <E>
 *            Elements type
 */
public interface IClusterGraphProvider<I, E> extends IGraphProvider<I, E> {

	/**
	 * Retrieve the X value.
	 * 
	 * @param element
	 *            Element
	 * @return the x value.
	 */
	double getX(E element);

	/**
	 * Retrieve the Y value
	 * 
	 * @param element
	 *            Element
	 * @return the y value.
	 */
	double getY(E element);

	/**
	 * Retrieve the cluster value.
	 * 
	 * @param element
	 *            Element to get cluster.
	 * @return the cluster value.
	 */
	double getCluster(E element);

	/**
	 * Calculate the color for a value.
	 * 
	 * @param range
	 *            Range of the values.
	 * @param value
	 *            Considered value.
	 * @return the color for the value.
	 */
	RGBA calculateColor(DoubleRange range, double value);

	/**
	 * Retrieve a tooltip for the element.
	 * 
	 * @param element
	 *            Considered element.
	 * @return the tooltip for the element, or <code>null</code> if none.
	 */
	String getTooltip(E element);

	/**
	 * Retrieve a highlighted tooltip for the element.
	 * 
	 * @param element
	 *            Considered element.
	 * @return the tooltip for the element, or <code>null</code> if none.
	 */
	String getActivatedTooltip(E element);

}
