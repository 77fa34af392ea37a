/*
 * Supplies, for each element, the x and y coordinates and the two tooltip texts that AXYSeries
 * plots and shows. Regression adds x values over a span and the y values for a given array of x
 * values.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import eu.zenladex.gui.plot.IGraphProvider;

public interface IXYGraphProvider<I, E> extends IGraphProvider<I, E> {

	double getX(final E elem);

	double getY(final E elem);

	String getTooltip(final E elem);

	String getActivatedTooltip(final E elem);

	interface Regression<I,E> extends IXYGraphProvider<I,E> {

		double[] calculateValuesX(double xmin, double xmax);

		double[] calculateValuesY(final double[] xValues);
	}
}
