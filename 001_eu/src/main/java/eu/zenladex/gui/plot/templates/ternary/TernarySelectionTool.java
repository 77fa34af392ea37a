/*
 * Turns rectangle drags and clicks on a ternary graph into one shared selection. For each gesture
 * it gathers the matching elements from every series and merges them. It then sets that same
 * merged set on every series' selection provider, so each series also receives elements found in
 * the others. Replacing gestures discard the old selection, while adding gestures merge with it. A
 * click in add mode toggles: elements already selected and hit again are removed. Clicks outside
 * the triangle clear the selection in replace mode and are ignored in add mode.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class TernarySelectionTool<E> extends GraphSelectionTool {
    private final Iterable<? extends ITernarySeries<?, E, ?>> series;

    public TernarySelectionTool(final AGraphWithSeriesFigure<? extends ITernarySeries<?, E, ?>> graph) {
        super(graph);

        this.series = graph.getSeries();
    }

    @Override
    protected void selectAreaReplacing(final Rectangle selection, final Rectangle clientArea) {
        final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        // The vertical range runs from the bottom edge up to the top, as in the pan tool. The
        // selection's own vertical range follows the same order.
        final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        final IntRange hArea = new IntRange(selection.x, selection.right());
        final IntRange vArea = new IntRange(selection.bottom(), selection.y);

        Set<E> union = Sets.newHashSet();
        for (final ITernarySeries<?, E, ?> s : this.series) {
            // Sets.union returns an unmodifiable view rather than a copy, so union becomes a chain
            // of nested views, one per series. Each series' hits are copied first.
            final Set<E> elements = ImmutableSet.copyOf(s.getElementsForArea(hArea, vArea, hRange, vRange));
            union = Sets.union(union, elements);
        }

        // The selection is set only after all series have been queried, so every series receives
        // the complete merged set.
        for (final ITernarySeries<?, E, ?> s : this.series) {
            s.getSelectionProvider().setSelection(union);
        }
    }

    @Override
    protected void selectAreaAdding(final Rectangle selection, final Rectangle clientArea) {
        final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        final IntRange hArea = new IntRange(selection.x, selection.right());
        final IntRange vArea = new IntRange(selection.bottom(), selection.y);

        Set<E> union = Sets.newHashSet();
        for (final ITernarySeries<?, E, ?> s : this.series) {
            final Set<E> newElements = ImmutableSet.copyOf(s.getElementsForArea(hArea, vArea, hRange, vRange));
            // The current selection of each series is merged with its new hits, so nothing already
            // selected is lost.
            final Set<E> oldElements = s.getSelectionProvider().getSelection();
            final Sets.SetView<E> innerUnion = Sets.union(oldElements, newElements);
            union = Sets.union(union, innerUnion);
        }

        for (final ITernarySeries<?, E, ?> s : this.series) {
            s.getSelectionProvider().setSelection(union);
        }
    }

    @Override
    protected void selectPointReplacing(final Point location, final Rectangle clientArea) {
        // A click outside the triangular area, even inside the client rectangle, clears every
        // series' selection.
        if (!TernaryUtils.isPointContained(location, clientArea)) {
            for (final ITernarySeries<?, E, ?> s : this.series) {
                s.getSelectionProvider().setSelection(ImmutableSet.<E> of());
            }
            return;
        }

        final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        final int x = location.x;
        final int y = location.y;

        Set<E> union = Sets.newHashSet();
        for (final ITernarySeries<?, E, ?> s : this.series) {
            final Set<E> elements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, hRange, vRange));
            union = Sets.union(union, elements);
        }

        for (final ITernarySeries<?, E, ?> s : this.series) {
            s.getSelectionProvider().setSelection(union);
        }
    }

    @Override
    protected void selectPointAdding(final Point location, final Rectangle clientArea) {
        // In add mode a click outside the triangle leaves the selection unchanged.
        if (!TernaryUtils.isPointContained(location, clientArea)) {
            return;
        }

        final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        final int x = location.x;
        final int y = location.y;

        Set<E> union = Sets.newHashSet();
        Set<E> deselected = Sets.newHashSet();
        for (final ITernarySeries<?, E, ?> s : this.series) {
            final Set<E> newElements = ImmutableSet.copyOf(s.getElementsForPosition(x, y, hRange, vRange));
            final Set<E> oldElements = s.getSelectionProvider().getSelection();

            final Set<E> innerUnion = Sets.union(oldElements, newElements);
            // Elements both already selected and hit now are the ones to toggle off. For old {a,
            // b} and hit {b, c}, the union is {a, b, c}, the deselected set is {b} and the result
            // is {a, c}.
            final Set<E> innerDeselected = Sets.intersection(oldElements, newElements);

            union = Sets.union(union, innerUnion);
            deselected = Sets.union(deselected, innerDeselected);
        }

        // The difference is taken across all series. An element toggled off in one series is
        // removed from the shared result even if another series only newly hit it.
        final Sets.SetView<E> difference = Sets.difference(union, deselected);
        for (final ITernarySeries<?, E, ?> s : this.series) {
            s.getSelectionProvider().setSelection(difference);
        }
    }

    @Override
    protected void resetSelection() {
        for (final ITernarySeries<?, E, ?> s : this.series) {
            s.getSelectionProvider().setSelection(ImmutableSet.<E> of());
        }
    }
}
