package eu.zenladex.gui.plot.parallel;

import eu.zenladex.gui.plot.IGraphProvider;

/**
 * Provides access to some kind of data set which holds all values for instances
 * of type <code>E</code>.
 */
public interface IParallelAxisGraphProvider<I,E> extends IGraphProvider<I, E> {
	
	/**
	 * One value per element, read for this axis.
	 */
	double getValues(E element);
	
	/**
	 * Plain tooltip text for the element; getActivatedTooltip is used instead once the element is
	 * activated.
	 */
	String getTooltip(E element);
	
	/**
	 * String showed when element is activated in the plot
	 */
	String getActivatedTooltip(E element);
}
