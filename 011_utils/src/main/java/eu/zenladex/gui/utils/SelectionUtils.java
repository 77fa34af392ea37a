package eu.zenladex.gui.utils;

import com.google.common.collect.ImmutableList;

import java.util.function.Predicate;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Helpers for handlers and views that act on a structured selection. A null selection counts as
 * empty.
 */
public class SelectionUtils {

	private SelectionUtils() {
	}

	/**
	 * The selected elements of the given type, in selection order; others are skipped.
	 */
	public static <T> ImmutableList<T> getElements(IStructuredSelection selection, Class<T> type) {
		final ImmutableList.Builder<T> builder = ImmutableList.builder();
		if (selection != null) {
			// toList keeps selection order, which the result follows.
			for (final Object o : selection.toList()) {
				if (type.isInstance(o)) {
					builder.add(type.cast(o));
				}
			}
		}
		return builder.build();
	}

	/**
	 * True when at least one element is selected and every selected element is of the given
	 * type.
	 */
	public static boolean multipleSelectionWith(IStructuredSelection selection, Class<?> type) {
		// Checks the type only; the test passes every element.
		return multipleSelectionWith(selection, type, t -> true);
	}

	/**
	 * True when at least one element is selected and every selected element is of the given type
	 * and passes the test.
	 */
	public static <T> boolean multipleSelectionWith(IStructuredSelection selection, Class<T> type, Predicate<? super T> test) {
		// Empty gives false here, unlike GuiUtils.checkTypes, where empty passes.
		if (selection == null || selection.isEmpty()) {
			return false;
		}
		for (final Object o : selection.toList()) {
			// The test runs only on elements of the type and stops at the first failure, so later
			// elements are not tested.
			if (!type.isInstance(o) || !test.test(type.cast(o))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when exactly one element is selected and it is of the given type.
	 */
	public static boolean singleSelectionWith(IStructuredSelection selection, Class<?> type) {
		// Needs size exactly 1; two elements of the right type give false.
		return selection != null && selection.size() == 1 && type.isInstance(selection.getFirstElement());
	}

}
