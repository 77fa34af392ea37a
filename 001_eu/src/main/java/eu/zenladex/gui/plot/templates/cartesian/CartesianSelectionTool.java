/*
 * Turns a dragged rectangle or a clicked point into one set of selected elements that is shared by
 * all series of the graph. Each handler builds pixel ranges from the client area and from the
 * selection, then lets CartesianSeriesUtils.iterateAndCall walk the series. Numeric series are
 * asked directly; category series are asked with their bar offset. The hits are gathered into one
 * union, and that same set is then given to the selection provider of every series. The adding
 * variants merge in the current selections, and clicking a point in adding mode also toggles off
 * elements that were already selected.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;

import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries.ICategorySeries;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries.INumericSeries;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class CartesianSelectionTool<E> extends GraphSelectionTool {

	/**
	 * Captured once from the graph in the constructor; every handler and resetSelection iterate
	 * this same iterable.
	 */
	private final Iterable<? extends ICartesianSeries<?, E, ?>> series;

	public CartesianSelectionTool(final AGraphWithSeriesFigure<? extends ICartesianSeries<?, E, ?>> graph) {
		super(graph);
		this.series = graph.getSeries();
	}

	@Override
	protected void selectAreaReplacing(final Rectangle selection, final Rectangle clientArea) {
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// Vertical ranges are given bottom first, the same order CartesianVerticalAxis uses for
		// its pixel range, because screen y grows downward.
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		final IntRange hArea = new IntRange(selection.x, selection.right());
		final IntRange vArea = new IntRange(selection.bottom(), selection.y);

		// Lambdas may only capture effectively final variables, so the growing union is held in a
		// reference and replaced by a wider Sets.union view after each series.
		final AtomicReference<Set<E>> union = new AtomicReference<>(Sets.newHashSet());

		CartesianSeriesUtils.iterateAndCall(this.series, s -> {
			@SuppressWarnings("unchecked")
			final Set<E> elements = ImmutableSet
					.copyOf(((INumericSeries<?, E, ?>) s).getElementsForArea(hArea, vArea, hRange, vRange));
			union.set(Sets.union(union.get(), elements));
		} , (s, offset) -> {
			@SuppressWarnings("unchecked")
			final Set<E> elements = ImmutableSet
					.copyOf(((ICategorySeries<?, E, ?>) s).getElementsForArea(hArea, vArea, hRange, vRange, offset));
			union.set(Sets.union(union.get(), elements));
		});

		// Every series receives the full combined set, which includes elements found in other
		// series.
		this.series
				.forEach(s -> s.getSelectionProvider().setSelection(union.get()));

	}

	@Override
	protected void selectAreaAdding(final Rectangle selection, final Rectangle clientArea) {
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		final IntRange hArea = new IntRange(selection.x, selection.right());
		final IntRange vArea = new IntRange(selection.bottom(), selection.y);
		final AtomicReference<Set<E>> union = new AtomicReference<>(Sets.newHashSet());

		CartesianSeriesUtils.iterateAndCall(this.series, s -> {
			@SuppressWarnings("unchecked")
			final Set<E> oldElements = ((ISeriesViewer) s)
					.getSelectionProvider().getSelection();
			@SuppressWarnings("unchecked")
			final Set<E> elements = ImmutableSet
					.copyOf(((INumericSeries<?, E, ?>) s).getElementsForArea(hArea, vArea, hRange, vRange));
			final SetView<E> innerUnion = Sets.union(oldElements, elements);

			union.set(Sets.union(union.get(), innerUnion));
		} , (s, offset) -> {
			@SuppressWarnings("unchecked")
			final Set<E> oldElements = ((ISeriesViewer) s)
					.getSelectionProvider().getSelection();
			@SuppressWarnings("unchecked")
			final Set<E> elements = ImmutableSet.copyOf(
					((ICategorySeries<?, E, ?>) s).getElementsForArea(hArea, vArea, hRange, vRange, offset));
			final SetView<E> innerUnion = Sets.union(oldElements, elements);

			union.set(Sets.union(union.get(), innerUnion));

		});

		// Same distribution as in the replacing case, but the set now holds old plus new elements.
		this.series
				.forEach(s -> s.getSelectionProvider().setSelection(union.get()));

	}

	/**
	 * The unchecked warnings come from the casts inside both lambdas, so they are suppressed once
	 * for the whole method.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void selectPointReplacing(final Point location, final Rectangle clientArea) {
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		final int x = location.x;
		final int y = location.y;
		final AtomicReference<Set<E>> union = new AtomicReference<>(Sets.newHashSet());

		CartesianSeriesUtils.iterateAndCall(this.series, s -> {
			final Set<E> elements = ImmutableSet.copyOf(
					((INumericSeries<?, E, ?>) s).getElementsForPosition(x, y, hRange, vRange));
			union.set(Sets.union(union.get(), elements));
		} , (s, offset) -> {
			final Set<E> elements = ImmutableSet.copyOf(
					((ICategorySeries<?, E, ?>) s).getElementsForPosition(x, y, hRange, vRange, offset));
			union.set(Sets.union(union.get(), elements));
		});
		this.series
				.forEach(s -> s.getSelectionProvider().setSelection(union.get()));

	}

	// also deselect, if found
	@Override
	protected void selectPointAdding(final Point location, final Rectangle clientArea) {

		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		final int x = location.x;
		final int y = location.y;

		final AtomicReference<Set<E>> union = new AtomicReference<>(Sets.newHashSet());
		// Collects the clicked elements that were already selected; they are removed at the end,
		// which turns a click on a selected point into a toggle.
		final AtomicReference<Set<E>> deselected = new AtomicReference<>(Sets.newHashSet());

		CartesianSeriesUtils.iterateAndCall(this.series, s -> {
			@SuppressWarnings("unchecked")
			final Set<E> oldElements = ((ISeriesViewer) s)
					.getSelectionProvider().getSelection();

			@SuppressWarnings("unchecked")
			final Set<E> elements = ImmutableSet.copyOf(
					((INumericSeries<?, E, ?>) s).getElementsForPosition(x, y, hRange, vRange));
			final Set<E> innerUnion = Sets.union(oldElements, elements);
			// Example: old selection {a,b} and click hits {b,c} give innerUnion {a,b,c} and
			// innerDeselected {b}, so the final selection is {a,c}.
			final Set<E> innerDeselected = Sets.intersection(oldElements, elements);

			union.set(Sets.union(union.get(), innerUnion));
			deselected.set(Sets.union(deselected.get(), innerDeselected));
		} , (s, offset) -> {
			@SuppressWarnings("unchecked")
			final Set<E> oldElements = ((ISeriesViewer) s)
					.getSelectionProvider().getSelection();

			@SuppressWarnings("unchecked")
			final Set<E> elements = ImmutableSet.copyOf(
					((ICategorySeries<?, E, ?>) s).getElementsForPosition(x, y, hRange, vRange, offset));
			final Set<E> innerUnion = Sets.union(oldElements, elements);
			final Set<E> innerDeselected = Sets.intersection(oldElements, elements);

			union.set(Sets.union(union.get(), innerUnion));
			deselected.set(Sets.union(deselected.get(), innerDeselected));

		});

		// The difference is taken only after all series have been visited, so an element
		// deselected in one series is removed from the shared set for all of them.
		final SetView<E> difference = Sets.difference(union.get(), deselected.get());
		this.series
				.forEach(s -> s.getSelectionProvider().setSelection(difference));

	}

	@Override
	protected void resetSelection() {
		// Clears the selection by giving every series an empty set.
		this.series.forEach(s -> s.getSelectionProvider()
				.setSelection(ImmutableSet.of()));
	}

}
