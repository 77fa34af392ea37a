/*
 * Builds the tooltip list for a cursor position by asking every series of a CartesianGraph for the
 * points near it, passing category series the same bar offsets that iterateAndCall gives to
 * drawing and selection.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class CartesianTooltipTool extends GraphToolTipTool {

	private final Iterable<? extends ICartesianSeries<?, ?, ?>> series;

	public CartesianTooltipTool(final CartesianGraph graph) {
		this(graph, true);
	}

	public CartesianTooltipTool(final CartesianGraph graph, final boolean useActivableTooltips) {
		super(graph, useActivableTooltips);
		this.series = graph.getSeries();
	}

	@Override
	protected List<IChartTooltip.TooltipPoint<?>> buildPointList(final IntRange hRange, final int x, final IntRange vRange,
			final int y) {
		// One radius, taken from the graph's tooltip properties, is used for all series; category
		// series also get their offset so hits line up with their bars.
		final int radius = this.graph.getProperties().getTooltip().getRadiusArea();
		final List<IChartTooltip.TooltipPoint<?>> points = Lists.newArrayList();
		
		CartesianSeriesUtils.iterateAndCall(this.series, s -> {
			Iterables.addAll(points, ((ICartesianSeries.INumericSeries<?, ?, ?>) s).getTooltipsForPosition(x,
					y, hRange, vRange, radius));
		}, (s, offset) -> {
			Iterables.addAll(points, ((ICartesianSeries.ICategorySeries<?, ?, ?>) s).getTooltipsForPosition(x, y,
					hRange, vRange, radius, offset));
		});

		return points;
	}

}
