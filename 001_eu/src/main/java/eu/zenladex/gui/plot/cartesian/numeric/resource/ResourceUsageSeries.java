/*
 * Draws a resource-usage curve. doRefresh reads the elements from the content provider, copies
 * those with a valid time and value into parallel arrays, and publishes their extents as input
 * domains. plot then turns those arrays into a polyline plus a filled area down to the zero line.
 * The X and Y range managers are shared with the owning graph, and each series adds its own input
 * domain managers to them. plot reads only the first nValues array entries and draws nothing
 * before a refresh.
 */
package eu.zenladex.gui.plot.cartesian.numeric.resource;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericPlottableSeries;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;

public class ResourceUsageSeries<I, E, G extends IResourceUsageGraphProvider<I, E>> extends ASeriesViewerFigure<I, E, G> implements ICartesianSeries, INumericPlottableSeries {

    /**
     * These are parallel arrays indexed together. Only the first nValues slots hold data; the rest
     * stay zero, because the arrays are sized to all elements before filtering.
     */
    protected double[] tValues, yValues;
    protected int nValues = 0;

    private final InputDomainManager<DoubleRange> tInputDomainManager, yInputDomainManager;
    private final RangeManager<DoubleRange, ?, ConverterCont> xRangeManager, yRangeManager;

    protected ResourceUsageSeries(AGraphWithSeriesFigure<?> graph, ResourceUsageSeriesProperties seriesProperties,
                                  RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
                                  RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager) {
        super(graph, seriesProperties);

        this.xRangeManager = xRangeManager;
        // Each series gets its own input domain managers from the shared range managers and
        // registers them with chain for disposal.
        tInputDomainManager = xRangeManager.createInputDomainManager();
        chain.addElementToDispose(tInputDomainManager);

        this.yRangeManager = yRangeManager;
        yInputDomainManager = yRangeManager.createInputDomainManager();
        chain.addElementToDispose(yInputDomainManager);
    }

    @Override
    public ResourceUsageSeriesProperties getProperties() {
        return (ResourceUsageSeriesProperties) super.getProperties();
    }

    @Override
    public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerX() {
        return xRangeManager;
    }

    @Override
    public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerY() {
        return yRangeManager;
    }

    @Override
    protected void doRefresh() {
        final ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
        @SuppressWarnings("unchecked")
        final E[] eValues = (E[]) new Object[allElements.size()];
        final double[] tValues = new double[allElements.size()];
        final double[] yValues = new double[allElements.size()];
        final DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
        final DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
        int n = 0;
        for (E e : allElements) {
            double t = graphProvider.getTime(e);
            double y = graphProvider.getValue(e);
            // Elements whose time or value Utils.isNotValid rejects are skipped entirely and don't
            // widen either domain; for example, 5 elements with one rejected leave n = 4.
            if (!Utils.isNotValid(t) && !Utils.isNotValid(y)) {
                eValues[n] = e;
                tValues[n] = t;
                xRangeBuilder.process(t);
                yValues[n] = y;
                yRangeBuilder.process(y);
                n++;
            }
        }
        // The fields are replaced only after the loop, so the arrays and the count are set
        // together.
        this.tValues = tValues;
        this.yValues = yValues;
        this.nValues = n;
        tInputDomainManager.setInputDomain(xRangeBuilder.build());
        yInputDomainManager.setInputDomain(yRangeBuilder.build());
    }

    @Override
    public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
        // Nothing is drawn before a refresh, or when every element was filtered out.
        if (nValues <= 0) return;
        final DoubleRange xDom = range.xDom;
        final DoubleRange yDom = range.yDom;
        final ConverterCont xConv = range.xConv;
        final ConverterCont yConv = range.yConv;
        final LineStyle lineStyle = getProperties().getLineStyle();
        // The line and the area are both drawn only when the line style is enabled.
        if (lineStyle.isEnabled()) {
            g.setForegroundColor(getProperties().getLineColor());
            final int lineSize = getProperties().getLineSize();
            g.setLineWidth(lineSize);
            g.setLineStyle(lineStyle);
            g.setLineJoin(IGraphics.LineJoin.ROUND);

            // The pixel row of value 0, shifted by one like every data point, forms the baseline
            // that the shape starts and ends on.
            int yZero = ((int) yConv.valueToPixel(yDom, 0, vRange)) - 1;
            // Slot 0 holds an extra point at the first time on the baseline, so point i lands in
            // slot i+1. For example, times {0,5} give x = [px(0), px(0), px(5)] and y = [zero,
            // px(y0), px(y1)].
            int[] x = new int[nValues + 1], y = new int[nValues + 1];
            x[0] = (int) xConv.valueToPixel(xDom, tValues[0], hRange);
            y[0] = yZero;

            for (int i = 0; i < nValues; i++) {
                double xVal = this.tValues[i];
                x[i + 1] = (int) xConv.valueToPixel(xDom, xVal, hRange);
                double yVal = this.yValues[i];
                y[i + 1] = ((int) yConv.valueToPixel(yDom, yVal, vRange)) - 1;
            }
            g.drawPolyline(x, y);

            // The fill polygon appends one more point, the last time on the baseline, so the
            // example above closes through (px(5), zero) back to the start.
            int[] xFill = Arrays.copyOf(x, nValues + 2);
            int[] yFill = Arrays.copyOf(y, nValues + 2);
            xFill[nValues + 1] = x[nValues];
            yFill[nValues + 1] = yZero;
            g.setBackgroundColor(getProperties().getAreaColor());
            g.fillPolygon(xFill, yFill);
        }
    }
}
