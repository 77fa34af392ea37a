package eu.zenladex.gui.plot.series.bar;

import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Supplies, for each element, the category and value used to place the bars, plus the tooltip
 * texts.
 */
public interface IBarGraphProvider<I, E> extends ICategoryGraphProvider<I, E> {

	@Override
	@Nullable
	public Object getCategory(E xAxisElement);

	@Override
	public double getValue(E yAxisElement);

	/**
	 * Provide the tooltip of the element - can be multi-line
	 */
	public String getTooltip(E yAxisElement);

	/**
	 * Provide the tooltip of the element when it is activated (clicked) - can be multi-line
	 */
	public String getActivatedTooltip(E yAxisElement);
}
