/*
 * Turns mouse clicks and drag rectangles on a category chart into selections. Each method converts
 * the client area and the selection into IntRanges, with vertical ranges running from the bottom
 * pixel to the top one. It then asks every series, along with its position, which elements lie
 * under the point or inside the area. The same combined set is set on the selection provider of
 * every series. Replacing methods discard earlier selections, adding methods merge with them, and
 * a click in adding mode toggles elements. Each series is cast to ISeriesViewer, so it must
 * implement that type.
 */
package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class CategoryGraphSelectionTool<T, E> extends GraphSelectionTool {

	/**
	 * Taken from the graph once, at construction, and iterated on every selection.
	 */
	protected final Iterable<? extends ICategorySelectableSeries<E>> series;

	public CategoryGraphSelectionTool(ACategoryGraph<T, ? extends ICategorySelectableSeries<E>, ?> graph) {
		super(graph);
		this.series = graph.getSeries();
	}

	@Override
	protected void selectAreaReplacing(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		IntRange hArea = new IntRange(selection.x, selection.right());
		IntRange vArea = new IntRange(selection.bottom(), selection.y);
		// Sets.union returns a view, so each step wraps the previous one. Each series' hits are
		// copied to an immutable set first.
		Set<E> union = Sets.newHashSet();
		int index = 0;
		for (ICategorySelectableSeries<E> s : series) {
			Set<E> elements = ImmutableSet.copyOf(s.getElementsForArea(index++, hArea, vArea, hRange, vRange));
			union = Sets.union(union, elements);
		}
		// Every series receives the union of all series' hits, not only its own.
		for (ICategorySelectableSeries<E> s : series) {
			ISeriesViewer sViewer = (ISeriesViewer) s;
			sViewer.getSelectionProvider().setSelection(union);
		}
	}

	@Override
	protected void selectAreaAdding(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		IntRange hArea = new IntRange(selection.x, selection.right());
		IntRange vArea = new IntRange(selection.bottom(), selection.y);
		Set<E> union = Sets.newHashSet();
		int index = 0;
		for (ICategorySelectableSeries<E> s : series) {
			Set<E> newElements = ImmutableSet.copyOf(s.getElementsForArea(index++, hArea, vArea, hRange, vRange));
			ISeriesViewer sViewer = (ISeriesViewer) s;
			// The existing selections are merged in too, so nothing already selected in any series
			// is dropped by an area drag.
			Set<E> oldElements = sViewer.getSelectionProvider().getSelection();
			Set<E> innerUnion = Sets.union(oldElements, newElements);
			union = Sets.union(union, innerUnion);
		}
		for (ICategorySelectableSeries<E> s : series) {
			ISeriesViewer sViewer = (ISeriesViewer) s;
			sViewer.getSelectionProvider().setSelection(union);
		}
	}

	@Override
	protected void selectPointReplacing(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		int x = location.x;
		int y = location.y;
		Set<E> union = Sets.newHashSet();
		int index = 0;
		for (ICategorySelectableSeries<E> s : series) {
			Set<E> elements = ImmutableSet.copyOf(s.getElementsForPosition(index++, x, y, hRange, vRange));
			union = Sets.union(union, elements);
		}
		for (ICategorySelectableSeries<E> s : series) {
			ISeriesViewer sViewer = (ISeriesViewer) s;
			sViewer.getSelectionProvider().setSelection(union);
		}
	}

	@Override
	protected void selectPointAdding(Point location, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		int x = location.x;
		int y = location.y;
		Set<E> union = Sets.newHashSet();
		// Elements that were selected and are hit again are toggled off. For example, with old {a,
		// b} and hit {b, c}, the union is {a, b, c}, the deselected set is {b}, and the result is
		// {a, c}.
		Set<E> deselected = Sets.newHashSet();
		int index = 0;
		for (ICategorySelectableSeries<E> s : series) {
			Set<E> newElements = ImmutableSet.copyOf(s.getElementsForPosition(index++, x, y, hRange, vRange));
			ISeriesViewer sViewer = (ISeriesViewer) s;
			Set<E> oldElements = sViewer.getSelectionProvider().getSelection();
			Set<E> innerUnion = Sets.union(oldElements, newElements);
			Set<E> innerDeselected = Sets.intersection(oldElements, newElements);
			union = Sets.union(union, innerUnion);
			deselected = Sets.union(deselected, innerDeselected);
		}
		// Toggling is applied across all series: an element deselected through one series is
		// removed even if another series adds it.
		union = Sets.difference(union, deselected);
		for (ICategorySelectableSeries<E> s : series) {
			ISeriesViewer sViewer = (ISeriesViewer) s;
			sViewer.getSelectionProvider().setSelection(union);
		}
	}

	@Override
	protected void resetSelection() {
		for (ICategorySelectableSeries<E> s : series) {
			ISeriesViewer sViewer = (ISeriesViewer) s;
			// Clears the selection by setting an empty set on every series.
			sViewer.getSelectionProvider().setSelection(ImmutableSet.<E>of());
		}
	}
}
