package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.range.IntRange;

public interface ITernaryPlottableSeries extends ITernarySeries {

	/**
	 * MANDATORY CONTRACT: the graphics provided to this method should be have y
	 * axis oriented rectangle pixel coordinate system i.e if the graphics are
	 * flippled the following call: ig.strokeLine(0,0,1,0), ig.strokeLine(1,0,1,1) 
	 * should result in the same line
	 * 
	 * @param ig
	 * @param planeX
	 * @param planeY
	 * @param plotRect
	 */
	public abstract void plot(IGraphics ig, IntRange planeX, IntRange planeY, PlotAreaFigure.Range plotRect);

}
