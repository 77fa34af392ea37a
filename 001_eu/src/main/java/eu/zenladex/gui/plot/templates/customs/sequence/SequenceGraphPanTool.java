/*
 * Pans a sequence graph horizontally only. The pixel offset dx is turned into new range states for
 * the graph's single range manager, which are collected and then applied, and dy is ignored.
 * getStatus records the same manager, which lets the inherited history logic save and restore its
 * range.
 */
package eu.zenladex.gui.plot.templates.customs.sequence;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Pans the horizontal range of a {@link SequenceGraph}.
 */
public class SequenceGraphPanTool extends GraphPanTool {

	public SequenceGraphPanTool(SequenceGraph<?, ?> graph, RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
	}

	@Override
	protected void pan(int dx, int dy, Rectangle clientArea) {
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();
		// Only the horizontal pixel range is passed; there is no vertical range to shift.
		saveRangeStatus(newRanges, ((SequenceGraph<?, ?>) graph).getRangeManager(), dx, hRange); // No vertical range
		for (RangeStatus<?> state : newRanges) {
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		RangeStatus.Builder builder = new RangeStatus.Builder();
		builder.add(((SequenceGraph<?, ?>) graph).getRangeManager());
		return builder.build();
	}
}
