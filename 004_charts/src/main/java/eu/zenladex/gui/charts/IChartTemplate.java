package eu.zenladex.gui.charts;

/**
 * Describes one chart type that can be offered for creation; the id is the lookup key used by the
 * chart manager.
 */
public interface IChartTemplate {
	/**
	 * 
	 * @return a unique identifier for this chart template
	 */
	public String getId();

	/**
	 * 
	 * @return the human readable name to display in the GUI for this chart template type
	 */
	public String getName();

	/**
	 * 
	 * @return the class that is associated with this chart template
	 */
	public Class<? extends IChart> getType();
}
