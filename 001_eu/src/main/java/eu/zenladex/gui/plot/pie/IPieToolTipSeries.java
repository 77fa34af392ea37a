package eu.zenladex.gui.plot.pie;

/**
 * Tool tip capable series
 * 
 *
 * @param <T> type of elements
 */
public interface IPieToolTipSeries<T> {

	/**
	 * Gets the tooltip of the specified element
	 */
	public  String getTooltipForPosition(T elem);
	
	/**
	 * Gets the tooltip of the specified element shown after a user action
	 */
	public  String getActivatedTooltipForPosition(T elem);
	
}
