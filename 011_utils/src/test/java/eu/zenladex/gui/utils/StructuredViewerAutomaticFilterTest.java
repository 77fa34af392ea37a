/*
 * Builds a ListViewer on a real shell with labels "Column <element>", installs a
 * StructuredViewerAutomaticFilter and checks, through item counts and direct select calls, that
 * matching is case-insensitive, runs on labels, treats '*' and '?' as wildcards, keeps other
 * characters literal and is cleared by empty text. The shell is disposed in the finally block.
 */
package eu.zenladex.gui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** Needs a display (xvfb-run on a headless machine). */
class StructuredViewerAutomaticFilterTest {

	@Test
	void matchesLabelsIgnoringCaseWithWildcards() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final ListViewer viewer = new ListViewer(shell, SWT.NONE);
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			// Labels differ from toString, so the filter must go through the label provider.
			viewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					return "Column " + element;
				}
			});
			viewer.setInput(List.of("Alpha", "beta", "Gamma", "a.b"));
			// The constructor adds the filter to the viewer; with no text yet, all four items stay
			// visible.
			final StructuredViewerAutomaticFilter filter = new StructuredViewerAutomaticFilter(viewer);

			assertEquals(4, viewer.getList().getItemCount());

			// Only "Column Alpha" contains "alpha" ignoring case.
			filter.setText("ALPHA");
			assertEquals(1, viewer.getList().getItemCount());
			assertTrue(filter.select(viewer, null, "Alpha"));

			// "column" occurs only in the labels, so all four passing shows the label text is
			// searched.
			filter.setText("column");
			assertEquals(4, viewer.getList().getItemCount());

			filter.setText("g*a");
			// "Column Gamma" has a 'G' followed later by 'a'; "Column beta" has no 'g' at all.
			assertTrue(filter.select(viewer, null, "Gamma"));
			assertFalse(filter.select(viewer, null, "beta"));

			filter.setText("b?t");
			// '?' takes the 'e' in "bet".
			assertTrue(filter.select(viewer, null, "beta"));

			// Other characters are literal: '.' is no regex wildcard.
			filter.setText("a.b");
			assertTrue(filter.select(viewer, null, "a.b"));
			assertFalse(filter.select(viewer, null, "Alpha"));

			// Empty text turns the pattern off, bringing back all four items.
			filter.setText("");
			assertEquals(4, viewer.getList().getItemCount());
		} finally {
			shell.dispose();
		}
	}
}
