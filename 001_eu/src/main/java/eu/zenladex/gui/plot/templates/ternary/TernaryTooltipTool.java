/*
 * Supplies tooltip points for a ternary graph. When the pointer lies inside the triangular area,
 * it gathers from every series, in series order, the points within the configured tooltip radius.
 * Outside the triangle it returns an empty list.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class TernaryTooltipTool extends GraphToolTipTool {
    private final Iterable<? extends ITernarySeries<?, ?, ?>> series;

    public TernaryTooltipTool(final TernaryGraph graph) {
        // Activable tooltips are on by default.
        this(graph, true);
    }

    public TernaryTooltipTool(final TernaryGraph graph, boolean useActivableTooltips) {
        super(graph, useActivableTooltips);
        this.series = graph.getSeries();
    }

    @Override
    protected List<IChartTooltip.TooltipPoint<?>> buildPointList(final IntRange hRange, final int x, final IntRange vRange, final int y) {
        // The radius is read from the graph properties on each call, so a changed setting applies
        // to the next tooltip.
        final int radius = this.graph.getProperties().getTooltip().getRadiusArea();

        // This is the same triangle test the selection tool uses, so the rectangle's corners
        // outside the triangle produce no tooltips.
        if (!TernaryUtils.isPointContained(x, y, hRange, vRange)) {
            return ImmutableList.of();
        }

        final List<IChartTooltip.TooltipPoint<?>> points = Lists.newArrayList();
        for (final ITernarySeries<?, ?, ?> s : this.series) {
            Iterables.addAll(points, s.getTooltipsForPosition(x, y, hRange, vRange, radius));
        }

        return points;
    }
}
