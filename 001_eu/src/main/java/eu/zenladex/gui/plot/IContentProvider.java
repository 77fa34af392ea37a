package eu.zenladex.gui.plot;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

/**
 * All plot-series require a content provider for extracting the elements from the input and transforming it to
 * an iterable of the element T.
 *
 * All methods are executed on the plot-graphs UI-Thread. So there is no need to synchronize anything in this methods, but
 * the users have to do so by himself to prevent all other UI access.
 *
 * @param <I> input class of the data.
 * @param <E> element class of the data points.
 */
public interface IContentProvider<I, E> {

	/**
	 * Called if a new input-set is supplied.
	 *
	 * you can add/remove listener to this input if needed.
	 */
	void inputChanged(I oldInput, I newInput);

	List<E> getElements(I inputElement);

	class DefaultContentProvider<I extends Iterable<E>, E> implements IContentProvider<I, E> {

		@Override
		public List<E> getElements(I inputElement) {
			// A null input gives an empty list, so a series without input draws nothing.
			if (inputElement == null) return Collections.emptyList();
			// A List input is returned without copying, so later changes to it show through on
			// refresh.
			if (inputElement instanceof List<?>) return (List<E>) inputElement;
			return Lists.newArrayList(inputElement);
		}

		@Override
		public void inputChanged(I oldInput, I newInput) {
		}
	}

}
