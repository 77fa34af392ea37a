/*
 * Handles the selection gestures on a ternary graph: an area or a point, either replacing or
 * adding to the current selection. Each gesture asks every series for its hit elements and merges
 * the results across series. It then writes the same combined set into every series' selection
 * provider, so all series end up sharing one selection. The series come from the viewer through an
 * unchecked cast. Each one must also implement ITernarySelectableSeries and ISeriesViewer, or a
 * ClassCastException surfaces inside the gesture loops rather than at construction.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class TernaryGraphSelectionTool<E> extends GraphSelectionTool {

	private final Iterable<? extends ITernarySelectableSeries<E>> series;

	@SuppressWarnings("unchecked")
	public TernaryGraphSelectionTool(ATernaryGraph<? extends ITernarySeries, ?> viewer) {
		super(viewer);
		// The cast through a raw Iterable bypasses the generic check entirely, so nothing is
		// verified here.
		this.series = (Iterable<? extends ITernarySelectableSeries<E>>) (Iterable) viewer.getSeries();
	}

	@Override
	protected void selectAreaReplacing(Rectangle selection,
			Rectangle clientArea) {

		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical ranges start at the bottom edge, so series receive ranges whose start is
		// the lower pixel, matching an upward data axis.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); // inverted
		IntRange hArea = new IntRange(selection.x, selection.right());
		IntRange vArea = new IntRange(selection.bottom(), selection.y); // inverted

		// compute the union of selected elements for each series
		Set<E> union = Sets.newHashSet();
		for (ITernarySelectableSeries<E> s : series) {
			// copyOf takes a snapshot of each hit iterable. Sets.union returns an unmodifiable
			// view, so the union builds up as nested views that are read only when the selection
			// is used.
			Set<E> elements = ImmutableSet.copyOf(s.getElementsForArea(hArea, vArea, hRange, vRange));
			union = Sets.union(union, elements);
		}
		// set the new selection for each series
		for (ITernarySelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(
					union);
		}

	}

	@Override
	protected void selectAreaAdding(Rectangle selection,
			Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); // inverted
		IntRange hArea = new IntRange(selection.x, selection.right());
		IntRange vArea = new IntRange(selection.bottom(), selection.y); // inverted
		// compute the union of previous selected elements and new selected
		// elements
		// indicate the union for each series
		Set<E> union = Sets.newHashSet();
		for (ITernarySelectableSeries<E> s : series) {
			Set<E> newElements = ImmutableSet.copyOf(s.getElementsForArea(
					hArea, vArea, hRange, vRange));
			// The old selection is read per series, so anything previously selected in any series
			// is kept.
			Set<E> oldElements = ((ISeriesViewer) s)
					.getSelectionProvider().getSelection();
			Set<E> innerUnion = Sets.union(oldElements, newElements);
			union = Sets.union(union, innerUnion);
		}
		// set the new selection for each series
		for (ITernarySelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(
					union);
		}
	}

	@Override
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); // inverted
		int x = location.x;
		int y = location.y;

		// compute the union of selected elements for each series
		Set<E> union = Sets.newHashSet();
		for (ITernarySelectableSeries<E> s : series) {
			Set<E> elements = ImmutableSet.copyOf(s
					.getElementsForPosition(x, y, hRange, vRange));
			union = Sets.union(union, elements);
		}
		// set the new selection for each series
		for (ITernarySelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(
					union);
		}

	}

	/**
	 * A point click with adding toggles elements. With an old selection {a,b} and a hit of {b,c},
	 * the union is {a,b,c} and deselected is {b}, so {a,c} is written back.
	 */
	@Override
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); // inverted
		int x = location.x;
		int y = location.y;
		// compute the union of previous selected elements and new selected
		// elements, toggling off the ones selected again
		Set<E> union = Sets.newHashSet();
		Set<E> deselected = Sets.newHashSet();
		for (ITernarySelectableSeries<E> s : series) {
			Set<E> newElements = ImmutableSet.copyOf(s
					.getElementsForPosition(x, y, hRange, vRange));
			Set<E> oldElements = ((ISeriesViewer) s)
					.getSelectionProvider().getSelection();

			Set<E> innerUnion = Sets.union(oldElements, newElements);
			// Elements that were already selected and are hit again are collected here to be
			// removed.
			Set<E> innerDeselected = Sets.intersection(oldElements,
					newElements);

			union = Sets.union(union, innerUnion);
			deselected = Sets.union(deselected, innerDeselected);
		}
		// This difference is also a live view over union and deselected.
		final Set<E> difference = Sets.difference(union, deselected);

		// indicate the union for each series
		for (ITernarySelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(
					difference);
		}

	}

	/**
	 * Every series receives the same empty immutable set, clearing the shared selection.
	 */
	@Override
	protected void resetSelection() {
		for (ITernarySelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(
					ImmutableSet.of());
		}
	}

}
