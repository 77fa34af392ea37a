/*
 * Draws a scatter series on a ternary graph. doRefresh reads three coordinates for each element
 * from the graph provider and drops unusable points. It scales each kept point to fractions of its
 * sum, caches the x and y fractions in parallel arrays, and widens the input domains fed to the
 * graph's three shared range managers. plot draws the cached points in three passes by selection
 * state. The hit-testing, tooltip, annotation and visibility methods reuse those arrays and the
 * same sheared value-to-pixel mapping, so they all reflect the last refresh.
 */
package eu.zenladex.gui.plot.series.ternary.scatter;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.ternary.ITernarySeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraphProperties;
import eu.zenladex.gui.plot.templates.ternary.TernaryPlotArea;
import eu.zenladex.gui.plot.templates.ternary.TernaryUtils;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * G must provide ternary coordinates, because the coordinate and tooltip methods cast
 * graphProvider to ITernaryScatterGraphProvider.
 */
public class TernaryScatterSeries<I, E, G extends ITernaryScatterGraphProvider<I, E>> extends
        ASeriesViewerFigure<I, E, G> implements ITernarySeries<I, E, G>, ISeriesWithLegend {

    private final TernaryGraphProperties graphProperties;
    /**
     * Count of leading slots in eValues, xValues and yValues that hold points from the last
     * refresh; every reader loops only up to it, since filtered elements leave the trailing slots
     * empty.
     */
    private int nValues = 0;
    /**
     * Element of each kept point, at the same index as its fractions, so a lookup in this array
     * also indexes xValues and yValues.
     */
    private Object[] eValues;
    /**
     * Normalised x and y fractions of each kept point; the z fraction is not stored because it
     * equals 1 minus the other two and drawing needs only x and y.
     */
    private double[] xValues;
    private double[] yValues;
    /**
     * Per-axis inputs to the graph's range managers; doRefresh sets them from this series' points,
     * and chain disposes of them with the series.
     */
    private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> xInputDomainManager, yInputDomainManager, zInputDomainManager;
    /**
     * Range managers taken from the graph, kept so hit tests and visibility checks can read their
     * current domain and converter.
     */
    private final IRangeManagerNumeric<DoubleRange, ConverterCont> xRangeManager,
                                                                   yRangeManager,
                                                                   zRangeManager;
    private final TernaryScatterLegend legend;

    public TernaryScatterSeries(TernaryGraph graph) {
        this(graph, new TernaryScatterSeriesProperties());
    }

    public TernaryScatterSeries(TernaryGraph graph, TernaryScatterSeriesProperties seriesProperties) {
        super(graph, seriesProperties);
        this.graphProperties = graph.getProperties();

        // Each axis gets its own input-domain manager from the graph's range manager, and
        // registering it with chain ties its disposal to this series.
        this.xRangeManager = graph.getRangeManagerX();
        this.xInputDomainManager = xRangeManager.createNumericInputDomainManager();
        chain.addElementToDispose(xInputDomainManager);

        this.yRangeManager = graph.getRangeManagerY();
        this.yInputDomainManager = yRangeManager.createNumericInputDomainManager();
        chain.addElementToDispose(yInputDomainManager);

        this.zRangeManager = graph.getRangeManagerZ();
        this.zInputDomainManager = zRangeManager.createNumericInputDomainManager();
        chain.addElementToDispose(zInputDomainManager);

        this.legend = new TernaryScatterLegend(this);
    }

    @Override
    public ISeriesLegend getLegend() {
        return legend;
    }

    @Override
    public TernaryScatterSeriesProperties getProperties() {
        return (TernaryScatterSeriesProperties) super.getProperties();
    }

    @Override
    public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerX() {
        return xRangeManager;
    }

    @Override
    public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerY() {
        return yRangeManager;
    }

    @Override
    public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerZ() {
        return zRangeManager;
    }

    @Override
    protected void doRefresh(List<E> allElements) {
        // Arrays are sized for all elements but filled compactly from index 0 through n; they are
        // built locally and assigned to the fields only after the loop, so the fields always
        // describe one whole refresh.
        Object[] eValues = new Object[allElements.size()];
        double[] xValues = new double[allElements.size()];
        double[] yValues = new double[allElements.size()];
        DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder zRangeBuilder = new DoubleRange.Builder();
        double xVal, yVal, zVal;
        int n = 0;
        for (E e : allElements) {
            double x = ((ITernaryScatterGraphProvider<I, E>) graphProvider).getX(e);
            double y = ((ITernaryScatterGraphProvider<I, E>) graphProvider).getY(e);
            double z = ((ITernaryScatterGraphProvider<I, E>) graphProvider).getZ(e);
            // filtering invalid points
            if (Utils.isNotValid(x) || Utils.isNotValid(y) || Utils.isNotValid(z)) {
                continue;
            }
            // take absolute values in case of absolute mode
            if (graphProperties.isAbsoluteMode()) {
                x = Math.abs(x);
                y = Math.abs(y);
                z = Math.abs(z);
            } else {
                // filtering points whose coordinates have mixed signs
                if ((x * y > 0 && x * z < 0) || (x * y < 0 && x * z > 0) || (x * y < 0 && x * z < 0)) {
                    continue;
                }
            }

            eValues[n] = e;

            // normalize the points coordinates
            double sum = x + y + z;
            // A zero sum would divide by zero, so it becomes 1 and the raw values are used
            // unchanged: (0, 0, 0) yields x 0, y 0 and a derived z of 1.
            if (sum == 0) {
                sum = 1;
            }
            xVal = x / sum;
            xValues[n] = xVal;

            xRangeBuilder.process(xVal);

            yVal = y / sum;
            yValues[n] = yVal;

            yRangeBuilder.process(yVal);

            // Deriving z from the other two fractions makes the three always add up to 1; this
            // value only feeds the z domain.
            zVal = 1 - xVal - yVal;
            zRangeBuilder.process(zVal);

            n++;
        }
        this.eValues = eValues;
        this.xValues = xValues;
        this.yValues = yValues;
        this.nValues = n;

        // add 0 and 1
        xRangeBuilder.process(0);
        xRangeBuilder.process(1);
        yRangeBuilder.process(0);
        yRangeBuilder.process(1);
        zRangeBuilder.process(0);
        zRangeBuilder.process(1);

        xInputDomainManager.setInputDomain(xRangeBuilder.build());
        yInputDomainManager.setInputDomain(yRangeBuilder.build());
        zInputDomainManager.setInputDomain(zRangeBuilder.build());
    }

    @Override
    public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
        // Nothing is drawn until a refresh has kept at least one point.
        if (nValues <= 0) {
            return;
        }

        // Uses the domain and converters supplied for this draw, whereas the hit-test methods read
        // the range managers' current ones.
        DoubleRange xDom = range.xDom();
        ConverterCont xConv = range.xConv();
        DoubleRange yDom = range.yDom();
        ConverterCont yConv = range.yConv();

        g.setLineWidth(getProperties().getMarkerBorderSize());
        g.setLineStyle(LineStyle.SOLID);
        MarkerShape markerShape = getProperties().getMarkerShape();
        // With a disabled marker shape, no point is drawn at all.
        if (markerShape.isEnabled()) {
            // unselected markers in translucent gray
            g.setLineWidth(getProperties().getMarkerBorderSize());
            g.setLineStyle(LineStyle.SOLID);
            g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            // Three passes (plain, selected, highlighted) repeat the same tests under different
            // selection conditions, so selected markers cover plain ones and highlighted ones end
            // up on top.
            for (int i = 0; i < nValues; i++) {
                double xVal = xValues[i];
                double yVal = yValues[i];
                E eVal = (E) eValues[i];
                // A point is skipped if either fraction is outside the visible domain, and again
                // if its pixel fails TernaryUtils.isPointContained.
                if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
                    if (!selectionProvider.isHighlighted(eVal) && !selectionProvider.isSelected(eVal)) {
                        // The horizontal pixel is the x pixel plus TernaryUtils.shear of the y
                        // value; every hit-test method uses this same mapping, so changing it here
                        // alone would break picking.
                        int xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
                        int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
                        if (TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) {
                            markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties()
                                .getMarkerBorderSize());
                        }
                    }
                }
            }
            // selected markers with the normal colors
            g.setForegroundColor(getProperties().getMarkerBorderColor());
            g.setBackgroundColor(getProperties().getMarkerFillColor());
            for (int i = 0; i < nValues; i++) {
                double xVal = xValues[i];
                double yVal = yValues[i];
                E eVal = (E) eValues[i];
                if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
                    // Highlighted elements are left out here even when selected; the third pass
                    // draws them.
                    if (!selectionProvider.isHighlighted(eVal) && selectionProvider.isSelected(eVal)) {
                        int xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
                        int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
                        if (TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) {
                            markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties()
                                .getMarkerBorderSize());
                        }
                    }
                }
            }
            // highlighted markers drawn last, on top
            g.setForegroundColor(getProperties().getMarkerBorderColor());
            g.setBackgroundColor(getProperties().getMarkerFillColor());
            for (int i = 0; i < nValues; i++) {
                double xVal = xValues[i];
                double yVal = yValues[i];
                E eVal = (E) eValues[i];
                if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
                    if (selectionProvider.isHighlighted(eVal)) {
                        int xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
                        int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
                        if (TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) {
                            // A larger orange-bordered white marker (size +3, border +1) goes down
                            // first as a halo, then the normal marker over it in selected or gray
                            // colours.
                            g.setForegroundColor(RGB.orange());
                            g.setBackgroundColor(RGB.white());
                            markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize() + 3, getProperties()
                                .getMarkerBorderSize() + 1);
                            if (selectionProvider.isSelected(eVal)) {
                                g.setForegroundColor(getProperties().getMarkerBorderColor());
                                g.setBackgroundColor(getProperties().getMarkerFillColor());
                            } else {
                                g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                                g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                            }
                            markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties()
                                .getMarkerBorderSize());
                        }
                    }
                }
            }
        }
    }

    /**
     * @param x
     *            pixels
     * @param y
     *            pixels
     * @param radius
     *            pixels
     */
    public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius) {
        if (nValues <= 0) {
            return ImmutableSet.of();
        }
        // Reads the range managers' current domain and converter, not a per-draw range.
        DoubleRange xDom = xRangeManager.getDomain();
        DoubleRange yDom = yRangeManager.getDomain();
        ConverterCont xConv = xRangeManager.getConverter();
        ConverterCont yConv = yRangeManager.getConverter();
        // The query pixel is converted to data values once; the distance to each point is then
        // measured in pixels.
        double xReal = xConv.pixelToValue(xDom, x, hRange);
        double yReal = yConv.pixelToValue(yDom, y, vRange);
        int xPx, yPx;
        double dpx, dx, dy;
        // Squared radius, compared with the squared pixel distance so no square root is needed.
        int area = radius * radius;
        List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            double xVal = xValues[i];
            double yVal = yValues[i];
            E eVal = (E) eValues[i];
            xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
            yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
            // Points outside the drawable area cannot be hit, even within the radius.
            if (TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) {
                // Subtracting the point's shear measures the horizontal gap in the same sheared
                // space as the drawn marker.
                dx = xConv.lengthToPixel(xDom, xReal - xVal, hRange) - TernaryUtils.shear(yConv, yDom, yVal, hRange);
                dy = yConv.lengthToPixel(yDom, yReal - yVal, vRange);
                dpx = dx * dx + dy * dy;
                // Strict test: with radius 6 (area 36), dx 3 and dy 5 give 34 and the point is
                // returned, while dx 6 and dy 0 give 36 and it is not.
                if (dpx < area) {
                    elems.add(eVal);
                }
            }
        }
        return elems;
    }

    @Override
    public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
        // Only selected elements under the cursor get a tooltip; highlighted-only or plain ones
        // are left out.
        List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();
        for (E e : getElements(hRange, vRange, x, y, radius)) {
            if (selectionProvider.isSelected(e)) {
                tooltips.add(new IChartTooltip.TooltipPoint<E>(e, this));
            }
        }
        return tooltips;
    }

    @Override
    public String getBasicTooltip(E element) {
        return ((ITernaryScatterGraphProvider<I, E>) graphProvider).getTooltip(element);
    }

    @Override
    public String getAdvancedTooltip(E element) {
        return ((ITernaryScatterGraphProvider<I, E>) graphProvider).getActivatedTooltip(element);
    }

    @Override
    public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
        // The marker size serves as the hit radius.
        return getElements(hRange, vRange, x, y, getProperties().getMarkerSize());
    }

    @Override
    public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange) {
        if (nValues <= 0) {
            return ImmutableSet.of();
        }
        // Marker size is passed to IntRange.contained as the tolerance on both axes.
        int tolerance = getProperties().getMarkerSize();
        DoubleRange xDom = xRangeManager.getDomain();
        DoubleRange yDom = yRangeManager.getDomain();
        ConverterCont xConv = xRangeManager.getConverter();
        ConverterCont yConv = yRangeManager.getConverter();
        int xPx, yPx;
        List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            double xVal = xValues[i];
            double yVal = yValues[i];
            E eVal = (E) eValues[i];
            xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
            yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
            // Unlike plot, no domain test is made here; only the pixel tests decide.
            if (TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) {
                if (hArea.contained(xPx, tolerance) && vArea.contained(yPx, tolerance)) {
                    elems.add(eVal);
                }
            }
        }
        return elems;
    }

    @Override
    final public Point getAnnotationTarget(E element) {
        // An element that was filtered out during refresh, or never belonged to the series, is not
        // found.
        int i = getElementIndex(element);
        if (i < 0) {
            ErrorReport.reportWithStack("The given element is not part of this series");
            // (-1, -1) marks a failed lookup after the error is reported.
            return new Point(-1, -1);
        }
        double xVal = xValues[i];
        double yVal = yValues[i];
        // Maps the stored fractions to canvas coordinates through a TernaryRange built from this
        // series and the graph's plot area.
        return TernaryUtils.toCanvas(xVal, yVal, new TernaryPlotArea.TernaryRange(this), graph.getPlotArea());
    }

    /**
     * Tells whether the annotation of the given element is visible regarding
     * the zoom/pan/scroll/etc. Must be fast to call.
     */
    @Override
    final public boolean isVisible(E element) {
        int i = getElementIndex(element);
        if (i < 0) {
            return false;
        }
        double xVal = xValues[i];
        double yVal = yValues[i];

        DoubleRange xDom = xRangeManager.getDomain();
        DoubleRange yDom = yRangeManager.getDomain();

        // The data-domain check runs first, so the pixel conversion in getAnnotationTarget happens
        // only when both fractions are in range.
        boolean xyVisible = xDom.isContained(xVal) && yDom.isContained(yVal);
        if (xyVisible) {
            return isVisible(getAnnotationTarget(element), graph.getPlotArea());
        }
        return false;
    }

    private int getElementIndex(E element) {
        // Linear search with equals that returns the first match; the index also holds for xValues
        // and yValues.
        return Arrays.asList(eValues).indexOf(element);
    }

    /**
     * Tests a canvas point against the figure's client area.
     */
    public static boolean isVisible(Point pixel, IFigure plotArea) {
        Rectangle clientArea = plotArea.getClientArea();
        return TernaryUtils.isPointContained(pixel, clientArea);
    }
}
