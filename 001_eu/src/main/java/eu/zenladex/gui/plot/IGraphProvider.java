package eu.zenladex.gui.plot;

/**
 * All plot-series require a graph provider for extracting information about the data-ranges and
 * to draw the data into a canvas.
 *
 * All methods are executed on the plot-graphs UI-Thread. So there is no need to synchronize anything in this methods, but
 * the users have to do so by himself to prevent all other UI access.
 *
 * @param <I> input class of the data.
 * @param <E> element class of the data points.
 */
public interface IGraphProvider<I, E> {

	/**
	 * Called before the plot-series redraws se the data
	 *
	 * you can add/remove listener to this input if needed.
	 */
	void inputChanged(I oldInput, I newInput);

}
