package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * This interface provides specific status associated to a element of the series
 * 
 *
 * @param <I> : the type of input to the provider
 * @param <E> : the type of element provided by the provider
 */
public interface ITernaryBubbleGraphProvider<I, E> extends IGraphProvider<I,E> {
	
	/**
	 * Supplies the three ternary coordinates of an element, together with its bubble size and
	 * intensity.
	 */
	public abstract double getX(E out);

	public abstract double getY(E out);

	public abstract double getZ(E out);

	public abstract double getArea(E out);
	
	public abstract double getIntensity(E out);
	
	/**
	 * Maps an intensity value within the given range to the bubble colour.
	 */
	public abstract RGBA calculateColor(DoubleRange range, double value);


	public abstract String getTooltip(E out);
	public abstract String getActivatedTooltip(E out);

}
