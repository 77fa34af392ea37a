package eu.zenladex.gui.plot;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * All plot-series require a selection provider when drawing the data-elements into the
 * graphs canvas.
 *
 * All methods are executed on the plot-graphs UI-Thread. So there is no need to synchronize anything in this methods, but
 * the users have to do so by himself to prevent all other UI access.
 *
 * @param <I> input class of the data.
 * @param <E> element class of the data points.
 */

public interface ISelectionProvider<I, E> {

	/**
	 * Called before the plot-series redraws se the data
	 *
	 * you can add/remove listener to this input if needed.
	 */
	void inputChanged(I oldInput, I newInput);

	/**
	 * Asked per element while the series draws its data.
	 */
	boolean isSelected(E element);

	boolean isHighlighted(E element);

	boolean isSelectionActive();

	Set<E> getSelection();

	void setSelection(Set<E> selection);

	/**
	 * Marks every element as selected and none as highlighted, with no active selection;
	 * setSelection is ignored.
	 */
	final class ImmutableSelectionProvider<I, E> implements ISelectionProvider<I, E> {

		@Override
		public void inputChanged(I oldInput, I newInput) {

		}

		@Override
		public boolean isSelected(E e) {
			return true;
		}

		@Override
		public boolean isHighlighted(E e) {
			return false;
		}

		@Override
		public boolean isSelectionActive() {
			return false;
		}

		@Override
		public Set<E> getSelection() {
			// Always empty, even though isSelected answers true for every element.
			return ImmutableSet.of();
		}

		@Override
		public void setSelection(Set<E> selection) {

		}
	}

}
