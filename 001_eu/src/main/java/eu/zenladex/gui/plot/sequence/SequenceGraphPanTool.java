/*
 * Pans a sequence graph horizontally. pan() builds new range states for the graph's single range
 * manager from the pixel shift dx over the client area's horizontal span, then applies each one.
 * getStatus() reports that same range manager.
 */
package eu.zenladex.gui.plot.sequence;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

public class SequenceGraphPanTool extends GraphPanTool {
	
	public SequenceGraphPanTool(SequenceGraph<?, ?> graph, RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
	}

	@Override
	protected void pan(int dx, int dy, Rectangle clientArea) {
		// Only dx is used; dy has no effect on a sequence graph.
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// new ranges
		Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();
		saveRangeStatus(newRanges, ((SequenceGraph)graph).getRangeManager(), dx, hRange);
		// apply the new ranges
		for (RangeStatus<DoubleRange> state : newRanges) {
			// States are collected first and applied only afterwards.
			state.apply();
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	final protected ImmutableSet<RangeStatus<?>> getStatus() {
		RangeStatus.Builder builder = new RangeStatus.Builder();
		builder.add(((SequenceGraph)graph).getRangeManager());
		return builder.build();
	}
}
