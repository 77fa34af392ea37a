/*
 * Category graph provider that also supplies two tooltip strings per element, from getTooltip and
 * getActivatedTooltip.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;

public interface IBarGraphProvider<I, E, T> extends ICategoryGraphProvider<I, E, T> {

	String getTooltip(E element);
	public String getActivatedTooltip(E element);

}
