/*
 * Series that draws itself given target pixel ranges for x and y and the y domain it is plotted
 * against.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.range.IntRange;

public interface INumericPlottableSeries extends ICartesianSeries {

	void plot(IGraphics g, IntRange xTarget, IntRange yTarget, PlotAreaFigure.Range yDomain);
}
