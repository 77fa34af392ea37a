/*
 * Category graph provider for area charts that also supplies plain and activated tooltip texts per
 * element.
 */
package eu.zenladex.gui.plot.cartesian.category.area;

import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;

public interface IAreaGraphProvider<I, E, T> extends ICategoryGraphProvider<I, E, T> {

	String getTooltip(E elem);
	
	String getActivatedTooltip(E elem);
	
}
