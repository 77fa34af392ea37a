/*
 * Pans a cartesian graph by turning a drag of dx, dy pixels into new domains for the X and Y range
 * managers of every series of the graph. The series list is read from the graph once, at
 * construction. pan collects all the new range states first and applies them only afterwards, and
 * getStatus reports the current ranges of the same series to the base tool.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class implements the pan tool for cartesian graphs.
 */
public class CartesianPanTool extends GraphPanTool {

	private final Iterable<? extends ICartesianSeries<?, ?, ?>> series;

	public CartesianPanTool(final CartesianGraph graph) {
		// Builds the tool without a zoom history by passing null to the base tool.
		this(graph, null);
	}

	public CartesianPanTool(final AGraphWithSeriesFigure<? extends ICartesianSeries<?, ?, ?>> graph,
			final RangeHistoryManager zoomHistory) {
		super(graph, zoomHistory);
		series = graph.getSeries();
	}

	@Override
	protected void pan(final int dx, final int dy, final Rectangle clientArea) {
		final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The vertical pixel range starts at the bottom edge and ends at the top, so larger Y
		// values lie higher on screen.
		final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

		final Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();
		for (final ICartesianSeries<?, ?, ?> s : series) {
			saveRangeStatus(newRanges, s.getRangeManagerX(), dx, hRange);
			saveRangeStatus(newRanges, s.getRangeManagerY(), dy, vRange);
		}

		// States are applied only after every series has been processed.
		for (final RangeStatus<DoubleRange> state : newRanges) {
			state.apply();
		}
	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		return CartesianSeriesUtils.getStatus(series);
	}
}
