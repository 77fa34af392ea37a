package eu.zenladex.gui.plot.parallel;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.util.GraphZoomTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The tool used to zoom/pan the data in a parallel graph.
 * 
 *
 */
public class ParallelGraphZoomTool extends GraphZoomTool {

    /**
     * Creates a new tool to manage zoom/pan for a parallel graph.
     * 
     * @param graph
     *            the graph to apply zoom/pan
     */
    public ParallelGraphZoomTool(final ParallelGraph<?, ?> graph) {
        this(graph, null);
    }

    /**
     * Creates a new tool to manage zoom/pan for a parallel graph with a
     * specified zoom history manager.
     * 
     * @param graph
     *            the graph to apply zoom/pan
     * @param zoomHistory
     *            the history manager
     */
    public ParallelGraphZoomTool(final ParallelGraph<?, ?> graph, final RangeHistoryManager zoomHistory) {
        super(graph, zoomHistory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void zoom(final Rectangle selection, final Rectangle clientArea) {
        // Whole client area as pixel ranges, with the vertical range running bottom to top.
        IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        RangeStatus.Builder builder = new RangeStatus.Builder();
        // The selection edges are passed in the same low-to-high order as the ranges: left then
        // right.
        saveRangeStatus(builder, ((ParallelGraph<?, ?>) graph).getXZoomManager(), hRange, selection.x, selection.right()); // horizontal
        // Bottom then top, matching the inverted vertical range.
        saveRangeStatus(builder, ((ParallelGraph<?, ?>) graph).getYZoomManager(), vRange, selection.bottom(), selection.y); // vertical

        // All states are gathered first and applied afterwards, so both axes are computed from the
        // same starting view.
        for (RangeStatus<?> state : builder)
            state.apply();
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected final ImmutableSet<RangeStatus<?>> getStatus() {
        return ParallelUtils.getStatus((ParallelGraph<?, ?>) graph);
    }

}
