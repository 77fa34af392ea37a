/*
 * Paints a category series as stacked filled areas on a Cartesian graph and answers hit-testing,
 * tooltip, visibility and annotation queries for its elements. doRefresh turns the provider's
 * elements into parallel arrays of elements, categories and raw values and publishes the
 * categories to the X range manager. It then asks the graph to cumulate, and doCumulate adds each
 * value to a per-category offset and publishes the resulting value range to the Y range manager.
 * plot and every query read the cumulated arrays, so they only give meaningful results after
 * doCumulate has run for the current refresh. Selected and unselected stretches are drawn as
 * separate polygons, with outlines, markers and a zero base line on top.
 */
package eu.zenladex.gui.plot.series.area;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianPlotArea;
import eu.zenladex.gui.plot.templates.cartesian.CartesianSeriesUtils;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.templates.cartesian.ICategoryGraphProvider;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.modality.CategoryComputationResult;
import eu.zenladex.gui.plot.util.modality.CategoryModality;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;
import eu.zenladex.utils.range.Range;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;

/**
 * Implementation of {@link ICartesianSeries.ICategorySeries} which uses the category elements of an
 * {@link IAreaGraphProvider} to paint filled area on the {@link CartesianGraph}.
 * 
 * @param <I>
 *            Item type
 * @param <E>
 *            Element type
 * @param <T>
 *            Category type
 */
