/*
 * Zooms every series of a Cartesian graph to a selected rectangle. The selection's horizontal
 * edges map onto each X range and its vertical edges onto each Y range, and the collected states
 * are then applied together.
 */
package eu.zenladex.gui.plot.cartesian;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.GraphZoomTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.geometry.Rectangle;

public class CartesianGraphZoomTool extends GraphZoomTool {
	private final Iterable<? extends ICartesianSeries> series;

	public CartesianGraphZoomTool(AGraphWithSeriesFigure<? extends ICartesianSeries> graph) {
		this(graph, null);
	}

	public CartesianGraphZoomTool(AGraphWithSeriesFigure<? extends ICartesianSeries> graph,
			RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
		this.series = graph.getSeries();
	}

	@Override
	protected void zoom(Rectangle selection, Rectangle clientArea) {
		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		RangeStatus.Builder builder = new RangeStatus.Builder();

		for (ICartesianSeries s : series) {
			saveRangeStatus(builder, s.getRangeManagerX(), hRange, selection.x, selection.right());
			// Selection edges are passed bottom then top to match vRange; a selection at y=50 of
			// height 30 gives 80 then 50.
			saveRangeStatus(builder, s.getRangeManagerY(), vRange, selection.bottom(), selection.y);
		}
		for (RangeStatus<?> state : builder) {
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		return CartesianSeriesUtils.getStatus(series);
	}

}
