/*
 * Keeps one series of a ternary bubble plot: it turns three component values per element into
 * fractions, then draws, hit-tests and colors them. doRefresh must run before the other methods,
 * because it fills the parallel arrays, the count nValues and intensityRange that they all read.
 * It also pushes the fraction ranges and area range into per-axis input domain managers. plot
 * draws in three passes so that selected bubbles cover unselected ones and highlighted bubbles sit
 * on top. getElements, getElementsForArea and the tooltip methods read the same arrays again to
 * map pixels back to elements.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleShape;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryBubbleGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryPlottableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernarySelectableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernarySeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryToolTipSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernaryUtils;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterSimple;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class TernaryBubbleSeries<I, E, G extends ITernaryBubbleGraphProvider<I, E>>
        extends ASeriesViewerFigure<I, E, G>
        implements ITernarySeries, ITernaryPlottableSeries, ITernaryToolTipSeries, ITernarySelectableSeries<E>,
        IWithProperties<TernaryBubbleSeriesProperties>, IColorDataSeries {
    /**
     * Graph-wide settings, taken once from the graph passed to the constructor; they choose
     * absolute mode and whether bubble sizes are shared across series.
     */
    private final TernaryBubbleGraphProperties graphProperties;

    /**
     * Parallel arrays sized to every element of the last refresh; only indices below nValues hold
     * data, and the same index refers to the same element in all of them.
     */
    private Object[] eValues;
    private double[] xValues;
    private double[] yValues;
    private double[] aValues;
    /**
     * Colors computed from intensity against intensityRange; index i matches eValues[i].
     */
    private RGBA[] rgbaValues;
    /**
     * Number of elements that passed the validity and sign filters in doRefresh.
     */
    private int nValues = 0;
    private final InputDomainManager<DoubleRange> xInputDomainManager;
    private final InputDomainManager<DoubleRange> yInputDomainManager;
    private final InputDomainManager<DoubleRange> zInputDomainManager;
    private final InputDomainManager<DoubleRange> areaInputDomainManager;
    private final RangeManager<DoubleRange, ?, ConverterCont> xRangeManager;
    private final RangeManager<DoubleRange, ?, ConverterCont> yRangeManager;
    private final RangeManager<DoubleRange, ?, ConverterCont> zRangeManager;
    private final RangeManager<DoubleRange, ?, ConverterCont> areaRange;
    /**
     * Span of the valid intensities from the last refresh; it stays null until doRefresh has run.
     */
    private DoubleRange intensityRange;

    /**
     * Creates one input domain manager from each range manager and registers it with the dispose
     * chain, so each one is released together with this series.
     */
    TernaryBubbleSeries(TernaryBubbleGraph graph,
                        TernaryBubbleSeriesProperties seriesProperties,
                        RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
                        RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager,
                        RangeManager<DoubleRange, DoubleRange, ConverterCont> zRangeManager,
                        RangeManager<DoubleRange, DoubleRange, ConverterCont> areaRange) {
        super(graph, seriesProperties);
        graphProperties = graph.getProperties();
        this.xRangeManager = xRangeManager;
        xInputDomainManager = xRangeManager.createInputDomainManager();
        chain.addElementToDispose(xInputDomainManager);
        this.yRangeManager = yRangeManager;
        yInputDomainManager = yRangeManager.createInputDomainManager();
        chain.addElementToDispose(yInputDomainManager);
        this.zRangeManager = zRangeManager;
        zInputDomainManager = zRangeManager.createInputDomainManager();
        chain.addElementToDispose(zInputDomainManager);
        this.areaRange = areaRange;
        areaInputDomainManager = areaRange.createInputDomainManager();
        chain.addElementToDispose(areaInputDomainManager);
    }

    @Override
    public TernaryBubbleSeriesProperties getProperties() {
        return (TernaryBubbleSeriesProperties) super.getProperties();
    }

    @Override
    public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerX() {
        return xRangeManager;
    }

    @Override
    public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerY() {
        return yRangeManager;
    }

    @Override
    public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerZ() {
        return zRangeManager;
    }

    /**
     * Rebuilds the arrays in two passes: the first filters and normalizes each point and collects
     * ranges, and the second colors each point. The second pass needs intensityRange, which is
     * only known once the first pass ends. Both passes must use the same filters, or the colors
     * shift onto the wrong elements.
     */
    @Override
    protected void doRefresh() {
        ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
        Object[] eValues = new Object[allElements.size()];
        double[] xValues = new double[allElements.size()];
        double[] yValues = new double[allElements.size()];
        double[] aValues = new double[allElements.size()];
        double[] iValues = new double[allElements.size()];
        DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder zRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder areaRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();

        int n = 0;
        for (E e: allElements) {
            double x = graphProvider.getX(e);
            double y = graphProvider.getY(e);
            double z = graphProvider.getZ(e);
            if (Utils.isNotValid(x) || Utils.isNotValid(y) || Utils.isNotValid(z)) {
                // ignore since it's not valid point
                continue;
            }
            if (graphProperties.isAbsoluteMode()) {
                x = Math.abs(x);
                y = Math.abs(y);
                z = Math.abs(z);
            }
            // Skips points whose components have mixed signs, e.g. x=1, y=2, z=-1 gives x*y=2 and
            // x*z=-1; a zero component makes a product zero, so such a point is kept.
            if ((x*y > 0. && x*z < 0.) || (x*y < 0. && x*z >0.)) {
                // ignore since it's not drawn in this quadrant
                continue;
            }
            double area = graphProvider.getArea(e);
            double intensity = graphProvider.getIntensity(e);
            eValues[n] = e;
            // Normalizes to fractions that add up to 1, e.g. (2,1,1) gives sum 4, x=0.5, y=0.25
            // and z=0.25. A zero sum falls back to 1 so the division never divides by zero.
            double sum = (x + y + z) == 0. ? 1. : x + y + z;
            double xVal = x / sum;
            xValues[n] = xVal;
            xRangeBuilder.process(xVal);
            double yVal = y / sum;
            yValues[n] = yVal;
            yRangeBuilder.process(yVal);
            // z is derived rather than divided so the three fractions sum to exactly 1; only its
            // range is kept, because plotting needs x and y alone.
            double zVal = 1. - xVal - yVal;
            zRangeBuilder.process(zVal);

            // The area is stored even when it is not valid, so the index stays aligned, but only
            // valid values widen the area range; plot later draws such points at the smallest
            // size.
            aValues[n] = area;
            if (!Utils.isNotValid(area)) {
                areaRangeBuilder.process(area);
            }

            iValues[n] = intensity;
            if (!Utils.isNotValid(intensity)) {
                intensityRangeBuilder.process(intensity);
            }
            n++;
        }
        this.eValues = eValues;
        this.xValues = xValues;
        this.yValues = yValues;
        this.aValues = aValues;
        nValues = n;

        // Forces every fraction domain to span at least 0 to 1, so the full triangle stays in view
        // even when all points cluster.
        xRangeBuilder.process(0.);
        xRangeBuilder.process(1.);
        yRangeBuilder.process(0.);
        yRangeBuilder.process(1.);
        zRangeBuilder.process(0.);
        zRangeBuilder.process(1.);

        xInputDomainManager.setInputDomain(xRangeBuilder.build());
        yInputDomainManager.setInputDomain(yRangeBuilder.build());
        zInputDomainManager.setInputDomain(zRangeBuilder.build());
        areaInputDomainManager.setInputDomain(areaRangeBuilder.build());
        intensityRange = intensityRangeBuilder.build();
        RGBA[] rgbaValues = new RGBA[allElements.size()];
        n = 0;
        for (E e: allElements) {
            double x = graphProvider.getX(e);
            double y = graphProvider.getY(e);
            double z = graphProvider.getZ(e);
            if (Utils.isNotValid(x) || Utils.isNotValid(y) || Utils.isNotValid(z)) {
                // ignore since it's not valid point
                continue;
            }
            if (((TernaryBubbleGraph) graph).getProperties().isAbsoluteMode()) {
                x = Math.abs(x);
                y = Math.abs(y);
                z = Math.abs(z);
            }
            if ((x*y > 0. && x*z < 0.) || (x*y < 0. && x*z >0.)) {
                // ignore since it's not drawn in this quadrant
                continue;
            }
            // iValues[n] is the intensity stored at the same n in the first pass, so this index
            // relies on both passes skipping exactly the same elements.
            rgbaValues[n] = graphProvider.calculateColor(intensityRange, iValues[n]);
            n++;
        }
        this.rgbaValues = rgbaValues;
    }

    /**
     * Does nothing when there are no points or the bubble shape is disabled. Points outside the
     * visible x or y domain are skipped in every pass.
     */
    @Override
    public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
        if (nValues <= 0) {
            return;
        }
        DoubleRange xDom = range.xDom;
        DoubleRange yDom = range.yDom;
        // Uses the shared area domain when sizes are uniform across series, otherwise this series'
        // own data range. The name areaRange here still means the field, because the local
        // variable of the same name is declared later.
        DoubleRange areaDom = graphProperties.isBubbleSizeScaleUniform() ? areaRange.getDomain() : areaInputDomainManager.getInputDomain();
        ConverterCont xConv = range.xConv;
        ConverterCont yConv = range.yConv;
        BubbleShape bubbleShape = getProperties().getBubbleShape();
        if (! bubbleShape.isEnabled()) {
            return;
        }
        // From here on areaRange is the local pixel-area span, built from the minimum and maximum
        // bubble sizes of either the graph or this series.
        DoubleRange areaRange = new DoubleRange(
                bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMin() : getProperties().getBubbleSizeMin()),
                bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMax() : getProperties().getBubbleSizeMax()));

        g.setLineWidth(getProperties().getBorderSize());
        g.setLineStyle(LineStyle.SOLID);
        g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
        g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
        // First pass: elements that are neither selected nor highlighted, drawn in translucent
        // gray.
        for (int i = 0; i < nValues; i++) {
            double xVal = TernaryUtils.getScaledX(xValues[i], yValues[i]);
            double yVal = TernaryUtils.getScaledY(yValues[i]);
            double areaVal = aValues[i];
            E eVal = (E)eValues[i];
            if (! xDom.isContained(xVal) || ! yDom.isContained(yVal) || selectionProvider.isHighlighted(eVal) || selectionProvider.isSelected(eVal)) {
                continue;
            }
            int xPx  = (int) xConv.valueToPixel(xDom, xVal, hRange);
            int yPx  = (int) yConv.valueToPixel(yDom, yVal, vRange);
            // Valid areas are mapped from the data domain onto the pixel-area span; invalid ones
            // get the smallest area.
            double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange.getStart();
            bubbleShape.draw(g, xPx, yPx, area);
        }
        // Second pass: selected elements that are not highlighted, filled with their intensity
        // color and outlined in the border color.
        g.setForegroundColor(getProperties().getBorderColor());
        for (int i = 0; i < nValues; i++) {
            double xVal = TernaryUtils.getScaledX(xValues[i], yValues[i]);
            double yVal = TernaryUtils.getScaledY(yValues[i]);
            double areaVal = aValues[i];
            RGBA colorVal = rgbaValues[i];
            E eVal = (E)eValues[i];
            if (!xDom.isContained(xVal) || ! yDom.isContained(yVal) || selectionProvider.isHighlighted(eVal)
                    || !selectionProvider.isSelected(eVal)) {
                continue;
            }
            int xPx  = (int) xConv.valueToPixel(xDom, xVal, hRange);
            int yPx  = (int) yConv.valueToPixel(yDom, yVal, vRange);
            double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange.getStart();
            g.setBackgroundColor(colorVal);
            bubbleShape.draw(g, xPx, yPx, area);
        }
        // Last pass, so highlighted elements are drawn over everything else.
        for (int i = 0; i < nValues; i++) {
            double xVal = TernaryUtils.getScaledX(xValues[i], yValues[i]);
            double yVal = TernaryUtils.getScaledY(yValues[i]);
            double areaVal = aValues[i];
            RGBA colorVal = rgbaValues[i];
            E eVal = (E)eValues[i];
            if (!xDom.isContained(xVal) || ! yDom.isContained(yVal) || !selectionProvider.isHighlighted(eVal)) {
                continue;
            }
            int xPx  = (int) xConv.valueToPixel(xDom, xVal, hRange);
            int yPx  = (int) yConv.valueToPixel(yDom, yVal, vRange);
            double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange.getStart();
            // Draws an orange ring 4 pixels wider than the bubble first, and the bubble then
            // covers its middle.
            int highlightRadius = (int)Math.round(bubbleShape.computeRadius(area)) + 4;
            g.setForegroundColor(RGB.orange());
            g.setBackgroundColor(RGB.white());
            g.setLineWidth(3);
            bubbleShape.draw(g, xPx, yPx, bubbleShape.computeArea(highlightRadius));
            // A highlighted element keeps its color only if it is also selected; otherwise it is
            // drawn gray like in the first pass.
            if (selectionProvider.isSelected(eVal)) {
                g.setForegroundColor(getProperties().getBorderColor());
                g.setBackgroundColor(colorVal);
            } else {
                g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            }
            g.setLineWidth(getProperties().getBorderSize());
            bubbleShape.draw(g, xPx, yPx, area);
        }
    }

    /**
     * Returns the elements whose center lies within radius pixels of (x, y). The mouse position is
     * turned into scaled plot coordinates using the range managers' current domains, and each
     * offset is turned back into pixel lengths. This ignores bubble size, selection and the
     * shape's enabled state.
     */
    public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius) {
        if (nValues <= 0) {
            return ImmutableSet.of();
        }
        DoubleRange xDom = xRangeManager.getDomain();
        DoubleRange yDom = yRangeManager.getDomain();
        ConverterCont xConv = xRangeManager.getConverter();
        ConverterCont yConv = yRangeManager.getConverter();
        double xScaledReal = xConv.pixelToValue(xDom, x, hRange);
        double yScaledReal = yConv.pixelToValue(yDom, y, vRange);

        int area = radius*radius;
        List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            double xVal = xValues[i];
            double yVal = yValues[i];
            E eVal = (E)eValues[i];
            double xScaledVal = TernaryUtils.getScaledX(xVal, yVal);
            double yScaledVal = TernaryUtils.getScaledY(yVal);
            double dx = xConv.lengthToPixel(xDom, xScaledReal - xScaledVal, hRange);
            double dy = yConv.lengthToPixel(yDom, yScaledReal - yScaledVal, vRange);
            double dpx = dx*dx + dy*dy;
            // Strict comparison of squared distances: with radius 10 the limit is 100, so a point
            // 6 px across and 8 px down gives 36+64=100 and is left out.
            if (dpx < area) {
                elems.add(eVal);
            }
        }
        return elems;
    }

    /**
     * Only selected elements within the radius get a tooltip.
     */
    @Override
    public Iterable<String> getTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
        List<String> tooltips = Lists.newLinkedList();
        for (E e: getElements(hRange, vRange, x, y, radius)) {
            if (!selectionProvider.isSelected(e)) {
                continue;
            }
            tooltips.add(graphProvider.getTooltip(e));
        }
        return tooltips;
    }

    @Override
    public Iterable<String> getActivatedTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
        List<String> tooltips = Lists.newLinkedList();
        for (E e: getElements(hRange, vRange, x, y, radius)) {
            if (!selectionProvider.isSelected(e)) {
                continue;
            }
            tooltips.add(graphProvider.getActivatedTooltip(e));
        }
        return tooltips;
    }

    @Override
    public DoubleRange getRangeColor() {
        return intensityRange;
    }

    @Override
    public RGBA getColor(DoubleRange range, double value) {
        return graphProvider.calculateColor(range, value);
    }

    @Override
    public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
        // Uses a fixed hit radius of 10 pixels.
        return getElements(hRange, vRange, x, y, 10);
    }

    /**
     * Returns the elements whose bubble, at its drawn pixel radius, satisfies IntRange.contained
     * on both axes of the given area. The sizing matches plot, but selection state is not checked,
     * and an empty list is returned when the shape is disabled.
     */
    @Override
    public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
        if (nValues <= 0) {
            return ImmutableSet.of();
        }
        DoubleRange xDom = xRangeManager.getDomain();
        DoubleRange yDom = yRangeManager.getDomain();
        DoubleRange aDom = graphProperties.isBubbleSizeScaleUniform() ? areaRange.getDomain() : areaInputDomainManager.getInputDomain();
        ConverterCont xConv = xRangeManager.getConverter();
        ConverterCont yConv = yRangeManager.getConverter();
        BubbleShape bubbleShape = getProperties().getBubbleShape();
        if (! bubbleShape.isEnabled()) {
            return Lists.newLinkedList();
        }
        DoubleRange areaRange = new DoubleRange(
                bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMin() : getProperties().getBubbleSizeMin()),
                bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMax() : getProperties().getBubbleSizeMax()));
        List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            double xVal = TernaryUtils.getScaledX(xValues[i], yValues[i]);
            double yVal = TernaryUtils.getScaledY(yValues[i]);
            double aVal = aValues[i];
            E eVal = (E)eValues[i];
            double areaPx = !Utils.isNotValid(aVal) ? ConverterSimple.valueToValue(aDom, aVal, areaRange) : areaRange.getStart();
            // The pixel radius comes from the same area mapping plot uses, so larger bubbles need
            // more room inside the area.
            int radiusPx = (int) Math.round(bubbleShape.computeRadius(areaPx));
            int xPx  = (int) xConv.valueToPixel(xDom, xVal, hRange);
            int yPx  = (int) yConv.valueToPixel(yDom, yVal, vRange);
            if (hArea.contained(xPx, radiusPx) && vArea.contained(yPx, radiusPx)) {
                elems.add(eVal);
            }
        }
        return elems;
    }
}
