package eu.zenladex.gui.plot.series.area;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Data provider for area series; T is the category type returned for each element.
 */
public interface IAreaGraphProvider<I, E, T> extends ICategoryGraphProvider<I, E> {

	/**
	 * Returns the category of the value represented by <code>element</code>. <br>
	 * Can be null for no category
	 */
	@Override
	@Nullable
	public T getCategory(E element);

	/** Returns the value of the value represented by <code>element</code>. */
	@Override
	public double getValue(E element);

	/** Returns the current tooltip for a value */
	public String getTooltip(E element);

	/** Returns the activated toolTips */
	public String getActivatedTooltip(E element);

}
