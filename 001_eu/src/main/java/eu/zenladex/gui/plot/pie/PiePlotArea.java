/*
 * Draws the pie plot area. It fills the background, lets each series plot its own ring given its
 * index and the series count, and in donut mode covers the centre with a hole disc. It redraws
 * when backgroundColor, donut, holeWeight or seriesWeight change on the graph properties. The
 * series iterable is stored as passed and walked again on every draw, and the range manager's
 * converter is shared with the series.
 */
package eu.zenladex.gui.plot.pie;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.IntRange;

public class PiePlotArea <T> extends PlotAreaFigure<PieGraphProperties> {

    /** Empty space around the pie chart */
    public static final float PADDING = 0.1f;

    private final PieCategoryRangeManager<T> rangeManager;
    private final Iterable<PieSeries<?, ?, T>> series;

    public PiePlotArea(ResourceManager resourceManager,
                       PieCategoryRangeManager<T> rangeManager,
                       Iterable<PieSeries<?, ?, T>> seriesByReference, PieGraphProperties graphProps) {
        super(resourceManager, graphProps);
        this.series = seriesByReference;
        this.rangeManager = rangeManager;

        // Listeners go into disposableChain so they are released together with the figure.
        IListenerManager updatePlotListeners = PropertyListeners.subscribeSome(updateSeries,
            disposableChain, "backgroundColor", "donut", "holeWeight", "seriesWeight");
        updatePlotListeners.subscribe(graphProps);
    }

    @Override
    protected PlotAreaFigure.Range getReference() {
        return null;
    }

    @Override
    protected PlotAreaFigure.Range drawSeries(IGraphics g, IntRange xRange, IntRange yRange) {

        g.setBackgroundColor(graphProps.getBackgroundColor());
        g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);

        // With no series, only the background is painted and null is returned.
        int nSeries = Iterables.size(series);

        if (nSeries <= 0) {
            return null;
        }

        PieCategoryConverter<T> conv = rangeManager.getConverter();

        // The minus sign expects a vertical range whose width is negative (start below end).
        // Example: xRange.width 400 and yRange.width -300 give min(200, 150) = 150, times 0.9 =
        // 135 pixels.
        int maxRadius = (int) (Math.min(xRange.width / 2, -yRange.width / 2) * (1 - PADDING)); // TODO: refactor!
        // The result is used only as the hole radius for drawHole; the series list is copied
        // before being handed over.
        double holeSize = conv.calculateRadius(maxRadius, ImmutableList.copyOf(series));

        int i = 0;
        for (IPiePlottableSeries s : series) {
            // Each series gets its position i out of nSeries plus the donut flag, which decide how
            // it draws its ring.
            s.plot(g, xRange, yRange, i, nSeries, graphProps.isDonut(), graphProps.getBackgroundColor());
            ++i;
        }

        PieSeries<?, ?, T> lastSeries = (PieSeries<?, ?, T>) Iterables.getLast(series);
        // Only the outermost-plotted (last) series' explosion decides whether the hole gets an
        // outline.
        boolean isLastExploded = lastSeries.getProperties().getExplosionLength() > 0;

        // The hole is painted after all series so it covers their centres; it is skipped for a
        // non-donut graph or a non-positive size.
        if (graphProps.isDonut() && holeSize > 0.) {
            drawHole(g, xRange, yRange, holeSize, graphProps.getBackgroundColor(), isLastExploded);
        }

        return null;
    }

    private void drawHole(IGraphics g, IntRange xRange, IntRange yRange, double r, RGB color, boolean isLastExploded) {
        int radius = (int)Math.round(r);
        // The centre comes from absolute widths, just as in PieSeries.plot, so the hole lines up
        // with the sectors.
        int xCenter = Math.abs(xRange.width) / 2;
        int yCenter = Math.abs(yRange.width) / 2;

        g.setForegroundColor(RGB.black());
        g.setBackgroundColor(color);

        g.fillOval(xCenter - radius, yCenter - radius, radius * 2, radius * 2);

        // With an exploded last series, the hole is filled but gets no black outline.
        if(!isLastExploded) {
            g.drawOval(xCenter - radius, yCenter - radius, radius * 2, radius * 2);
        }
    }
}
