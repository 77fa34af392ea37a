/*
 * Turns area and point gestures on a numeric graph into one selection of elements that every
 * series of the graph shares. Each gesture builds pixel ranges from the client area and the
 * gesture, asks each series which elements fall inside, and merges the answers into one set. It
 * then writes that same set into the selection provider of each series, so all series end up with
 * the same selection. Each series is cast to ISeriesViewer to reach its selection provider, so it
 * must implement that interface too.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class NumericGraphSelectionTool<E> extends GraphSelectionTool {

	/**
	 * Each gesture walks this twice: once to collect elements and once to write the merged
	 * selection back.
	 */
	private final Iterable<? extends INumericSelectableSeries<E>> series;

	public NumericGraphSelectionTool(
			ANumericGraph<? extends INumericSelectableSeries<E>, ?> graph) {
		super(graph);

		this.series = graph.getSeries();
	}

	@Override
	protected void selectAreaReplacing(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical range runs from the bottom edge to the top edge, so its start is the larger
		// pixel value; e.g. y=10 and height=100 give start 110 and end 10.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		IntRange hArea = new IntRange(selection.x, selection.right());
		IntRange vArea = new IntRange(selection.bottom(), selection.y);

		Set<E> union = Sets.newHashSet();

		for (INumericSelectableSeries<E> s : series) {
			// The copy freezes the series' answer, because Sets.union below only builds a live
			// view over its arguments.
			Set<E> elements = ImmutableSet.copyOf(s.getElementsForArea(hArea,
					vArea, hRange, vRange));

			// Each pass wraps the previous view in a new one, so the merged set is only read when
			// it is handed to setSelection.
			union = Sets.union(union, elements);
		}

		// The same merged set goes to every series, even for elements that came from another
		// series.
		for (INumericSelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(union);
		}
	}

	@Override
	protected void selectAreaAdding(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		IntRange hArea = new IntRange(selection.x, selection.right());
		IntRange vArea = new IntRange(selection.bottom(), selection.y);

		Set<E> union = Sets.newHashSet();

		for (INumericSelectableSeries<E> s : series) {
			Set<E> newElements = ImmutableSet.copyOf(s.getElementsForArea(hArea,
					vArea, hRange, vRange));
			Set<E> oldElements = ((ISeriesViewer) s).getSelectionProvider()
					.getSelection();

			// Adding keeps what each series already had selected and adds the newly hit elements.
			Sets.SetView<E> innerUnion = Sets.union(oldElements, newElements);

			union = Sets.union(union, innerUnion);
		}

		for (INumericSelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(union);
		}
	}

	@Override
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		int x = location.x;
		int y = location.y;

		Set<E> union = Sets.newHashSet();

		for (INumericSelectableSeries<E> s : series) {
			Set<E> elements = ImmutableSet.copyOf(s.getElementsForPosition(x, y,
					hRange, vRange));

			union = Sets.union(union, elements);
		}

		for (INumericSelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(union);
		}
	}

	@Override
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		int x = location.x;
		int y = location.y;

		Set<E> union = Sets.newHashSet();
		Set<E> deselected = Sets.newHashSet();

		for (INumericSelectableSeries<E> s : series) {
			Set<E> newElements = ImmutableSet.copyOf(s.getElementsForPosition(x,
					y, hRange, vRange));
			Set<E> oldElements = ((ISeriesViewer) s).getSelectionProvider()
					.getSelection();

			Set<E> innerUnion = Sets.union(oldElements, newElements);
			// Elements that were already selected and are hit again are collected here so that the
			// click toggles them off.
			Set<E> innerDeselected = Sets.intersection(oldElements, newElements);

			union = Sets.union(union, innerUnion);
			deselected = Sets.union(deselected, innerDeselected);
		}

		// Example: old {a,b} and hit {b,c} give union {a,b,c}, deselected {b}, result {a,c}.
		Sets.SetView<E> difference = Sets.difference(union, deselected);

		for (INumericSelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(difference);
		}

	}

	@Override
	protected void resetSelection() {
		// Clearing writes an empty immutable set into each series rather than skipping series that
		// have no selection.
		for (INumericSelectableSeries<E> s : series) {
			((ISeriesViewer) s).getSelectionProvider().setSelection(
					ImmutableSet.<E> of());
		}
	}

}
