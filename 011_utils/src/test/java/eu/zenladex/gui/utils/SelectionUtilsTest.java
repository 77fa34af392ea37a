/*
 * Tests SelectionUtils on StructuredSelections of mixed element types. getElements keeps the
 * elements of one class in selection order, and the multiple and single checks need every element
 * to be of the class and, when given, to pass the predicate. A null selection gives an empty list
 * or false.
 */
package eu.zenladex.gui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

class SelectionUtilsTest {

	@Test
	void getElementsKeepsOnlyTheTypeInOrder() {
		final StructuredSelection sel = new StructuredSelection(new Object[] { "a", 1, "b", 2.0 });
		assertEquals(List.of("a", "b"), SelectionUtils.getElements(sel, String.class));
		// Integer and Double both count as Number, so matching takes subclasses, not only the
		// exact class.
		assertEquals(List.of(1, 2.0), SelectionUtils.getElements(sel, Number.class));
		assertTrue(SelectionUtils.getElements(null, String.class).isEmpty());
	}

	@Test
	void selectionChecks() {
		final StructuredSelection strings = new StructuredSelection(new Object[] { "a", "bb" });
		final StructuredSelection mixed = new StructuredSelection(new Object[] { "a", 1 });

		assertTrue(SelectionUtils.multipleSelectionWith(strings, String.class));
		assertFalse(SelectionUtils.multipleSelectionWith(mixed, String.class));
		// An empty selection fails just like a null one.
		assertFalse(SelectionUtils.multipleSelectionWith(StructuredSelection.EMPTY, String.class));
		assertFalse(SelectionUtils.multipleSelectionWith(null, String.class));
		assertTrue(SelectionUtils.multipleSelectionWith(strings, String.class, s -> !s.isEmpty()));
		// "bb" fails the length test, so one failing element makes the whole check false.
		assertFalse(SelectionUtils.multipleSelectionWith(strings, String.class, s -> s.length() == 1));

		assertTrue(SelectionUtils.singleSelectionWith(new StructuredSelection("a"), String.class));
		// Two strings or a single Integer both fail: exactly one element of the given class is
		// needed.
		assertFalse(SelectionUtils.singleSelectionWith(strings, String.class));
		assertFalse(SelectionUtils.singleSelectionWith(new StructuredSelection(1), String.class));
	}
}
