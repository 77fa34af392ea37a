/*
 * Turns a rectangular pixel selection into new data ranges for the ternary series and applies them
 * all together. zoom builds a horizontal pixel range from the client area and a vertical one
 * running from bottom to top. It then asks each series' X, Y and Z range managers for new domains,
 * collecting them in one RangeStatus builder. Only after every series is processed are the
 * collected statuses applied. Y and Z share the vertical part of the selection, but their lengths
 * are shortened by sin60 and sin120 to follow the slanted sides, and getStatus delegates to
 * TernarySeriesUtils.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.GraphZoomTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.geometry.Rectangle;

public class TernaryGraphZoomTool extends GraphZoomTool {

	/**
	 * Taken from the graph once at construction; every later zoom and status call iterates this
	 * same iterable.
	 */
	private final Iterable<? extends ITernarySeries> series;

	public TernaryGraphZoomTool(final ATernaryGraph<? extends ITernarySeries, ?> graph) {
		// No history manager is given, so null is passed on to the superclass.
		this(graph, null);
	}

	public TernaryGraphZoomTool(final ATernaryGraph<? extends ITernarySeries, ?> graph, RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
		this.series = graph.getSeries();
	}

	@Override
	protected void zoom(final Rectangle selection, final Rectangle clientArea) {
		// Double ranges
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The range starts at the bottom and ends at the top, and the selection is passed as
		// bottom then y, so the converted values grow upward on screen.
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
		// save new ranges
		RangeStatus.Builder builder = new RangeStatus.Builder();
		// When several series share a range manager, the contains check in each save method keeps
		// only the range computed for the first series.
		for (ITernarySeries s : series) {
			saveRangeStatusX(builder, s.getRangeManagerX(), hRange, selection.x, selection.right());
			saveRangeStatusY(builder, s.getRangeManagerY(), vRange, selection.bottom(), selection.y);
			saveRangeStatusZ(builder, s.getRangeManagerZ(), vRange, selection.bottom(), selection.y);
		}
		// apply changes
		for (RangeStatus<?> state : builder) {
			// Applying only after the loop means every pixel-to-value conversion above read the
			// domains as they were before the zoom.
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		return TernarySeriesUtils.getStatus(series);
	}

	protected static void saveRangeStatusX(final RangeStatus.Builder builder,
			final RangeManager<DoubleRange, ?, ? extends ConverterCont> rangeManager, final IntRange pxRange,
			final int startPx, final int endPx) {
		if (builder.contains(rangeManager))
			return;
		DoubleRange domain = rangeManager.getDomain();
		ConverterCont converter = rangeManager.getConverter();
		// Without a domain nothing is added, so that axis is not touched when the statuses are
		// applied.
		if (domain != null) {
			double start = converter.pixelToValue(domain, startPx, pxRange);
			double end = converter.pixelToValue(domain, endPx, pxRange);
			// Example with a linear converter: domain 0..100 over pixels 0..200 and a selection
			// from 50 to 150 gives the range 25..75.
			builder.add(rangeManager, new DoubleRange(start, end));
		}
	}

	/**
	 * Both constants equal √3/2, about 0.866.
	 */
	private static final double sin60 = Math.sin(Math.PI / 3);
	private static final double sin120 = Math.sin(2 * Math.PI / 3);

	protected static void saveRangeStatusY(final RangeStatus.Builder builder,
			final RangeManager<DoubleRange, ?, ? extends ConverterCont> rangeManager, final IntRange pxRange,
			final int startPx, final int endPx) {
		if (builder.contains(rangeManager))
			return;
		DoubleRange domain = rangeManager.getDomain();
		ConverterCont converter = rangeManager.getConverter();
		if (domain != null) {
			double start = converter.pixelToValue(domain, startPx, pxRange);
			double end = converter.pixelToValue(domain, endPx, pxRange);
			// Example: start 10 and end 50 give a length of 40 × 0.866 ≈ 34.6, so the range is
			// 10..44.6; the end pixel only sets the length.
			double scaledLenght = (end - start) * sin60;
			builder.add(rangeManager, new DoubleRange(start, start + scaledLenght));
		}
	}

	protected static void saveRangeStatusZ(final RangeStatus.Builder builder,
			final RangeManager<DoubleRange, ?, ? extends ConverterCont> rangeManager, final IntRange pxRange,
			final int startPx, final int endPx) {
		if (builder.contains(rangeManager))
			return;
		DoubleRange domain = rangeManager.getDomain();
		ConverterCont converter = rangeManager.getConverter();
		if (domain != null) {
			double start = converter.pixelToValue(domain, startPx, pxRange);
			double end = converter.pixelToValue(domain, endPx, pxRange);
			// Same as the Y case, with the length scaled by sin120.
			double scaledLenght = (end - start) * sin120;
			builder.add(rangeManager, new DoubleRange(start, start + scaledLenght));
		}
	}
}
