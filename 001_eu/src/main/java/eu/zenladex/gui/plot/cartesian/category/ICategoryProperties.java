package eu.zenladex.gui.plot.cartesian.category;

/**
 * Certain properties are classical and are used for every classical category graph like bar
 * or pie graph. This interface allows to get data about these properties independently of
 * the way it is computed.
 * 
 */
public interface ICategoryProperties {
	/** Space between two margin : to make an example with a bar graph, this is the
	 * space between two categories of bars.
	 */
	int getMarginSpaceWeight();
	/** Width of one bar in a bargraph for example, the place taken by a category
	 * is USUALLY the sum of marginspaceweight, nbelement * barweight, innerspaceweight */
	int getBarWeight();
	/** Space inside two bars of the same category */
	int getInnerSpaceWeight();
}
