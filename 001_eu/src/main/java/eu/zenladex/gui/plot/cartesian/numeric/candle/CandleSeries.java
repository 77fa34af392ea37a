/*
 * Draws a candlestick series on a cartesian plot and hit-tests it for tooltips, pointing and area
 * selection. doRefresh reads the elements of the input through the content provider and graph
 * provider. It keeps the usable ones in parallel arrays and gives the x and y data bounds to the
 * input domain managers. plot and the hit-test methods then read only those arrays and nValues, so
 * doRefresh must run before they return anything. plot converts values with the range it is given,
 * while the hit tests use the domain and converter of the range managers.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericPlottableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericSelectableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericToolTipSeries;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class CandleSeries<I, E, G extends ICandleGraphProvider<I, E>> extends ASeriesViewerFigure<I, E, G> implements ICartesianSeries, INumericPlottableSeries, INumericToolTipSeries, INumericSelectableSeries<E> {
    /**
     * eValues, xValues, yOpenValues, yClosedValues, yHighValues and yLowValues are parallel arrays
     * indexed by candle. Only the first nValues slots hold data; the remaining slots of each array
     * stay at their default values.
     */
    protected Object[] eValues;
    protected double[] xValues;

    private double[] yOpenValues;

    private double[] yClosedValues;

    /**
     * High and low may be null or invalid for a candle; each reader checks them before use.
     */
    private Double[] yHighValues;

    private Double[] yLowValues;

    /**
     * Number of valid candles kept by the last doRefresh; 0 until the first refresh, which makes
     * plot and the hit tests return nothing.
     */
    protected int nValues = 0;

    /**
     * Each input domain manager receives the data bounds computed in doRefresh for its axis.
     */
    protected final InputDomainManager<DoubleRange> yInputDomainManager;

    protected final InputDomainManager<DoubleRange> xInputDomainManager;


    protected final RangeManager<DoubleRange, ?, ConverterCont> xRangeManager;

    protected final RangeManager<DoubleRange, ?, ConverterCont> yRangeManager;


    /**
     * @param graph           Graphe racine
     * @param seriesProperties Configuration des séries
     * @param xRangeManager    RangeManager de l'axe des abscisses, que possède cette série
     * @param yRangeManager    RangeManager de l'axe des ordonnées, que possède cette série
     */
    CandleSeries(AGraphWithSeriesFigure<?> graph, ASeriesProperties seriesProperties, RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager, RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager) {
        super(graph, seriesProperties);

        this.xRangeManager = xRangeManager;
        this.xInputDomainManager = xRangeManager.createInputDomainManager();
        // Registered with chain for disposal, like the y manager below.
        chain.addElementToDispose(this.xInputDomainManager);

        this.yRangeManager = yRangeManager;
        this.yInputDomainManager = yRangeManager.createInputDomainManager();
        chain.addElementToDispose(this.yInputDomainManager);
    }

    @Override
    public ASeriesProperties getProperties() {
        return super.getProperties();
    }

    @Override
    public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerX() {
        return this.xRangeManager;
    }

    @Override
    public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerY() {
        return this.yRangeManager;
    }

    @Override
    protected void doRefresh() {
        // Snapshot of the input so the arrays sized below match the loop; Guava's copyOf throws on
        // a null element.
        ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
        Object[] eValues = new Object[allElements.size()];
        double[] xValues = new double[allElements.size()];

        double[] yOpenValues = new double[allElements.size()];
        double[] yClosedValues = new double[allElements.size()];
        Double[] yHighValues = new Double[allElements.size()];
        Double[] yLowValues = new Double[allElements.size()];

        DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
        int n = 0;

        for (E e : allElements) {
            final double x = graphProvider.getX(e);
            final double openY = graphProvider.getOpenY(e);
            final double closedY = graphProvider.getCloseY(e);
            final Double highY = graphProvider.getHighY(e);
            final Double lowY = graphProvider.getLowY(e);

            // A record is kept only when x, open and close are all valid; skipped records leave no
            // gap, because n only advances on a kept record.
            if (!Utils.isNotValid(x) && !Utils.isNotValid(openY) && !Utils.isNotValid(closedY)) {
                eValues[n] = e;
                xValues[n] = x;
                xRangeBuilder.process(x);

                yOpenValues[n] = openY;
                yClosedValues[n] = closedY;
                // High and low are stored even when null or invalid, but they widen the y range
                // only when usable.
                yHighValues[n] = highY;
                yLowValues[n] = lowY;
                yRangeBuilder.process(openY);
                yRangeBuilder.process(closedY);
                if (highY != null && !Utils.isNotValid(highY)) {
                    yRangeBuilder.process(highY);
                }
                if (lowY != null && !Utils.isNotValid(lowY)) {
                    yRangeBuilder.process(lowY);
                }

                n++;


            }
       }

        // The new arrays replace the old ones only after the loop, so the fields never describe a
        // half-built set.
        this.eValues = eValues;
        this.xValues = xValues;
        this.yOpenValues = yOpenValues;
        this.yClosedValues = yClosedValues;
        this.yHighValues = yHighValues;
        this.yLowValues = yLowValues;
        this.nValues = n;

        // With no kept record, the builders receive no value before build() is called.
        xInputDomainManager.setInputDomain(xRangeBuilder.build());
        yInputDomainManager.setInputDomain(yRangeBuilder.build());
    }

    @Override
    public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
        // Nothing is drawn for an empty series, so the loop below never sees nValues of 0.
        if (nValues <= 0) return; // plus rien afficher si pas de données

        DoubleRange xDom = range.xDom;
        DoubleRange yDom = range.yDom;
        ConverterCont xConv = range.xConv;
        ConverterCont yConv = range.yConv;


        final CandleSeriesProperties properties = (CandleSeriesProperties) getProperties();
        for (int i = 0; i < nValues; i++) {
            final E e = (E) eValues[i];
            boolean highlighted = selectionProvider.isHighlighted(e);

            // Définition de l'apparence du bord de la chandelle

            if (properties.getCandleBorderStyle().isEnabled()) {
                // When the border style is disabled, the line style is left as it was.
                g.setLineStyle(properties.getCandleBorderStyle());
            }
            g.setLineWidth(properties.getCandleBorderWidth());
            // Unselected candles are drawn faded in light gray at 0.2 alpha, both border and fill.
            g.setForegroundColor(selectionProvider.isSelected(e) ? properties.getCandleBorderColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));

            double xVal = xValues[i];
            double yOpenVal = yOpenValues[i];
            double yCloseVal = yClosedValues[i];
            // Open above close selects the negative fill; equal values use the positive fill.
            final RGB backgroundColor = yOpenVal > yCloseVal ? properties.getCandleFillColorNegative() : properties.getCandleFillColorPositive();

            g.setBackgroundColor(selectionProvider.isSelected(e) ? backgroundColor : RGBA.fromRGB(RGB.lightGray(), 0.2f));

            // Tracé du rectangle de fond
            final int width = properties.getCandleWidth();
            // The converted x is the candle centre. Integer halving of the width gives for width 6
            // and centre 100 a body from 97 to 103, and for width 5 one from 98 to 102.
            int xStartPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
            int xBgnPx = xStartPx - width/2;
            int xEndPx = xStartPx + width/2;
            int yOpenPx = (int) yConv.valueToPixel(yDom, yOpenVal, vRange);
            int yClosePx = (int) yConv.valueToPixel(yDom, yCloseVal, vRange);
            // The top edge is the pixel of the larger of open and close, and the height is the
            // difference between the two pixels. The height is non-negative only when the
            // converter maps larger values to smaller rows.
            int heightPx = yOpenVal >= yCloseVal ? yClosePx - yOpenPx : yOpenPx - yClosePx;
            int yBasePx = yOpenVal >= yCloseVal ? yOpenPx : yClosePx;
            g.fillRectangle(xBgnPx, yBasePx, width, heightPx);

            if (properties.getCandleBorderStyle().isEnabled()) {
                // Tracé du cadre si elle existe
                g.drawRectangle(xBgnPx, yBasePx, width, heightPx);
            }

            // The orange frame sits 3 pixels outside the body on each side. Its colour and width
            // stay set for the wicks drawn next, so a highlighted candle's wicks are orange too.
            if (highlighted) {
                g.setLineWidth(properties.getCandleBorderWidth() + 2);

                g.setForegroundColor(RGB.orange());
                g.drawRectangle(xBgnPx-3, yBasePx-3, width+6, heightPx+6);
            }

            // Tracé des liaisons haute et basse
            Double yHighVal = yHighValues[i];
            // Each wick is a horizontal tick across the candle width plus a vertical line from the
            // centre to the body.
            if (yHighVal != null && !Utils.isNotValid(yHighVal)) {
                int yHighPx = (int) yConv.valueToPixel(yDom, yHighVal, vRange);
                g.drawLine(xBgnPx, yHighPx, xEndPx, yHighPx);
                // The high wick joins the pixel of the larger of open and close; with equal values
                // both pixels coincide.
                g.drawLine(xStartPx, yHighPx, xStartPx, yOpenVal > yCloseVal ? yOpenPx : yClosePx);
            }

            Double yLowVal = yLowValues[i];
            if (yLowVal != null && !Utils.isNotValid(yLowVal)) {
                int yLowPx = (int) yConv.valueToPixel(yDom, yLowVal, vRange);
                g.drawLine(xBgnPx, yLowPx, xEndPx, yLowPx);
                // The low wick joins the pixel of the smaller of open and close.
                g.drawLine(xStartPx, yLowPx, xStartPx, yOpenVal < yCloseVal ? yOpenPx : yClosePx);
            }
        }
    }

    @Override
    public Iterable<String> getTooltipForPosition(final int x, final int y, IntRange hRange, IntRange vRange, final int radius) {
        final List<String> tooltips = Lists.newLinkedList();

        // Only selected candles under the pointer contribute a tooltip, in array order.
        for (E e : getElements(hRange, vRange, x, y, radius)) {
            if (!selectionProvider.isSelected(e)) continue;

            tooltips.add(graphProvider.getTooltip(e));
        }

        return tooltips;
    }

    @Override
    public Iterable<String> getActivatedTooltipForPosition(int x, int y, IntRange hRange, IntRange vRange, int radius) {
        final List<String> tooltips = Lists.newLinkedList();

        for (E e : getElements(hRange, vRange, x, y, radius)) {
            if (!selectionProvider.isSelected(e)) continue;

            tooltips.add(graphProvider.getActivatedTooltip(e));
        }

        return tooltips;
    }

    @Override
    public Iterable<E> getElementsForPosition(final int x, final int y, IntRange hRange, IntRange vRange) {
        // Radius 0 gives a squared limit of 0, so only a point inside or on the body counts.
        return getElements(hRange, vRange, x, y, 0);
    }

    public Iterable<E> getElements(IntRange hRange, IntRange vRange, final int x, final int y, final int radius) {
        if (nValues <= 0) return ImmutableSet.of();


        // Hit tests use the range managers' current domain and converter, not a range passed in.
        DoubleRange xDom = xRangeManager.getDomain();
        DoubleRange yDom = yRangeManager.getDomain();
        ConverterCont xConv = xRangeManager.getConverter();
        ConverterCont yConv = yRangeManager.getConverter();

        // Held as a double, so the half width here is not truncated: width 5 spans ±2.5 around the
        // centre, while plot draws ±2.
        final double widthPx = ((CandleSeriesProperties)getProperties()).getCandleWidth();

        final int area = radius*radius;
        List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            double xVal = xValues[i];
            double yOpenVal = yOpenValues[i];
            double yClosedVal = yClosedValues[i];
            final E eVal = (E) eValues[i];


            int xValPx = (int)xConv.valueToPixel(xDom, xVal, hRange);
            double xStart = xValPx - widthPx/2;
            double xEnd = xValPx + widthPx/2;
            Double [] yVals = new Double[]{yOpenVal, yClosedVal};

            // Open and close are valid after doRefresh, so the min and max are finite; high and
            // low are ignored, so wicks are not hit.
            double[] minMax = getMinMax(yVals);
            int yMinPx = (int)yConv.valueToPixel(yDom, minMax[0], vRange);
            int yMaxPx = (int)yConv.valueToPixel(yDom, minMax[1], vRange);

            // The point is clamped to the body rectangle, and the squared distance to the clamped
            // point is compared with radius². For a body at x 97 to 103 and rows 40 to 60, the
            // point (106, 50) with radius 3 clamps to (103, 50). That gives dx 3 and a squared
            // distance of 9 against 9, so it is a hit.
            double closestX = closestPointInARange(x, xStart, xEnd);
            // The body rows are passed as start yMaxPx and end yMinPx, which is ordered only when
            // larger values map to smaller rows.
            double closestY = closestPointInARange(y, yMaxPx, yMinPx);
            double dx = x - closestX;
            double dy = y - closestY;
            double dpx = dx*dx +dy*dy;

            if (dpx <= area) {
                elems.add(eVal);
            }

        }

        return elems;
    }

    /**
     * Clamps p into [start, end]; a point inside is returned unchanged, and the caller must pass
     * start ≤ end.
     */
    private double closestPointInARange (int p, double start, double end) {
        double closest = 0;
        if (p < start) closest = start;
        else if (p > end) closest = end;
        else closest = p;

        return closest;

    }

    private double [] getMinMax (Double ... yVal ){
        // Null or invalid inputs are skipped; if none is usable the result stays {+∞, −∞}.
        double [] minMax = new double[]{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (Double d : yVal) {
            if (d == null || Utils.isNotValid(d)) continue;

            if (d < minMax[0]) minMax[0] = d;
            if (d > minMax[1]) minMax[1] = d;


        }
        return minMax;
    }
    @Override
    public Iterable<E> getElementsForArea(final IntRange hArea, final IntRange vArea, IntRange hRange, IntRange vRange) {
        // TODO voir si on peut associer à chaque chandelle une aire minimale de recherche
        if (nValues <= 0) return ImmutableSet.of();

        DoubleRange xDom = xRangeManager.getDomain();
        DoubleRange yDom = yRangeManager.getDomain();
        ConverterCont xConv = xRangeManager.getConverter();
        ConverterCont yConv = yRangeManager.getConverter();

        // Unlike getElements, the half width here uses integer division, matching plot.
        final int widthPx = ((CandleSeriesProperties)getProperties()).getCandleWidth();

        List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            double xVal = xValues[i];
            double yOpenValue = yOpenValues[i];
            double yCloseValue = yClosedValues[i];

            Double [] yVals = new Double[]{yOpenValue, yCloseValue};

            double [] minMax = getMinMax(yVals);

            // topPx is the pixel of the smaller value and bottomPx that of the larger, so bottomPx
            // is the upper row when larger values map to smaller rows.
            int topPx = (int)yConv.valueToPixel(yDom, minMax[0], vRange);
            int bottomPx = (int)yConv.valueToPixel(yDom, minMax[1], vRange);

            final E eVal = (E)eValues[i];

            int xPx = (int)xConv.valueToPixel(xDom, xVal, hRange);
            int xLeftPx = xPx - widthPx/2;
            int xRightPx = xPx + widthPx/2;

            // Two ranges overlap when the larger of their starts is ≤ the smaller of their ends.
            // For example, a body from 97 to 103 against an area from 100 to 150 gives max 100 ≤
            // min 103, so it overlaps. A candle is kept only when both axes overlap, and touching
            // edges count.
            if (    Math.max(xLeftPx,hArea.getMin()) <= Math.min(xRightPx, hArea.getMax()) &&
                    Math.max(bottomPx, vArea.getMin()) <= Math.min(topPx, vArea.getMax()) ) {
                elems.add(eVal);
            }
        }

        return elems;

    }
}
