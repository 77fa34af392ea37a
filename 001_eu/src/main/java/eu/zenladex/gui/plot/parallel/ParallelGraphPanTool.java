/*
 * Pans a ParallelGraph by moving its x and y zoom managers in proportion to a drag in pixels. It
 * computes the new range state of both managers and then applies them all. It reports the graph's
 * zoom status through ParallelUtils.
 */
package eu.zenladex.gui.plot.parallel;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

public class ParallelGraphPanTool extends GraphPanTool {

	public ParallelGraphPanTool(ParallelGraph<?, ?> graph) {
		this(graph, null);
	}

	public ParallelGraphPanTool(ParallelGraph<?, ?> graph, RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
	}
	
	@Override
	protected void pan(int dx, int dy, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// Screen y grows downward, so this range runs from the bottom pixel to the top pixel.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		// flip because vertical
		Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();
		saveRangeStatus(newRanges, ((ParallelGraph<?, ?>) graph).getXZoomManager(), dx, hRange);
		saveRangeStatus(newRanges, ((ParallelGraph<?, ?>) graph).getYZoomManager(), dy, vRange);
		// apply
		for (RangeStatus<DoubleRange> state : newRanges) {
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		return ParallelUtils.getStatus(((ParallelGraph<?, ?>) graph));
	}
}
