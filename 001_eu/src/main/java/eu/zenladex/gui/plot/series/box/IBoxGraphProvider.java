package eu.zenladex.gui.plot.series.box;

import eu.zenladex.gui.plot.IGraphProvider;

/**
 * Supplies per-element category, min, max and mean to a box series.
 */
public interface IBoxGraphProvider<I, E> extends IGraphProvider<I, E> {

	/**
	 * A null category or an invalid number makes the series skip the element.
	 */
	public String getCategory(E e);
	public double getMin(E e);
	public double getMax(E e);
	public double getMean(E e);
	
	/**
	 * @returns Basic tooltip provided by data elements (not configured by
	 *          ILabelProvider!)
	 */
	String getTooltip(E elem);

}
