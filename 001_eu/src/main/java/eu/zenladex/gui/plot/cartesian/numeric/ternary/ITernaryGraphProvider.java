package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.gui.plot.IGraphProvider;

/**
 * This interface provides specific status associated to a element of the series
 * 
 *
 * @param <I> : the type of input to the provider
 * @param <E> : the type of element provided by the provider
 */
public interface ITernaryGraphProvider<I, E> extends IGraphProvider<I,E> {

	/**
	 * Supplies the three coordinates of an element, plus its basic tooltip and its activated
	 * tooltip.
	 */
	public abstract double getX(E out);

	public abstract double getY(E out);

	public abstract double getZ(E out);

	public abstract String getTooltip(E out);
	public abstract String getActivatedTooltip(E out);

}
