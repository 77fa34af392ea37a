/*
 * Turns a dragged rectangle or a click on a parallel graph into a set of graph elements and writes
 * that set to the graph's selection provider. Each handler builds pixel ranges for the client
 * area, shifts the selection or point into plot-area coordinates, and asks each configured axis
 * whose own ranges meet that area or point for its elements. The replacing handlers set the found
 * set as the selection. Area adding unions it with the current selection, while point adding
 * toggles the hit elements. resetSelection sets an empty set.
 */
package eu.zenladex.gui.plot.parallel;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.utils.range.IntRange;
import eu.zenladex.utils.range.Range;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The tool that allow the selection on a parallel graph.
 * 
 *
 * @param <E>
 *            the type of the elements used in the graph
 */
public class ParallelGraphSelectionTool<E> extends GraphSelectionTool {

    /**
     * Taken from the graph once in the constructor, but its client area is read again on every
     * call, so offsets follow the current layout.
     */
    private final ParallelPlotArea<?, E> area;

    /**
     * Creates a new instance.
     * 
     * @param graph
     *            the graph this tool apply to
     */
    public ParallelGraphSelectionTool(final ParallelGraph<?, E> graph) {
        super(graph);
        area = graph.getPlotArea();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void selectAreaReplacing(final Rectangle selection, final Rectangle clientArea) {
        // The vertical range runs from bottom to top, the reverse of screen y, which grows
        // downward; every handler here builds it the same way.
        IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        // Subtracting the plot area's origin moves the selection into plot-area coordinates, e.g.
        // a selection from x=150 to x=190 over a plot area starting at x=40 becomes 110 to 150.
        IntRange hArea = new IntRange(selection.x - area.getClientArea().x, selection.right() - area.getClientArea().x);
        IntRange vArea = new IntRange(selection.bottom() - area.getClientArea().y, selection.y - area.getClientArea().y);

        Set<E> elements = Sets.newHashSet();
        for (PlottableAxis<?, E> axis : area.getConfiguredAxis()) {
            // Axes whose ranges miss the selection are skipped without being queried, and the hash
            // set merges elements found on more than one axis.
            if (axis.getHRange().intersects((Range) hArea) && axis.getVRange().intersects((Range) vArea))
                elements.addAll(ImmutableSet.copyOf(axis.getElementsForArea(hArea, vArea, hRange, vRange)));
        }
        ((ParallelGraph<?, E>) graph).getSelectionProvider().setSelection(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void selectAreaAdding(final Rectangle selection, final Rectangle clientArea) {
        IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        IntRange hArea = new IntRange(selection.x - area.getClientArea().x, selection.right() - area.getClientArea().x);
        IntRange vArea = new IntRange(selection.bottom() - area.getClientArea().y, selection.y - area.getClientArea().y);

        Set<E> newElements = Sets.newHashSet();
        for (PlottableAxis<?, E> axis : area.getConfiguredAxis()) {
            if (axis.getHRange().intersects((Range) hArea) && axis.getVRange().intersects((Range) vArea))
                newElements.addAll(ImmutableSet.copyOf(axis.getElementsForArea(hArea, vArea, hRange, vRange)));
        }

        // The new selection is the union of what was already selected and what this rectangle
        // hits, so nothing is ever removed by an adding drag.
        Set<E> oldElements = ((ParallelGraph<?, E>) graph).getSelectionProvider().getSelection();
        ((ParallelGraph<?, E>) graph).getSelectionProvider().setSelection(Sets.union(oldElements, newElements));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void selectPointReplacing(final Point location, final Rectangle clientArea) {
        IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        int x = location.x - area.getClientArea().x;
        int y = location.y - area.getClientArea().y;

        // The marker size serves as the pixel tolerance for the axis range checks, so a click just
        // outside an axis still counts as a hit.
        int tolearance = ((ParallelGraph<?, E>) graph).getProperties().getMarkerSize();

        Set<E> elements = Sets.newHashSet();
        for (PlottableAxis<?, E> axis : area.getConfiguredAxis()) {
            if (axis.getHRange().contained(x, tolearance) && axis.getVRange().contained(y, tolearance))
                elements.addAll(ImmutableSet.copyOf(axis.getElementsForPosition(x, y, hRange, vRange)));
        }
        ((ParallelGraph<?, E>) graph).getSelectionProvider().setSelection(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void selectPointAdding(final Point location, final Rectangle clientArea) {
        IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        int x = location.x - area.getClientArea().x;
        int y = location.y - area.getClientArea().y;

        int tolearance = ((ParallelGraph<?, E>) graph).getProperties().getMarkerSize();

        Set<E> newElements = Sets.newHashSet();
        for (PlottableAxis<?, E> axis : area.getConfiguredAxis()) {
            if (axis.getHRange().contained(x, tolearance) && axis.getVRange().contained(y, tolearance))
                newElements.addAll(ImmutableSet.copyOf(axis.getElementsForPosition(x, y, hRange, vRange)));
        }

        Set<E> oldElements = ((ParallelGraph<?, E>) graph).getSelectionProvider().getSelection();
        // Point adding toggles: elements hit again are dropped and the others are added, e.g. old
        // {a,b} and new {b,c} give union {a,b,c} minus {b}, which is {a,c}.
        Set<E> deselected = Sets.intersection(oldElements, newElements);
        Set<E> union = Sets.union(oldElements, newElements);
        ((ParallelGraph<?, E>) graph).getSelectionProvider().setSelection(Sets.difference(union, deselected));
    }

    /**
     * Clearing sets an empty immutable set.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void resetSelection() {
        ((ParallelGraph<?, E>) graph).getSelectionProvider().setSelection(ImmutableSet.of());
    }
}
