/*
 * Builds tooltip content for the mouse position on a parallel graph. Both builders shift the
 * pointer into plot-area coordinates, read the tooltip radius from the graph properties, and query
 * each configured axis whose ranges contain the point within that radius. buildMessage returns the
 * axes' basic strings in axis order. buildPointList pairs each axis's basic and advanced strings
 * by index into TooltipPoint entries that also carry the axis.
 */
package eu.zenladex.gui.plot.parallel;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

/**
 * The tooltip tool of a {@link ParallelGraph}.
 * 
 *
 */
public class ParallelGraphTooltipTool extends GraphToolTipTool {

    private final ParallelPlotArea<?, ?> area;

    /**
     * Create a new tool that apply to a graph.
     * 
     * @param graph the graph where the tool apply
     */
    public ParallelGraphTooltipTool(final ParallelGraph<?, ?> graph) {
        super(graph);
        area = graph.getPlotArea();
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected List<String> buildMessage(final IntRange hRange, final int xPx, final IntRange vRange, final int yPx) {
        // The radius is used twice: as tolerance for the axis range checks and as the search
        // radius passed to the axis itself.
        int radius = graph.getProperties().getTooltip().getRadiusArea();

        int x = xPx - area.getClientArea().x;
        int y = yPx - area.getClientArea().y;

        List<String> messages = Lists.newArrayList();

        for (PlottableAxis<?, ?> axis : area.getConfiguredAxis()) {
            if (axis.getHRange().contained(x, radius) && axis.getVRange().contained(y, radius)) {
                // Messages are appended in the order of the configured axes, so several axes near
                // the pointer each add their lines.
                Iterables.addAll(messages, axis.getTooltipForPosition(x, y, hRange, vRange, radius));
            }
        }

        return messages;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected List<TooltipPoint> buildPointList(final IntRange hRange, final int xPx, final IntRange vRange, final int yPx) {
        int radius = graph.getProperties().getTooltip().getRadiusArea();

        int x = xPx - area.getClientArea().x;
        int y = yPx - area.getClientArea().y;

        List<TooltipPoint> points = Lists.newArrayList();

        for (PlottableAxis<?, ?> axis : area.getConfiguredAxis()) {
            if (axis.getHRange().contained(x, radius) && axis.getVRange().contained(y, radius)) {
                // Both results are copied into lists so they can be paired by index below.
                List<String> basicContents = ImmutableList.copyOf(axis.getTooltipForPosition(x, y, hRange, vRange, radius));
                List<String> advancedContents = ImmutableList.copyOf(axis.getAdvancedTooltipForPosition(x, y, hRange, vRange, radius));

                int size;
                if (basicContents.size() == advancedContents.size()) {
                    size = basicContents.size();
                } else {
                    // On a mismatch only the shorter length is used and an error is reported, e.g.
                    // 3 basic and 2 advanced strings give 2 points and the third basic string is
                    // dropped.
                    size = Math.min(basicContents.size(), advancedContents.size());
                    ErrorReport.report("Diffent points obtained by inspection in basic and advanced modality");
                }

                for (int i = 0; i < size; i++) {
                    String basicContent = basicContents.get(i);
                    String advancedContent = advancedContents.get(i);
                    // Entries at the same index are assumed to describe the same point.
                    points.add(new TooltipPoint(basicContent, advancedContent, axis.getAxis()));
                }
            }
        }
        return points;
    }
}
