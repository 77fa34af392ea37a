package eu.zenladex.gui.charts;

import eu.zenladex.gui.charts.library.ITableSeries;

import org.eclipse.swt.graphics.Image;

/**
 * Describes one series type offered in the GUI; the id is the lookup key used by the chart
 * manager.
 */
public interface ISeriesTemplate {
	/**
	 * 
	 * @return a unique identifier for this series template
	 */
	public String getId();

	/**
	 * 
	 * @return the human readable name to display in the GUI for this series template type
	 */
	public String getName();

	/**
	 * Intended for the coherent display in the gui of this series template
	 * 
	 * @return the icon that may be used to display this series template type
	 */
	public Image getIcon();
	
	/**
	 * 
	 * @return the class that is associated with this series template
	 */
	public Class<? extends ITableSeries> getType();
}
