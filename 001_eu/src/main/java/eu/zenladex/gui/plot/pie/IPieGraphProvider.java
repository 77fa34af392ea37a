package eu.zenladex.gui.plot.pie;

import eu.zenladex.gui.plot.IGraphProvider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Interface for a pie graph content provider to help map between content and pie graph specific labels
 * 
 * @param <I> Class for input to ISeries
 * @param <E> Class of series element
 * @param <T> Class of category
 *
 */
public interface IPieGraphProvider<I,E,T> extends IGraphProvider<I,E> {
	
	
	/**
	 * Gets the category of that element
	 * Selection manager handles differently a <code>null</code> category.
	 * @param elem element we query 
	 * @return category corresponding to the element. 
	 */
	public  @Nullable T getCategory(E elem);

	
	/**
	 * Gets the value of that element
	 * @param elem element we query 
	 * @return value corresponding to the element. 
	 */
	public  double getValue(E elem);

	/**
	 * Tooltip for that element
	 * 
	 * @param elem element we query
	 * @return tooltip of that element
	 */
	public String getTooltip(E elem);
	
	
	/**
	 * Tooltip for that data required because of an user action
	 * 
	 * @param elem element we query
	 * @return tooltip of that element
	 */
	public String getActivatedTooltip(E elem);
	
}
