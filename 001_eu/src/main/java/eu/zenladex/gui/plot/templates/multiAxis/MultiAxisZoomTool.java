/*
 * Zooms a multi-axis graph to a dragged rectangle. It hands the rectangle's horizontal and
 * vertical pixel bounds, with the client area's ranges, to saveRangeStatus for the X and Y zoom
 * managers, then applies every status the shared builder ends up holding.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.util.GraphZoomTool;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This is the implementation of {@link GraphZoomTool} usable for
 * {@link MultiAxisGraph}.
 */
public class MultiAxisZoomTool extends GraphZoomTool {

	/**
	 * Default constructor.
	 *
	 * @param graph
	 *            the target graph
	 */
	public MultiAxisZoomTool(MultiAxisGraph<?, ?> graph) {
		// Passes a null history manager to the two-argument constructor.
		this(graph, null);
	}

	/**
	 * Alternative constructor.
	 *
	 * @param graph
	 *            the target graph
	 * @param zoomHistory
	 *            a {@link RangeHistoryManager}
	 */
	public MultiAxisZoomTool(MultiAxisGraph<?, ?> graph, RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
	}

	@Override
	protected void zoom(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		RangeStatus.Builder builder = new RangeStatus.Builder();
		saveRangeStatus(builder, ((MultiAxisGraph<?, ?>) graph).getXZoomManager(), hRange, selection.x,
				selection.right());
		// Bottom is passed before top, matching vRange, which also runs from bottom to top.
		saveRangeStatus(builder, ((MultiAxisGraph<?, ?>) graph).getYZoomManager(), vRange, selection.bottom(),
				selection.y);

		for (RangeStatus<?> state : builder) {
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		// The status covers just the X and Y zoom managers, as built by MultiAxisUtils.getStatus.
		return MultiAxisUtils.getStatus((MultiAxisGraph<?, ?>) graph);
	}
}
