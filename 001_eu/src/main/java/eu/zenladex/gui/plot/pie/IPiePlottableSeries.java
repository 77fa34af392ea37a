package eu.zenladex.gui.plot.pie;

import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.range.IntRange;

/**
 * Interface for a plottable profile. 
 * It permits to handles all type of plot (pie and donut)
 * 
 *
 */
public interface IPiePlottableSeries {

	
	/**
	 * Plots the curve points on the passed graphics
	 * 
	 * @param g
	 *            graphics draw2d graphics on which to paint
	 */
	public abstract void plot(IGraphics g, IntRange hRange, IntRange vRange, int startPx, int endPx, boolean countHole, RGB defaultColor);
	
}
