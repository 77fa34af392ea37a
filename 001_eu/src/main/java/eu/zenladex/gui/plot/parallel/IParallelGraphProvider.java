package eu.zenladex.gui.plot.parallel;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * Provides access to some kind of data set which holds all values for instances
 * of type <code>E</code>.
 */
public interface IParallelGraphProvider<I,E> extends IGraphProvider<I, E> {
	
	/**
	 * Gets the intensity respect to the input element and the graph parameter.
	 * The intensity is double value and the graph interprete it. For example the parameter 
	 * max and min can be calculated from the input element (just calculated one time) and linear 
	 * interpolation could be use. 
	 * The intensity could be return for example between 0 and 1 (0-------1) and is the graph fuction colorize base on percentage
	 * the colour format width length in pixel e.g. 0-10 10 pixel width length.
	 * User can not apply difference between the intensity in the same parallel coordiante. IT SHOWS RELATIVE TO MAX E MIN in every parallel coord.
	 */
	double getIntensity(E element);
	
	/**
	 * Gets the RGBA color relative to a position e.g. (0.6)
	 */
	RGBA calculateColor(DoubleRange domain, double intensity);
}
