package eu.zenladex.gui.plot.templates.customs.sequence;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;

/**
 * Interface for getting provided informations for graphics scaling and series
 * drawing
 * 
 * <H2>Content Provider</H2>
 * <p>
 * See {@link IContentProvider}
 * </p>
 * 
 * <H2>Number Provider</H2>
 * <p>
 * The {@link #getNumber(Object)} method must assign an <b>integer</b> value to
 * every element. This
 * value represents the number of the element in the sequence
 * 
 */
public interface ISequenceGraphProvider<I, E> extends IGraphProvider<I, E> {
	/** Method assigning an integer value to an element of the series */
	Integer getNumber(E element);

	/**
	 * Method assigning a color to an element of the series. It is guaranteed to be
	 * called only after getNumber(.) method
	 */
	RGBA calculateColor(E element);
}
