/*
 * Draws each element of the input as a bubble whose position, size and fill come from the graph
 * provider, and answers hit tests for tooltips and selection. doRefresh pulls the elements from
 * the content provider and skips any without a valid x or y. It packs the rest into parallel
 * arrays that share the indexes 0 to nValues-1, reports their extents to the x, y and area input
 * domain managers, and colors each bubble against the intensity range. plot and the lookup methods
 * read those arrays and map each area value into a pixel-area range built from the minimum and
 * maximum bubble sizes, which come from the graph when uniform scaling is on and from this series
 * otherwise. Until doRefresh has run, nValues is 0, so plot draws nothing and the lookups return
 * empty results.
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericPlottableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericSelectableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericToolTipSeries;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterSimple;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class BubbleSeries<I, E, G extends IBubbleGraphProvider<I, E>> extends ASeriesViewerFigure<I, E, G> implements
        ICartesianSeries, INumericPlottableSeries, INumericToolTipSeries, INumericSelectableSeries<E>,
        IWithProperties<BubbleSeriesProperties>, IColorDataSeries {
    /**
     * Graph-wide settings; when isBubbleSizeScaleUniform is true they supply the bubble size
     * limits, and the shared area range supplies the area domain in place of this series' own.
     */
    private final BubbleGraphProperties graphProperties;

    /**
     * The parallel arrays below are sized to every element, but only the first nValues slots are
     * filled, because elements with an invalid position get no slot.
     */
    private Object[] eValues;
    // TODO merge x and y values
    protected double[] xValues;
    protected double[] yValues;
    /**
     * May hold invalid areas; those bubbles are drawn and hit-tested at the minimum size.
     */
    private double[] aValues;
    /**
     * Fill color per slot, computed in doRefresh from each element's intensity.
     */
    private RGBA[] rgbaValues;

    protected int nValues = 0;

    /**
     * These report this series' own data extents to the shared range managers, and each one is
     * registered on chain for disposal.
     */
    private final InputDomainManager<DoubleRange> xInputDomainManager;
    private final InputDomainManager<DoubleRange> yInputDomainManager;
    private final InputDomainManager<DoubleRange> areaInputDomainManager;
    private final RangeManager<DoubleRange, ?, ConverterCont> xRange;
    private final RangeManager<DoubleRange, ?, ConverterCont> yRange;
    private final RangeManager<DoubleRange, ?, ConverterCont> areaRange;
    /**
     * Extent of the valid intensities from the last refresh, and null before the first one; it is
     * used for bubble colors and returned by getRangeColor.
     */
    private DoubleRange intensityRange;

    /**
     * Each shared range manager creates a fresh input domain manager for this series.
     */
    BubbleSeries(final BubbleGraph graph, final BubbleSeriesProperties seriesProperties,
            final RangeManager<DoubleRange, DoubleRange, ConverterCont> xRange,
            final RangeManager<DoubleRange, DoubleRange, ConverterCont> yRange,
            final RangeManager<DoubleRange, DoubleRange, ConverterCont> areaRange) {
        super(graph, seriesProperties);
        this.graphProperties = graph.getProperties();

        this.xRange = xRange;
        this.xInputDomainManager = xRange.createInputDomainManager();
        chain.addElementToDispose(xInputDomainManager);

        this.yRange = yRange;
        this.yInputDomainManager = yRange.createInputDomainManager();
        chain.addElementToDispose(yInputDomainManager);

        this.areaRange = areaRange;
        this.areaInputDomainManager = areaRange.createInputDomainManager();
        chain.addElementToDispose(areaInputDomainManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BubbleSeriesProperties getProperties() {
        return (BubbleSeriesProperties) super.getProperties();
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerX() {
        return xRange;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerY() {
        return yRange;
    }

    @Override
    protected void doRefresh() {
        // Copying the elements once lets both passes below walk the same elements in the same
        // order.
        final ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
        final Object[] eValues = new Object[allElements.size()];
        final double[] xValues = new double[allElements.size()];
        final double[] yValues = new double[allElements.size()];
        final double[] aValues = new double[allElements.size()];
        final double[] iValues = new double[allElements.size()];
        final DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
        final DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
        final DoubleRange.Builder areaRangeBuilder = new DoubleRange.Builder();
        final DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();

        // compute x, y, and area arrays
        int n = 0;
        for (E e : allElements) {
            final double x = graphProvider.getX(e);
            final double y = graphProvider.getY(e);
            // Elements without a valid position are skipped before n advances, so the slots stay
            // dense.
            if (Utils.isNotValid(x) || Utils.isNotValid(y)) {
                continue;
            }
            final double area = graphProvider.getArea(e);
            final double intensity = graphProvider.getIntensity(e);
            eValues[n] = e;
            xValues[n] = x;
            xRangeBuilder.process(x);
            yValues[n] = y;
            yRangeBuilder.process(y);
            aValues[n] = area;
            // An invalid area or intensity still keeps its slot but does not widen its range.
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
        this.nValues = n;

        // These calls publish the new data extents, which the shared range managers can use to
        // recompute the axis domains.
        xInputDomainManager.setInputDomain(xRangeBuilder.build());
        yInputDomainManager.setInputDomain(yRangeBuilder.build());
        areaInputDomainManager.setInputDomain(areaRangeBuilder.build());

        // This must be built before the color pass, because every color is computed relative to
        // the final intensity range.
        this.intensityRange = intensityRangeBuilder.build();

        final RGBA[] rgbaValues = new RGBA[allElements.size()];
        n = 0;
        // Repeating the same skip test makes n visit the same slots as the first pass, so
        // iValues[n] stays paired with the right element.
        for (E e : allElements) {
            final double x = graphProvider.getX(e);
            final double y = graphProvider.getY(e);
            if (Utils.isNotValid(x) || Utils.isNotValid(y)) {
                continue;
            }
            rgbaValues[n] = graphProvider.calculateColor(intensityRange, iValues[n]);

            n++;
        }

        this.rgbaValues = rgbaValues;
    }

    @Override
    public void plot(final IGraphics g, final IntRange hRange, final IntRange vRange, final PlotAreaFigure.Range range) {
        final BubbleShape bubbleShape = getProperties().getBubbleShape();
        // A disabled shape hides the series entirely.
        if (nValues <= 0 || !bubbleShape.isEnabled()) {
            return;
        }
        final DoubleRange xDom = range.xDom;
        final DoubleRange yDom = range.yDom;
        final ConverterCont xConv = range.xConv;
        final ConverterCont yConv = range.yConv;
        // With uniform scaling, all series share one area domain, so equal values give equal sizes
        // across series; otherwise each series scales against its own extent.
        final DoubleRange areaDom = graphProperties.isBubbleSizeScaleUniform() ? areaRange.getDomain() : areaInputDomainManager
                .getInputDomain();

        // The target pixel areas of circles of the minimum and maximum size; valueToValue maps
        // each area value from areaDom onto this range.
        final DoubleRange areaRange = new DoubleRange(BubbleShape.CIRCLE.computeArea(graphProperties
                .isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMin() : getProperties().getBubbleSizeMin()),
                BubbleShape.CIRCLE.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties
                        .getBubbleSizeMax() : getProperties().getBubbleSizeMax()));

        int szG = 0; // grey bubbles
        int szH = 0; // highlighted bubbles
        int szS = 0; // selected bubbles
        // These index buffers are filled only with bubbles inside the visible x and y domains.
        final int[] selected = new int[nValues];
        final int[] grayed = new int[nValues];
        final int[] highlighed = new int[1];

        // calculate selected and not selected, then draw bubbles only once
        for (int i = 0; i < nValues; i++) {
            final double xVal = xValues[i];
            final double yVal = yValues[i];
            final E eVal = (E) eValues[i];
            if (!xDom.isContained(xVal) || !yDom.isContained(yVal)) {
                // won't draw this bubble
                continue;
            }
            if (selectionProvider.isHighlighted(eVal)) {
                highlighed[szH++] = i;
            }
            if (selectionProvider.isSelected(eVal)) {
                selected[szS++] = i;
            } else {
                grayed[szG++] = i;
            }
        }

        // Unselected bubbles are drawn first, in translucent gray, so that selected bubbles paint
        // over them.
        g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
        g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
        for (int k = 0; k < szG; k++) {
            final int xPx = (int) xConv.valueToPixel(xDom, xValues[grayed[k]], hRange);
            final int yPx = (int) yConv.valueToPixel(yDom, yValues[grayed[k]], vRange);
            final double areaVal = aValues[grayed[k]];
            // An invalid area falls back to the smallest bubble area.
            final double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange
                    .getStart();
            bubbleShape.draw(g, xPx, yPx, area);
        }

        g.setForegroundColor(getProperties().getBorderColor());

        for (int k = 0; k < szS; k++) {
            final int xPx = (int) xConv.valueToPixel(xDom, xValues[selected[k]], hRange);
            final int yPx = (int) yConv.valueToPixel(yDom, yValues[selected[k]], vRange);
            final double areaVal = aValues[selected[k]];
            final double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange
                    .getStart();
            // Each selected bubble is filled with its own intensity color, while the border color
            // stays the one set above.
            g.setBackgroundColor(rgbaValues[selected[k]]);

            bubbleShape.draw(g, xPx, yPx, area);
        }

        for (int k = 0; k < szH; k++) {
            final int xPx = (int) xConv.valueToPixel(xDom, xValues[highlighed[k]], hRange);
            final int yPx = (int) yConv.valueToPixel(yDom, yValues[highlighed[k]], vRange);
            final E eVal = (E) eValues[highlighed[k]];
            final double areaVal = aValues[highlighed[k]];
            final double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(areaDom, areaVal, areaRange) : areaRange
                    .getStart();
            // The ring is 4 pixels larger in radius than the bubble itself. For example, a bubble
            // of radius 6 gets a ring of radius 10.
            double highlightRadius = bubbleShape.computeRadius(area) + 4;
            g.setForegroundColor(RGB.orange());
            g.setLineWidth(3.0f);
            bubbleShape.draw(g, xPx, yPx, bubbleShape.computeArea(highlightRadius), false);

            // After the orange ring, the bubble is redrawn in its normal selected or gray style.
            if (selectionProvider.isSelected(eVal)) {
                g.setForegroundColor(getProperties().getBorderColor());
                g.setBackgroundColor(rgbaValues[highlighed[k]]);
            } else {
                g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            }
            // The line width is set back to the border size so that the 3-pixel ring width does
            // not carry over to the bubble outline.
            g.setLineWidth(getProperties().getBorderSize());
            bubbleShape.draw(g, xPx, yPx, area);
        }
    }

    /**
     * Returns the elements whose bubbles lie near the given pixel position, within the given radius.
     */
    public Iterable<E> getElements(final IntRange hRange, final IntRange vRange, final int x, final int y, final int radius) {
        // Uses the range managers' current domains and converters instead of a per-frame Range.
        if (nValues <= 0) {
            return ImmutableSet.of();
        }
        final DoubleRange xDom = xRange.getDomain();
        final DoubleRange yDom = yRange.getDomain();
        final DoubleRange aDom = graphProperties.isBubbleSizeScaleUniform() ? areaRange.getDomain() : areaInputDomainManager
                .getInputDomain();
        final ConverterCont xConv = xRange.getConverter();
        final ConverterCont yConv = yRange.getConverter();
        final BubbleShape bubbleShape = getProperties().getBubbleShape();
        if (!bubbleShape.isEnabled()) {
            return Lists.newLinkedList();
        }

        final DoubleRange areaRange = new DoubleRange(BubbleShape.CIRCLE.computeArea(graphProperties
                .isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMin() : getProperties().getBubbleSizeMin()),
                BubbleShape.CIRCLE.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties
                        .getBubbleSizeMax() : getProperties().getBubbleSizeMax()));

        // The cursor is converted to data coordinates, and each offset is then converted back to a
        // pixel length.
        final double realX = xConv.pixelToValue(xDom, x, hRange);
        final double realY = yConv.pixelToValue(yDom, y, vRange);

        // The pick radius is turned into an area, which serves as the threshold for the summed
        // squared pixel offsets below.
        final double area = Math.PI * radius * radius;

        final List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            final double xVal = xValues[i];
            final double yVal = yValues[i];
            final double aVal = aValues[i];
            final E eVal = (E) eValues[i];

            final double areaPx = !Utils.isNotValid(aVal) ? ConverterSimple.valueToValue(aDom, aVal, areaRange) : areaRange
                    .getStart();
            final double radiusPx = bubbleShape.computeRadius(areaPx);

            // Each squared offset has the squared bubble radius subtracted and is clamped at 0.
            // For example, with dx 10 and radiusPx 6 the result is 100 - 36 = 64; with dy2 at 0
            // and a pick radius of 5 the threshold is about 78.5, so the element is included.
            final int dx = (int) xConv.lengthToPixel(xDom, realX - xVal, hRange);
            final int dx2 = (int) Math.max(dx * dx - radiusPx * radiusPx, 0);
            final int dy = (int) yConv.lengthToPixel(yDom, realY - yVal, vRange);
            final int dy2 = (int) Math.max(dy * dy - radiusPx * radiusPx, 0);

            final int dpx = dx2 + dy2;
            if (dpx < area) {
                elems.add(eVal);
            }
        }

        return elems;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    public Iterable<String> getTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
        // One tooltip per element that getElements finds near the cursor.
        final List<String> tooltips = Lists.newLinkedList();
        for (E e : getElements(hRange, vRange, x, y, radius)) {
            tooltips.add(graphProvider.getTooltip(e));
        }
        return tooltips;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    public Iterable<String> getActivatedTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
        final List<String> tooltips = Lists.newLinkedList();
        for (E e : getElements(hRange, vRange, x, y, radius)) {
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
        // An exact hit test: an element counts when the point lies inside its bubble's circle in
        // pixel space.
        if (nValues <= 0) {
            return ImmutableSet.of();
        }

        final DoubleRange xDom = xRange.getDomain();
        final DoubleRange yDom = yRange.getDomain();

        final DoubleRange aDom = graphProperties.isBubbleSizeScaleUniform() ? areaRange.getDomain() : areaInputDomainManager
                .getInputDomain();
        final ConverterCont xConv = xRange.getConverter();
        final ConverterCont yConv = yRange.getConverter();
        final BubbleShape bubbleShape = getProperties().getBubbleShape();

        if (!bubbleShape.isEnabled()) {
            return Lists.newLinkedList();
        }

        // Unlike getElements, the size limits are converted with the active shape's computeArea
        // rather than with CIRCLE's.
        final DoubleRange areaRange = new DoubleRange(bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties
                .getBubbleSizeMin() : getProperties().getBubbleSizeMin()),
                bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMax()
                        : getProperties().getBubbleSizeMax()));

        final List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            final double xVal = xValues[i];
            final double yVal = yValues[i];
            final double aVal = aValues[i];
            final E eVal = (E) eValues[i];

            final double areaPx = !Utils.isNotValid(aVal) ? ConverterSimple.valueToValue(aDom, aVal, areaRange) : areaRange
                    .getStart();
            final int radiusPx = (int) Math.round(bubbleShape.computeRadius(areaPx));

            final int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
            final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
            final int dx = Math.abs(x - xPx);
            final int dy = Math.abs(y - yPx);
            // The box check skips the square root for distant bubbles. For example, offsets of 3
            // and 4 with radius 5 give a distance of 5, which counts as a hit.
            if (dx <= radiusPx && dy <= radiusPx && Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) <= radiusPx) {
                elems.add(eVal);
            }
        }

        return elems;
    }

    @Override
    public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
        if (nValues <= 0) {
            return ImmutableSet.of();
        }
        final DoubleRange xDom = xRange.getDomain();
        final DoubleRange yDom = yRange.getDomain();

        final DoubleRange aDom = graphProperties.isBubbleSizeScaleUniform() ? areaRange.getDomain() : areaInputDomainManager
                .getInputDomain();
        final ConverterCont xConv = xRange.getConverter();
        final ConverterCont yConv = yRange.getConverter();
        final BubbleShape bubbleShape = getProperties().getBubbleShape();

        if (!bubbleShape.isEnabled()) {
            return Lists.newLinkedList();
        }

        final DoubleRange areaRange = new DoubleRange(bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties
                .getBubbleSizeMin() : getProperties().getBubbleSizeMin()),
                bubbleShape.computeArea(graphProperties.isBubbleSizeScaleUniform() ? graphProperties.getBubbleSizeMax()
                        : getProperties().getBubbleSizeMax()));

        final List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            final double xVal = xValues[i];
            final double yVal = yValues[i];
            final double aVal = aValues[i];
            final E eVal = (E) eValues[i];

            final double areaPx = !Utils.isNotValid(aVal) ? ConverterSimple.valueToValue(aDom, aVal, areaRange) : areaRange
                    .getStart();
            final int radiusPx = (int) Math.round(bubbleShape.computeRadius(areaPx));

            final int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
            final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

            // The bubble's pixel center and rounded radius are tested with contained on both axes.
            if (hArea.contained(xPx, radiusPx) && vArea.contained(yPx, radiusPx)) {
                elems.add(eVal);
            }
        }

        return elems;
    }

}
