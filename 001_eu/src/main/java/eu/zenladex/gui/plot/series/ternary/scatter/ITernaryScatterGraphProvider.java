/*
 * Supplies the three ternary coordinates and both tooltip texts for each element of the input.
 */
package eu.zenladex.gui.plot.series.ternary.scatter;

import eu.zenladex.gui.plot.IGraphProvider;

public interface ITernaryScatterGraphProvider<I, E> extends IGraphProvider<I, E> {

	double getX(E element);

	double getY(E element);

	double getZ(E element);

	String getTooltip(E element);

	String getActivatedTooltip(E element);
}
