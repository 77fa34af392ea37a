package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.GraphZoomTool;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Implementation of {@link GraphZoomTool} specific for cartesian graph.
 */
public class CartesianZoomTool extends GraphZoomTool {

	/**
	 * Taken from the graph once at construction; series added to the graph later are seen only if
	 * getSeries returns a live view.
	 */
	private final Iterable<? extends ICartesianSeries<?, ?, ?>> series;

	/**
	 * Constructs a new zoom tool for the graph, using the default range history manager instance.
	 * 
	 * @param graph
	 *            graph try to zoom
	 */
	public CartesianZoomTool(final AGraphWithSeriesFigure<? extends ICartesianSeries<?, ?, ?>> graph) {
		// A null history manager means the default instance is used, as the constructor doc
		// states.
		this(graph, null);
	}

	/**
	 * Constructs a new zoom tool for the graph, using the given range history manager instance.
	 * 
	 * @param graph
	 *            graph to try zoom
	 * @param zoomHistory
	 *            range history manager object to be used to save the old statuses of manipulated ranges
	 */
	public CartesianZoomTool(final AGraphWithSeriesFigure<? extends ICartesianSeries<?, ?, ?>> graph,
			final RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);

		this.series = graph.getSeries();
	}

	@Override
	protected void zoom(final Rectangle selection, final Rectangle clientArea) {
		// get and save in history canvas range that we are manipulating...
		// we also compute canvas range for marker from client area
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical canvas range runs from bottom to top because pixel rows grow downward while
		// values grow upward; swapping the ends would flip the zoom vertically.
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		// we build new range status for all series
		RangeStatus.Builder builder = new RangeStatus.Builder();
		// we archive all status and computes a merged new range
		for (ICartesianSeries<?, ?, ?> s : series) {
			// Every series adds its statuses to one shared builder, so managers shared by several
			// series end up with one merged range instead of one per series.
			saveRangeStatus(builder, s.getRangeManagerX(), hRange, selection.x, selection.right());
			// The selection is passed bottom first to match vRange, so the lower selected pixel
			// maps to the lower value.
			saveRangeStatus(builder, s.getRangeManagerY(), vRange, selection.bottom(), selection.y);
		}

		// Ranges are applied only after all series have been recorded, so no manager changes while
		// another series is still reading the old ranges.
		for (RangeStatus<?> state : builder) {
			state.apply();
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		// The status covers the X and Y managers of the same series that zoom manipulates, so
		// restoring from history undoes a zoom.
		return CartesianSeriesUtils.getStatus(series);
	}

}
