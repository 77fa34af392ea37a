/*
 * Pans every series of a Cartesian graph by a pixel offset, moving each series' X range by dx and
 * its Y range by dy. The base tool supplies the offset and client area through pan. getStatus
 * reports the X and Y range managers of all series.
 */
package eu.zenladex.gui.plot.cartesian;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

public class CartesianGraphPanTool extends GraphPanTool {
    private final Iterable<? extends ICartesianSeries> series;

    public CartesianGraphPanTool(AGraphWithSeriesFigure<? extends ICartesianSeries> graph) {
        this(graph, null);
    }

    public CartesianGraphPanTool(AGraphWithSeriesFigure<? extends ICartesianSeries> graph,
            RangeHistoryManager zoomHistory) {
        super(graph, zoomHistory);
        this.series = graph.getSeries();
    }

    @Override
    protected void pan(int dx, int dy, Rectangle clientArea) {
        IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        // Built bottom first so pixel positions rise upward like Y values; a client area at y=10
        // of height 200 gives 210 to 10.
        IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
        Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();
        for (ICartesianSeries s : series) {
            saveRangeStatus(newRanges, s.getRangeManagerX(), dx, hRange);
            saveRangeStatus(newRanges, s.getRangeManagerY(), dy, vRange);
        }
        // States are gathered for all series first and applied only afterwards, so no range
        // changes while the loop above is still visiting series.
        for (RangeStatus<DoubleRange> state : newRanges) {
            state.apply();
        }
    }

    @Override
    protected final ImmutableSet<RangeStatus<?>> getStatus() {
        return CartesianSeriesUtils.getStatus(series);
    }

}
