/*
 * Pans a multi-axis graph by converting a pixel drag into new ranges for both the X and Y zoom
 * managers. The statuses for both axes are collected into one set first and applied afterward.
 * getStatus gets its snapshot from MultiAxisUtils.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

public class MultiAxisPanTool extends GraphPanTool {

	public MultiAxisPanTool(final MultiAxisGraph<?, ?> graph) {
		// Passes no history manager.
		this(graph, null);
	}

	public MultiAxisPanTool(final MultiAxisGraph<?, ?> graph, final RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
	}

	@Override
	protected void pan(final int dx, final int dy, final Rectangle clientArea) {
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical range runs from bottom to top, reversed compared with hRange, matching an
		// axis whose low end is drawn at the bottom.
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		final Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();
		saveRangeStatus(newRanges, ((MultiAxisGraph<?, ?>) graph).getXZoomManager(), dx, hRange);
		saveRangeStatus(newRanges, ((MultiAxisGraph<?, ?>) graph).getYZoomManager(), dy, vRange);
		// The set is a HashSet, so the order in which the statuses are applied is not defined.
		for (final RangeStatus<DoubleRange> state : newRanges) {
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		return MultiAxisUtils.getStatus((MultiAxisGraph<?, ?>) graph);
	}
}
