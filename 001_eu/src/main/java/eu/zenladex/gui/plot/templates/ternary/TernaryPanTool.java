/*
 * Pans a ternary graph by turning a pixel drag into shifted domains for the X, Y and Z range
 * managers of every series. The pan method builds pixel ranges from the client area and collects
 * one RangeStatus per manager into a set. It applies them all only once every series has been
 * visited. The X domain moves with the horizontal drag dx. The Y and Z domains both move with the
 * vertical drag dy, scaled by the sine of the triangle's angles. getStatus hands the base class a
 * snapshot of all three managers of every series.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.rangeManagers.RangeStatus;
import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

public class TernaryPanTool extends GraphPanTool {
    private final Iterable<? extends ITernarySeries<?, ?, ?>> series;

    /**
     * Builds the tool without a range history by passing null for it.
     */
    public TernaryPanTool(final TernaryGraph graph) {
        this(graph, null);
    }

    public TernaryPanTool(final TernaryGraph graph, final RangeHistoryManager zoomHistory) {
        super(graph, zoomHistory);
        this.series = graph.getSeries();
    }

    @Override
    protected void pan(final int dx, final int dy, final Rectangle clientArea) {
        final IntRange hRange = new IntRange(clientArea.x, clientArea.right());
        // Runs from the bottom edge up to the top, the reverse of screen order, to match the
        // vertical range the selection tool uses.
        final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);

        final Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();
        for (final ITernarySeries<?, ?, ?> s : this.series) {
            saveRangeStatusX(newRanges, s.getRangeManagerX(), dx, hRange);
            saveRangeStatusY(newRanges, s.getRangeManagerY(), dy, vRange);
            // Z also follows the vertical drag dy, because the Z axis lies along a slanted side of
            // the triangle, as the Y axis does.
            saveRangeStatusZ(newRanges, s.getRangeManagerZ(), dy, vRange);
        }

        // Applying only after every status is built keeps each new domain derived from the domains
        // as they stood before this pan step.
        for (final RangeStatus<DoubleRange> state : newRanges) {
            state.apply();
        }
    }

    @Override
    protected final ImmutableSet<RangeStatus<?>> getStatus() {
        return TernarySeriesUtils.getStatus(this.series);
    }

    /**
     * Shifts the X domain by the drag length converted from pixels into domain units, keeping its
     * width.
     */
    private static void saveRangeStatusX(final Set<RangeStatus<DoubleRange>> newRanges, final IRangeManager<DoubleRange, ? extends ConverterCont> range, final int deltaPx, final IntRange pxRange) {
        if (newRanges.contains(range)) {
            return;
        }
        final DoubleRange domain = range.getDomain();
        final ConverterCont converter = range.getConverter();
        // A manager with no domain gets no status, so the pan leaves it untouched.
        if (domain != null) {
            final double delta = converter.pixelToLength(domain, deltaPx, pxRange);
            double start = domain.start - delta;
            // Subtracting the same delta from both ends keeps the width: domain [0, 100] with a
            // delta of 5 becomes [-5, 95].
            double end = domain.end - delta;

            newRanges.add(new RangeStatus<DoubleRange>(range, new DoubleRange(start, end)));
        }
    }

    /**
     * Both constants equal about 0.866, so Y and Z move by the same amount: a length of 10 shifts
     * each by about 8.66.
     */
    private static final double sin60 = Math.sin(Math.PI / 3.0);
    private static final double sin120 = Math.sin(2 * Math.PI / 3.0);

    /**
     * Like the X shift, but it uses the vertical drag and scales the length by sin60, since the Y
     * axis runs along a side at 60 degrees.
     */
    private static void saveRangeStatusY(final Set<RangeStatus<DoubleRange>> newRanges, final IRangeManager<DoubleRange, ? extends ConverterCont> range, final int deltaPx, final IntRange pxRange) {
        if (newRanges.contains(range)) {
            return;
        }
        final DoubleRange domain = range.getDomain();
        final ConverterCont converter = range.getConverter();
        if (domain != null) {
            final double delta = converter.pixelToLength(domain, deltaPx, pxRange) * sin60;
            double start = domain.start - delta;
            double end = domain.end - delta;

            newRanges.add(new RangeStatus<DoubleRange>(range, new DoubleRange(start, end)));
        }
    }

    /**
     * Like the Y shift, but it scales by sin120 for the Z axis side. The result is the same
     * magnitude as Y.
     */
    private static void saveRangeStatusZ(final Set<RangeStatus<DoubleRange>> newRanges, final IRangeManager<DoubleRange, ? extends ConverterCont> range, final int deltaPx, final IntRange pxRange) {
        if (newRanges.contains(range)) {
            return;
        }
        final DoubleRange domain = range.getDomain();
        final ConverterCont converter = range.getConverter();
        if (domain != null) {
            final double delta = converter.pixelToLength(domain, deltaPx, pxRange) * sin120;
            double start = domain.start - delta;
            double end = domain.end - delta;

            newRanges.add(new RangeStatus<DoubleRange>(range, new DoubleRange(start, end)));
        }
    }
}