public class AreaSeries<I, E, T> extends ASeriesViewerFigure<I, E, IAreaGraphProvider<I, E, T>>
        implements
        ISeriesWithLegend,
        ICartesianSeries.ICategorySeries.Vertical<I, E, IAreaGraphProvider<I, E, T>>,
        ICartesianSeries.ICategorySeries.Cumulative<I, E, IAreaGraphProvider<I, E, T>> {

    /**
     * Elements, one per computed value; index i lines up with catValues, doubleValues,
     * cumulateValues and offsetValues.
     */
    private Object[] eValues;
    /**
     * Category of each value, converted to an X position through the category converter.
     */
    private Object[] catValues;
    /**
     * Raw per-category values before stacking, returned by getPreCumulativeValues.
     */
    private double[] doubleValues;
    /**
     * Top edge of each stacked value: raw value plus its offset. Filled only by doCumulate.
     */
    private double[] cumulateValues;
    /**
     * Bottom edge of each stacked value, taken from the positive or negative offset map according
     * to the sign of the raw value.
     */
    private double[] offsetValues;
    /**
     * Number of entries in the parallel arrays. It stays 0 until the first successful refresh, and
     * plot and the element queries return early while it is 0.
     */
    private int nValues = 0;
    private Map<Object, List<Object>> elemForCategory;

    /**
     * Receives the cumulated value range, which becomes this series' contribution to the Y domain.
     */
    private IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> valuesInputDomainManager;
    /**
     * Receives the set of categories, which becomes this series' contribution to the X domain.
     */
    private IRangeManagerCategory.ICategoryInputDomainManager<Object> categoryInputDomainManager;

    /**
     * X axis manager of the graph. Categories are mapped to numbers and pixels through its
     * converter.
     */
    private final ICartesianRangeManager<DoubleRange> categoryRangeManager;
    /**
     * Y axis manager of the graph, used to map cumulated values to pixels.
     */
    private final ICartesianRangeManager<DoubleRange> numericRangeManager;

    private final AreaLegend legend;

    /**
     * Create an {@link AreaSeries} with default properties
     * 
     * @param graph
     *            A Cartesian graph.
     */
    public AreaSeries(CartesianGraph graph) {
        // Delegates with a fresh default property set, so each series gets its own properties
        // instance.
        this(graph, new AreaSeriesProperties());
    }

    /**
     * Create an {@link AreaSeries} with some given properties
     * 
     * @param graph
     *            A Cartesian graph.
     * @param seriesProperties
     *            The given series properties
     */
    public AreaSeries(CartesianGraph graph, AreaSeriesProperties seriesProperties) {
        // Both axis managers come from the graph, so this series shares its axes with the other
        // series on it. Each input domain manager is handed to the dispose chain, so it is
        // released together with the series.
        super(graph, seriesProperties);

        categoryRangeManager = graph.getRangeManagerX();
        categoryInputDomainManager = categoryRangeManager.createCategoryInputDomainManager();
        chain.addElementToDispose(categoryInputDomainManager);
        numericRangeManager = graph.getRangeManagerY();
        valuesInputDomainManager = numericRangeManager.createNumericInputDomainManager();
        chain.addElementToDispose(valuesInputDomainManager);

        // Built last so that the legend sees a fully initialised series.
        legend = new AreaLegend(this);
    }

    @Override
    public ISeriesLegend getLegend() {
        return legend;
    }

    @Override
    public AreaSeriesProperties getProperties() {
        // Safe to narrow because both constructors pass an AreaSeriesProperties to the superclass.
        return (AreaSeriesProperties) super.getProperties();
    }

    /**
     * Rebuilds the value arrays from all elements using the configured modality. On a null result,
     * the arrays from the previous refresh are kept and only an error is logged.
     */
    @Override
    protected final void doRefresh(List<E> allElements) {
        AreaSeriesProperties properties = getProperties();
        CategoryModality modality = properties.getModality();

        CategoryComputationResult result = CategoryModality.computeValues((ICategoryGraphProvider) graphProvider,
                allElements, modality);
        if (result != null) {
            Object[] eValues = result.geteValues();
            Object[] catValues = result.getCatValues();
            double[] doubleValues = result.getDoubleValues();
            elemForCategory = result.getElemsForCategory();
            // The count comes from the value array, and the element and category arrays are read
            // with the same indices.
            int n = doubleValues.length;

            this.eValues = eValues;
            this.catValues = catValues;
            this.doubleValues = doubleValues;
            nValues = n;

            // ImmutableSet drops duplicate categories and keeps first-seen order, so the X domain
            // lists each category once.
            categoryInputDomainManager.setInputDomain(ImmutableSet.copyOf(catValues));
            doRefreshInner();
        } else {
            ErrorReport.log("Result of modality computation null");
        }
    }

    void forceRefresh() {
        // Re-runs only the cumulation request, without recomputing values from the provider.
        doRefreshInner();
    }

    protected void doRefreshInner() {
        // Passes this series and the AreaSeries class to the shared Cartesian helper.
        // cumulateValues and offsetValues are written only in doCumulate, which reads the
        // per-category offset maps.
        CartesianSeriesUtils.notifyCumulateRequest((CartesianGraph) graph, this, AreaSeries.class);
    }

    /**
     * Stacks this series on the offsets already reached at each category. Positive and negative
     * values grow away from zero independently. Example: raw value 3 with a positive offset of 5
     * gives bottom 5 and top 8, while raw -2 with a negative offset of -1 gives bottom -1 and top
     * -3.
     */
    @Override
    public void doCumulate(Map<Double, Double> positiveOffset, Map<Double, Double> negativeOffset) {
        ICartesianRangeManager.ICartesianConverter conv = (ICartesianRangeManager.ICartesianConverter) categoryRangeManager
                .getConverter();
        double[] doubleValues = getPreCumulativeValues();
        offsetValues = new double[nValues];
        cumulateValues = new double[nValues];
        // Offset maps are keyed by the numeric position of the category, as returned by the
        // converter, not by the category object itself.
        for (int i = 0; i < nValues; i++) {
            Double cat = conv.getCategoryAsNumber(catValues[i]);
            // Zero counts as positive, so it stacks on the positive offset.
            if (doubleValues[i] >= 0)
                offsetValues[i] = positiveOffset.get(cat);
            else
                offsetValues[i] = negativeOffset.get(cat);
            cumulateValues[i] = doubleValues[i] + offsetValues[i];
        }
        DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();
        int n = 0;
        // n ends equal to nValues. It only decides whether zero is added to the range.
        for (double value : cumulateValues) {
            valuesRangeBuilder.process(value);
            n++;
        }
        // Adding 0 keeps the zero base line inside the Y domain even when all tops share a sign.
        // Example: tops 4 and 8 give the range 0 to 8 rather than 4 to 8.
        if (n > 0)
            valuesRangeBuilder.process(0.0);
        valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());
    }

    /**
     * Runs in four stages: it groups visible categories into runs of equal selection state, fills
     * each run as a polygon, draws the top edge of each run, and then draws markers and the zero
     * base line.
     */
    @Override
    public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range, int offset) {
        if (nValues <= 0)
            return;

        DoubleRange xDom = range.xDom();
        ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter) range.xConv();
        DoubleRange yDom = range.yDom();
        ConverterCont yConv = range.yConv();

        // Each list alternates an x array and a y array for one run, so readers step through it by
        // two. Points in a run are stored as pairs, top then bottom, for each category.
        List<int[]> selected = Lists.newLinkedList();
        List<int[]> notSelected = Lists.newLinkedList();
        List<Integer> xList = Lists.newLinkedList();
        List<Integer> yList = Lists.newLinkedList();

        AreaSeriesProperties properties = getProperties();
        for (int i = 0; i < nValues; i++) {
            Object xCat = catValues[i];
            double xVal = xConv.getCategoryAsNumber(xCat);
            E e = (E) eValues[i];
            // Categories outside the visible X domain are skipped entirely, which splits the runs
            // at the domain edges.
            if (xDom.isContained(xVal)) {

                // A run starts here when this is the first entry or when the previous category is
                // off-screen. It ends here in the matching case for the next category.
                boolean isFirst = i == 0 || !xDom.isContained(xConv.getCategoryAsNumber(catValues[i - 1]));
                boolean isLast = i == nValues - 1 || !xDom.isContained(xConv.getCategoryAsNumber(catValues[i + 1]));
                boolean isSelected = selectionProvider.isSelected(e);
                // Previous element is taken only inside the same visible stretch, so a run never
                // compares against an off-screen neighbour.
                E ePreviousVal = !isFirst ? (E) eValues[i - 1] : null;
                boolean isPreviousSelected = ePreviousVal != null ? selectionProvider
                        .isSelected(ePreviousVal) : false;
                int x = (int) xConv.valueToPixel(xDom, xVal, hRange);
                // Top and bottom are both shifted up one pixel, the same shift used for the zero
                // base line at the end of the method.
                int y = (int) yConv.valueToPixel(yDom, cumulateValues[i], vRange) - 1;
                int yP = (int) yConv.valueToPixel(yDom, offsetValues[i], vRange) - 1;

                // The selection state changes between the previous category and this one, so the
                // current run is closed and a new one begins.
                if (!isFirst && isPreviousSelected ^ isSelected) {

                    // Going from unselected to selected, the unselected run is extended to this
                    // category before it is closed. The grey area therefore reaches the first
                    // selected column.
                    if (!isPreviousSelected) {
                        xList.add(x);
                        yList.add(y);
                        xList.add(x);
                        yList.add(yP);
                    }
                    // Closes the run with the previous state. Runs of fewer than two categories
                    // are dropped by addSegment.
                    addSegment(selected, notSelected, xList, yList, isPreviousSelected);
                    xList.clear();
                    yList.clear();

                    // Copy two last points
                    // Change color
                    if (isPreviousSelected) {
                        double xPreviousVal = xConv.getCategoryAsNumber(catValues[i - 1]);
                        int xPrevious = (int) xConv.valueToPixel(xDom, xPreviousVal, hRange);
                        int yPrevious = (int) yConv.valueToPixel(yDom, cumulateValues[i - 1], vRange) - 1;
                        int yPreviousP = (int) yConv.valueToPixel(yDom, offsetValues[i - 1], vRange) - 1;

                        xList.add(xPrevious);
                        yList.add(yPrevious);
                        xList.add(xPrevious);
                        yList.add(yPreviousP);
                    }

                    xList.add(x);
                    yList.add(y);
                    xList.add(x);
                    yList.add(yP);

                    // A run that ends at the edge of the visible stretch is closed immediately,
                    // because no later category will close it.
                    if (isLast) {
                        addSegment(selected, notSelected, xList, yList, isSelected);
                        xList.clear();
                        yList.clear();
                    }
                } else {
                    // Same selection state as the previous category, so the point pair extends the
                    // current run.
                    xList.add(x);
                    yList.add(y);
                    xList.add(x);
                    yList.add(yP);
                    if (isLast) {
                        addSegment(selected, notSelected, xList, yList, isSelected);
                        xList.clear();
                        yList.clear();
                    }
                }
            }
        }

        // Unselected runs are filled first in translucent grey, and selected runs are drawn
        // afterwards in the configured colour and alpha, on top.
        if (properties.isPaintFill()) {
            // Paint the areas
            g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            for (int i = 0; i < notSelected.size(); i += 2) {
                int[] xFill = notSelected.get(i);
                int[] yFill = notSelected.get(i + 1);

                int[] xFillSorted = new int[xFill.length];
                int[] yFillSorted = new int[yFill.length];
                // Turns top/bottom pairs into one closed outline: tops left to right, then bottoms
                // right to left. Example with 6 entries [t0,b0,t1,b1,t2,b2]: tops go to slots 0–2
                // and bottoms to slots 5, 4, 3, giving [t0,t1,t2,b2,b1,b0].
                for (int j = 0; j < xFill.length; j++) {
                    if (j % 2 == 0) {
                        xFillSorted[j / 2] = xFill[j];
                        yFillSorted[j / 2] = yFill[j];
                    } else {
                        xFillSorted[xFill.length - 1 - j / 2] = xFill[j];
                        yFillSorted[yFill.length - 1 - j / 2] = yFill[j];
                    }
                }
                g.fillPolygon(xFillSorted, yFillSorted);
            }

            g.setBackgroundColor(RGBA.fromRGB(properties.getAreaFillColor(), (float) properties.getAreaAlpha()));
            for (int i = 0; i < selected.size(); i += 2) {
                int[] xFill = selected.get(i);
                int[] yFill = selected.get(i + 1);

                int[] xFillSorted = new int[xFill.length];
                int[] yFillSorted = new int[yFill.length];
                // Same reordering as for the unselected runs.
                for (int j = 0; j < xFill.length; j++) {
                    if (j % 2 == 0) {
                        xFillSorted[j / 2] = xFill[j];
                        yFillSorted[j / 2] = yFill[j];
                    } else {
                        xFillSorted[xFill.length - 1 - j / 2] = xFill[j];
                        yFillSorted[yFill.length - 1 - j / 2] = yFill[j];
                    }
                }
                g.fillPolygon(xFillSorted, yFillSorted);
            }
        }

        // Paint the outline of the areas
        LineStyle lineStyle = properties.getLineStyle();
        // Only the top edge is stroked: the even indices hold the top points, so the bottom
        // boundary is not outlined.
        if (lineStyle.isEnabled()) {
            g.setLineWidth(properties.getLineSize());
            g.setLineStyle(lineStyle);
            g.setLineJoin(IGraphics.LineJoin.ROUND);
            g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            for (int i = 0; i < notSelected.size(); i += 2) {
                int[] xLine = notSelected.get(i);
                int[] yLine = notSelected.get(i + 1);

                int[] xLineSampled = new int[xLine.length / 2];
                int[] yLineSampled = new int[yLine.length / 2];
                // Keeps every other point, halving the array. A run of 3 categories (6 entries)
                // yields a 3-point polyline.
                for (int j = 0; j < xLine.length; j = j + 2) {
                    xLineSampled[j / 2] = xLine[j];
                    yLineSampled[j / 2] = yLine[j];
                }

                g.drawPolyline(xLineSampled, yLineSampled);
            }
            g.setForegroundColor(properties.getLineColor());
            for (int i = 0; i < selected.size(); i += 2) {
                int[] xLine = selected.get(i);
                int[] yLine = selected.get(i + 1);

                int[] xLineSampled = new int[xLine.length / 2];
                int[] yLineSampled = new int[yLine.length / 2];
                for (int j = 0; j < xLine.length; j = j + 2) {
                    xLineSampled[j / 2] = xLine[j];
                    yLineSampled[j / 2] = yLine[j];
                }

                g.drawPolyline(xLineSampled, yLineSampled);
            }
        }

        // Paint the marker shapes

        MarkerShape markerShape = properties.getMarkerShape();
        // Markers are drawn in three passes so that selected markers cover grey ones, and
        // highlighted markers cover both. A marker is drawn only when its top lies inside both
        // domains.
        if (markerShape.isEnabled()) {
            // Set common properties
            g.setLineWidth(properties.getMarkerBorderSize());
            g.setLineStyle(LineStyle.SOLID);

            // Paint the non-highlighted, non-selected markers
            g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
            for (int i = 0; i < nValues; i++) {
                double xVal = xConv.getCategoryAsNumber(catValues[i]);
                if (xDom.isContained(xVal)) {
                    E eVal = (E) eValues[i];

                    // Highlighted elements are excluded here and drawn in the last pass instead.
                    if (xDom.isContained(xVal) && yDom.isContained(cumulateValues[i])
                            && !selectionProvider.isHighlighted(eVal) && !selectionProvider.isSelected(eVal)) {
                        int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
                        int yPx = (int) yConv.valueToPixel(yDom, cumulateValues[i], vRange);
                        markerShape.draw(g, xPx, yPx, properties.getMarkerSize(), properties.getMarkerBorderSize());
                    }
                }
            }

            // Paint the selected markers
            g.setForegroundColor(properties.getMarkerBorderColor());
            g.setBackgroundColor(properties.getMarkerFillColor());
            for (int i = 0; i < nValues; i++) {
                double xVal = xConv.getCategoryAsNumber(catValues[i]);
                if (xDom.isContained(xVal)) {
                    E eVal = (E) eValues[i];

                    if (xDom.isContained(xVal) && yDom.isContained(cumulateValues[i])
                            && !selectionProvider.isHighlighted(eVal) && selectionProvider.isSelected(eVal)) {
                        int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
                        int yPx = (int) yConv.valueToPixel(yDom, cumulateValues[i], vRange);
                        markerShape.draw(g, xPx, yPx, properties.getMarkerSize(), properties.getMarkerBorderSize());
                    }
                }
            }

            // Paint the highlighted markers
            g.setForegroundColor(properties.getMarkerBorderColor());
            g.setBackgroundColor(properties.getMarkerFillColor());
            for (int i = 0; i < nValues; i++) {
                double xVal = xConv.getCategoryAsNumber(catValues[i]);
                if (xDom.isContained(xVal)) {
                    E eVal = (E) eValues[i];

                    if (xDom.isContained(xVal) && yDom.isContained(cumulateValues[i])
                            && selectionProvider.isHighlighted(eVal)) {
                        int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
                        int yPx = (int) yConv.valueToPixel(yDom, cumulateValues[i], vRange);
                        // Highlighted markers get an orange halo drawn 3 pixels larger with a
                        // border 1 pixel thicker. The normal-size marker is then drawn over it,
                        // coloured by selection state.
                        g.setForegroundColor(RGB.orange());
                        g.setBackgroundColor(RGB.white());
                        markerShape.draw(g, xPx, yPx, properties.getMarkerSize() + 3,
                                properties.getMarkerBorderSize() + 1);
                        if (selectionProvider.isSelected(eVal)) {
                            g.setForegroundColor(properties.getMarkerBorderColor());
                            g.setBackgroundColor(properties.getMarkerFillColor());
                        } else {
                            g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                            g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                        }
                        markerShape.draw(g, xPx, yPx, properties.getMarkerSize(), properties.getMarkerBorderSize());
                    }
                }
            }
        } else {
            // With markers disabled, selected points are still marked by empty circles in the line
            // colour, one pixel smaller than the marker size. This happens only while a selection
            // is active.
            if (selectionProvider.isSelectionActive()) {
                MarkerShape shape = MarkerShape.CIRCLE_EMPTY;
                g.setForegroundColor(properties.getLineColor());
                for (int i = 0; i < nValues; i++) {
                    double xVal = xConv.getCategoryAsNumber(catValues[i]);
                    if (xDom.isContained(xVal)) {
                        E eVal = (E) eValues[i];

                        if (xDom.isContained(xVal) && yDom.isContained(cumulateValues[i])
                                && selectionProvider.isSelected(eVal)) {
                            int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
                            int yPx = (int) yConv.valueToPixel(yDom, cumulateValues[i], vRange);
                            shape.draw(g, xPx, yPx, properties.getMarkerSize() - 1, 2);
                        }
                    }
                }
            }
        }

        // Draw base line
        int domStartPx = (int) xConv.valueToPixel(xDom, xDom.start, hRange);
        int domEndPx = (int) xConv.valueToPixel(xDom, xDom.end, hRange);
        int zeroPx = (int) yConv.valueToPixel(yDom, 0, vRange) - 1;
        g.setLineWidth(((CartesianGraph) graph).getProperties().getAxisX().getAxisWidth());
        g.setLineStyle(LineStyle.SOLID);
        g.setForegroundColor(RGB.black());
        g.drawLine(domStartPx, zeroPx, domEndPx, zeroPx);
    }

    /**
     * Copies the collected points into arrays and files them under the list chosen by the flag.
     * Runs of 2 entries or fewer, meaning a single category, are discarded because they cannot
     * enclose an area. The x array is always added before the y array, which the paint loops rely
     * on.
     */
    private void addSegment(List<int[]> selected, List<int[]> notSelected, List<Integer> xList, List<Integer> yList,
            boolean isPreviousSelected) {

        int[] xArray = new int[xList.size()];
        int[] yArray = new int[yList.size()];
        for (int j = 0; j < xList.size(); j++) {
            xArray[j] = xList.get(j);
            yArray[j] = yList.get(j);
        }
        if (xArray.length > 2) {
            if (isPreviousSelected) {
                selected.add(xArray);
                selected.add(yArray);
            } else {
                notSelected.add(xArray);
                notSelected.add(yArray);
            }
        }
    }

    /**
     * @see eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries.ICategorySeries.Vertical#getPreCumulativeValues()
     */
    @Override
    public double[] getPreCumulativeValues() {
        // Returns the stored array itself, not a copy.
        return doubleValues;
    }

    @Override
    public int getValuesCount() {
        return nValues;
    }

    @Override
    public T[] getCategories() {
        // Unchecked cast of the category array stored at refresh.
        return (T[]) catValues;
    }

    @Override
    public ICartesianRangeManager<DoubleRange> getCategoryRangeManager() {
        return categoryRangeManager;
    }

    /**
     * @see eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries#getRangeManagerX()
     */
    @Override
    public ICartesianRangeManager<DoubleRange> getRangeManagerX() {
        return categoryRangeManager;
    }

    /**
     * @see eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries#getRangeManagerY()
     */
    @Override
    public ICartesianRangeManager<DoubleRange> getRangeManagerY() {
        return numericRangeManager;
    }

    @Override
    public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int x, int y, IntRange hRange,
            IntRange vRange, int radius, int offset) {
        // Only selected elements near the cursor get a tooltip. Unselected elements are skipped
        // even when they are hit.
        List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();
        for (E e : getElements(hRange, vRange, x, y, radius, offset)) {
            if (!selectionProvider.isSelected(e)) {
                continue;
            }
            tooltips.add(new IChartTooltip.TooltipPoint<E>(e, this));
        }
        return tooltips;
    }

    @Override
    public String getBasicTooltip(E element) {
        return graphProvider.getTooltip(element);
    }

    @Override
    public String getAdvancedTooltip(E element) {
        return graphProvider.getActivatedTooltip(element);
    }

    /* ** Elements ** */
    public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius, int offset) {
        if (nValues <= 0)
            return ImmutableSet.of();
        DoubleRange xDom = categoryRangeManager.getDomain();
        DoubleRange yDom = numericRangeManager.getDomain();
        ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter) categoryRangeManager
                .getConverter();
        ConverterCont yConv = numericRangeManager.getConverter();
        double realX = xConv.pixelToValue(xDom, x, hRange);
        double realY = yConv.pixelToValue(yDom, y, vRange);

        int area = radius * radius;

        List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < nValues; i++) {
            Object xCat = catValues[i];
            double xVal = xConv.getCategoryAsNumber(xCat);
            if (xDom.isContained(xVal)) {
                double yVal = cumulateValues[i];
                E e = (E) eValues[i];
                double dx = xConv.lengthToPixel(xDom, realX - xVal, hRange);
                double dy = yConv.lengthToPixel(yDom, realY - yVal, vRange);
                double dpx = dx * dx + dy * dy;
                if (dpx < area) {
                    elems.add(e);
                }
            }
        }
        return elems;
    }

    @Override
    public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange, int offset) {
        // Uses the marker size as the hit radius.
        return getElements(hRange, vRange, x, y, getProperties().getMarkerSize(), offset);
    }

    /**
     * Returns elements whose bar, from zero to the cumulated top, overlaps the vertical pixel
     * range and whose X pixel lies within the horizontal pixel range widened by a tolerance.
     */
    @Override
    public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange,
            int offset) {
        if (nValues <= 0)
            return ImmutableSet.of();
        // Integer half of the marker size; a marker size of 7 gives a tolerance of 3.
        int tolerance = getProperties().getMarkerSize() / 2;
        DoubleRange xDom = categoryRangeManager.getDomain();
        DoubleRange yDom = numericRangeManager.getDomain();
        ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter) categoryRangeManager
                .getConverter();
        ConverterCont yConv = numericRangeManager.getConverter();

        List<E> elems = Lists.newLinkedList();

        for (int i = 0; i < nValues; i++) {
            Object xCat = catValues[i];
            double xVal = xConv.getCategoryAsNumber(xCat);
            if (xDom.isContained(xVal)) {
                double yVal = cumulateValues[i];
                E e = (E) eValues[i];
                // The span runs between the zero line and the top whatever the sign. For a top of
                // -2, aPx is the pixel of 0 and bPx is the pixel of -2.
                int aPx = (int) yConv.valueToPixel(yDom, Math.max(0, yVal), vRange);
                int bPx = (int) yConv.valueToPixel(yDom, Math.min(0, yVal), vRange);
                IntRange range = new IntRange(aPx, bPx);
                if (range.intersects((Range) vArea)) {
                    int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
                    if (hArea.contained(xPx, tolerance)) {
                        elems.add(e);
                    }
                }
            }
        }
        return elems;
    }

    /* ** Annotations Target ** */

    @Override
    public Point getAnnotationTarget(E element) {
        // Anchors annotations at the cumulated top of the element's category. An unknown element
        // is reported with a stack trace and mapped to (-1, -1).
        int i = getElementIndex(element);
        if (i < 0) {
            ErrorReport.reportWithStack("The given element is not part of this series");
            return new Point(-1, -1);
        }
        ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter) categoryRangeManager
                .getConverter();
        double xVal = xConv.getCategoryAsNumber(catValues[i]);
        double yVal = cumulateValues[i];
        return ICartesianSeries.toCanvas(xVal, yVal, new CartesianPlotArea.CartesianRange(this),
                graph.getPlotArea());
    }

    @Override
    public boolean isVisible(E element) {
        // Visible means the category is inside the X domain and the cumulated top is inside the Y
        // domain. Unknown elements are not visible.
        int i = getElementIndex(element);
        if (i < 0) {
            return false;
        }
        DoubleRange xDom = categoryRangeManager.getDomain();
        ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter) categoryRangeManager
                .getConverter();
        DoubleRange yDom = numericRangeManager.getDomain();
        double xVal = xConv.getCategoryAsNumber(catValues[i]);
        double yVal = cumulateValues[i];
        if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
            return true;
        } else {
            return false;
        }
    }

    private int getElementIndex(E element) {
        // Linear scan by equals; with duplicate elements, the first index wins. Returns -1 when
        // the element is absent.
        return Arrays.asList(eValues).indexOf(element);
    }
}
