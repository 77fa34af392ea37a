/*
 * Turns a rectangular pixel selection on a ternary graph into new value ranges for the X, Y and Z
 * range managers of every series, then applies them. zoom builds pixel ranges from the client area
 * and hands each manager to one of the three save methods. X maps the horizontal span directly. Y
 * and Z map the vertical span, then shorten its length by a sine factor. The shared Builder
 * records one status per manager, and statuses are applied only once every series has been
 * visited.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus.Builder;
import eu.zenladex.gui.plot.util.GraphZoomTool;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Inherits the selection handling and the optional zoom history from GraphZoomTool and supplies
 * only the ternary range computation.
 */
public class TernaryZoomTool extends GraphZoomTool {

	/**
	 * Taken once from the graph in the constructor; zoom and getStatus both walk it.
	 */
	private final Iterable<? extends ITernarySeries<?, ?, ?>> series;

	public TernaryZoomTool(final TernaryGraph graph) {
		this(graph, null);
	}

	public TernaryZoomTool(final TernaryGraph graph, final RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
		this.series = graph.getSeries();
	}

	@Override
	protected void zoom(final Rectangle selection, final Rectangle clientArea) {
		// Horizontal pixel span of the plot, from its left edge to its right edge.
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); // Reversed order, as screen y grows downwards

		// Collects at most one status per range manager. Because of this, a manager shared by
		// several series is converted only once.
		final Builder builder = new Builder();
		for (ITernarySeries<?, ?, ?> s : this.series) {
			saveRangeStatusX(builder, s.getRangeManagerX(), hRange, selection.x, selection.right());
			// Y and Z both take the bottom of the selection as start and the top as end, which
			// matches the reversed vertical pixel range.
			saveRangeStatusY(builder, s.getRangeManagerY(), vRange, selection.bottom(), selection.y);
			saveRangeStatusZ(builder, s.getRangeManagerZ(), vRange, selection.bottom(), selection.y);
		}
		// Statuses are applied only after the loop, so no change is made while other managers are
		// still being converted.
		for (RangeStatus<?> state : builder) {
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		return TernarySeriesUtils.getStatus(this.series);
	}

	/**
	 * Converts the start and end pixels to values through the manager's converter and records the
	 * result. It returns early if the manager is already recorded. If the manager has no domain,
	 * nothing is recorded, so that axis is left out of the zoom.
	 */
	protected static void saveRangeStatusX(final Builder builder, final IRangeManager<DoubleRange, ? extends ConverterCont> rangeManager, final IntRange pxRange,
			final int startPx, final int endPx) {
		if (builder.contains(rangeManager)) {
			return; // Already handled
		}
		final DoubleRange domain = rangeManager.getDomain();
		final ConverterCont converter = rangeManager.getConverter();
		if (domain != null) {
			final double start = converter.pixelToValue(domain, startPx, pxRange);
			final double end = converter.pixelToValue(domain, endPx, pxRange);
			builder.add(rangeManager, new DoubleRange(start, end));
		}
	}

	/**
	 * sin(60°) and sin(120°) are both about 0.866, so the Y and Z lengths are scaled by the same
	 * amount.
	 */
	private static final double sin60 = Math.sin(Math.PI / 3);
	private static final double sin120 = Math.sin(2 * Math.PI / 3);

	/**
	 * Keeps the converted start value and scales only the length. For example, start 10 and end 30
	 * give a length of 20 × 0.866 = 17.32, so the recorded range is 10 to 27.32.
	 */
	protected static void saveRangeStatusY(final Builder builder, final IRangeManager<DoubleRange, ? extends ConverterCont> rangeManager, final IntRange pxRange,
			final int startPx, final int endPx) {
		if (builder.contains(rangeManager)) {
			return; // Already handled
		}
		final DoubleRange domain = rangeManager.getDomain();
		final ConverterCont converter = rangeManager.getConverter();
		if (domain != null) {
			final double start = converter.pixelToValue(domain, startPx, pxRange);
			final double end = converter.pixelToValue(domain, endPx, pxRange);

			// Project the vertical selection onto the axis tilted by 60 degrees
			final double scaledLenght = (end - start) * sin60;

			builder.add(rangeManager, new DoubleRange(start, start + scaledLenght));
		}
	}

	/**
	 * Works like saveRangeStatusY but uses the 120° factor. For example, start 0 and end 10 record
	 * 0 to 8.66.
	 */
	protected static void saveRangeStatusZ(final Builder builder, final IRangeManager<DoubleRange, ? extends ConverterCont> rangeManager, final IntRange pxRange,
			final int startPx, final int endPx) {
		if (builder.contains(rangeManager)) {
			return; // Already handled
		}
		final DoubleRange domain = rangeManager.getDomain();
		final ConverterCont converter = rangeManager.getConverter();
		if (domain != null) {
			final double start = converter.pixelToValue(domain, startPx, pxRange);
			final double end = converter.pixelToValue(domain, endPx, pxRange);

			// Project the vertical selection onto the axis tilted by 120 degrees
			final double scaledLenght = (end - start) * sin120;

			builder.add(rangeManager, new DoubleRange(start, start + scaledLenght));
		}
	}
}
