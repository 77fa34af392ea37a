/*
 * Declares a cartesian series that draws itself through IGraphics, given the selected horizontal
 * and vertical pixel ranges, origin pixels and available plot space.
 */
package eu.zenladex.gui.plot.cartesian.category;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.range.IntRange;

public interface ICategoryPlottableSeries extends ICartesianSeries {
	void plot(IGraphics graphics, IntRange hSelected, IntRange vSelected, int hOrigine, int vOrigine,
			PlotAreaFigure.Range availableSpace);
}
