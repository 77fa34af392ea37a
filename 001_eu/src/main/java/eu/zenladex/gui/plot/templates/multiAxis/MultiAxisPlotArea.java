/*
 * Draws a multi-axis plot, either as parallel vertical axes or as radial axes around a centre,
 * over a background fill. On each paint, drawSeries asks configureAxis to place every SingleAxis
 * in pixel space as a SingleAxisPlottable. plot then turns each row of graph.vValues into one
 * pixel point per axis, and draw paints fill, grid, lines, axes and markers in that order. The
 * placed axes are kept in configuredAxis so that findAxisAt can hit-test against the last drawing.
 * Selection and highlight state from graph.selectionProvider decide each row's colour, width and
 * paint order.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * This class manage the graph visualization of a MultiAxis plot.
 *
 * @param <I> the type that represents the Items of this MultiAxisPlotArea
 * @param <E> the type that represents the list of Enabled items of this MultiAxisGraph
 */
public final class MultiAxisPlotArea<I, E> extends PlotAreaFigure<MultiAxisGraphProperties> {
    /**
     * Used only in parallel mode: half of it, scaled by the inverse of the y zoom width, is the
     * extra room below each axis's lower end (10 pixels at zoom width 1).
     */
    public static final int PADDING = 20;

    /**
     * This class record the current range associated with this MultiAxisPlotArea.
     */
    public static class MultiAxisRange implements Range {
        /**
         * Range on the X axis.
         */
        private final DoubleRange xDom;
        /**
         * X converter.
         */
        private final ConverterCont xConv;
        /**
         * Range of the Y axis.
         */
        private final DoubleRange yDom;
        /**
         * Y converter.
         */
        private final ConverterCont yConv;

        /**
         * Constructor
         *
         * @param xRange range on the X axis
         * @param yRange range one the Y axis
         */
        public MultiAxisRange(final IRangeManager<DoubleRange, ? extends ConverterCont> xRange, final IRangeManager<DoubleRange, ? extends ConverterCont> yRange) {
            // Captures the managers' domain and converter once, so a drawing works on a single
            // consistent snapshot even if the zoom managers change meanwhile.
            xDom = xRange.getDomain();
            xConv = xRange.getConverter();
            yDom = yRange.getDomain();
            yConv = yRange.getConverter();
        }

        @Override
        public DoubleRange xDom() {
            return xDom;
        }

        @Override
        public ConverterCont xConv() {
            return xConv;
        }

        @Override
        public DoubleRange yDom() {
            return yDom;
        }

        @Override
        public ConverterCont yConv() {
            return yConv;
        }
    }

    /**
     * The graph to which this MultiAxisPlotArea is associate with.
     */
    private final MultiAxisGraph<I, E> graph;
    /**
     * The list of Axis with which this MultiAxisPlotArea is associate with.
     */
    private final List<SingleAxis<I, E>> axis;
    /**
     * The axis as configured by the last drawing.
     */
    private ImmutableList<SingleAxisPlottable<I, E>> configuredAxis = ImmutableList.of();
    /**
     * Pixel tolerance used when looking for an axis at a position.
     */
    private static final int TOLERANCE = 30;

    /**
     * Constructor
     *
     * @param graph          the related graph
     * @param axisByReference the list of Axis associated with the graph
     * @param properties     the graph Properties
     * @param resourceManager the resource manager
     */
    public MultiAxisPlotArea(final MultiAxisGraph<I, E> graph, final List<SingleAxis<I, E>> axisByReference, final MultiAxisGraphProperties properties, ResourceManager resourceManager) {
        super(resourceManager, properties);
        this.graph = graph;
        // The caller's list is stored without copying, so axes added or removed elsewhere appear
        // on the next draw.
        this.axis = axisByReference;
        // Hooks the inherited updateSeries listener to these properties through disposableChain.
        PropertyListeners.subscribeAll(updateSeries, disposableChain).subscribe(properties);
    }

    @Override
    protected Range getReference() {
        // A new snapshot is built on every call, so each drawSeries sees the zoom state at the
        // moment it starts.
        return new MultiAxisRange(graph.getXZoomManager(), graph.getYZoomManager());
    }

    /**
     * Holds the axes as placed by the most recent successful configureAxis call; it is empty
     * before the first drawing that has axes.
     */
    public ImmutableList<SingleAxisPlottable<I, E>> getConfiguredAxis() {
        return configuredAxis;
    }

    @Override
    protected Range drawSeries(IGraphics g, IntRange xRange, IntRange yRange) {
        final Range ref = getReference();
        g.setBackgroundColor(graphProps.getBackgroundColor());
        g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);
        // With no axes only the background is painted, and configuredAxis is left as it was.
        if (axis.isEmpty()) { //do nothing
            return ref;
        }
        //else
        final IntRange zoomedXRange = MultiAxisUtils.rangeToZoomedRange(ref.xDom(), xRange);
        final IntRange zoomedYRange = MultiAxisUtils.rangeToZoomedRange(ref.yDom(), yRange);
        final IntRange displayXRange = xRange;
        final IntRange displayYRange = yRange;
        // Any exception from layout or plotting is reported and swallowed, so painting still
        // returns the reference; if configureAxis throws, configuredAxis keeps its previous value.
        try {
            configuredAxis = configureAxis(g, ref, zoomedXRange, displayXRange, zoomedYRange, displayYRange);
            plot(g, configuredAxis);
        } catch (Exception e) {
            ErrorReport.report(e);
        }
        return ref;
    }

    /**
     * Needs a non-empty axis list, since firstAxis is dereferenced in both branches; drawSeries
     * guarantees this.
     */
    protected ImmutableList<SingleAxisPlottable<I, E>> configureAxis(final IGraphics g, final Range ref, final IntRange xRange, final IntRange displayXRange, final IntRange yRange, final IntRange displayYRange) {
        final SingleAxis<I, E> firstAxis = Iterables.getFirst(axis, null);
        final int numAxis = axis.size();
        ImmutableList.Builder<SingleAxisPlottable<I, E>> builder = ImmutableList.builder();
        if (graphProps.isRadial()) {
            // Radial axes all start at the centre of the zoomed area.
            final int origX = (xRange.start + xRange.end) / 2;
            final int origY = (yRange.start + yRange.end) / 2;
            // The first axis's preferred height is kept free at the tip of every radial axis.
            final int distance = firstAxis.getPreferredHeight(); //assume all the axis have the same extension

            int length;
            // Uses the shorter side of the display area: when the width is at least the negated
            // vertical width, the length is the vertical half extent minus distance. For example,
            // y from 300 to 0 with distance 40 gives 300 - 150 - 40 = 110.
            if (displayXRange.width >= -displayYRange.width) { //select the best direction of the axis
                length = (displayYRange.start) - ((displayYRange.start + displayYRange.end) / 2) - distance;
            } else {
                length = (displayXRange.end) - ((displayXRange.start + displayXRange.end) / 2) - distance;
            }
            // Axes are evenly spaced around the circle: with 5 axes the step is 72 degrees, and
            // the first axis points right at angle 0.
            final double step = (2 * Math.PI / numAxis);
            double angle = 0;
            for (SingleAxis<I, E> a : axis) {
                // The rounded projection is divided by the domain width, so zooming in (width 0.5)
                // doubles it: length 110 at angle 0 gives xLength 220.
                int xLength = (int) (Math.round(length * Math.cos(angle)) * (1d / ref.xDom().width));
                int ylength = (int) (Math.round(length * Math.sin(angle)) * (1d / ref.yDom().width));

                final IntRange hRange = new IntRange(origX, origX + xLength);
                // The vertical end is subtracted because screen y grows downward, so a positive
                // sine moves the tip up.
                final IntRange vRange = new IntRange(origY, origY - ylength);

                // Axes pointing left (strictly between 90 and 270 degrees) get the reversed
                // horizontal show range, and those pointing down (strictly between 180 and 360
                // degrees) get the reversed vertical one.
                final IntRange hShowRange = (Math.PI / 2 < angle && angle < 3 * Math.PI / 2) ? displayXRange.reverse() : displayXRange;
                final IntRange vShowRange = (Math.PI < angle && angle < 2 * Math.PI) ? displayYRange.reverse() : displayYRange;

                builder.add(a.setParameters(hRange, vRange, hShowRange, vShowRange, angle));
                angle += step; //get the axis with desired distance between with angle
                // Keeps the running angle inside [0, 2π) in case the summed steps reach 2π.
                if (angle >= 2 * Math.PI) { //assure that the angle stay in [0, 2PI]
                    angle = 0;
                }
            }
        } else { //parallel
            int startX;
            final int step;
            // Axes are spread evenly between the first axis's scaled preferred width and the
            // last's, using integer division. For example, x from 0 to 1000, widths of 50 and 4
            // axes give usable 900, step 300, and x positions 50, 350, 650, 950.
            if (numAxis > 1) { //spread the axis between the preferred widths of the first and last axis
                final SingleAxis<I, E> lastAxis = Iterables.getLast(axis);
                final int firstAxisPreferredWidth = (int) (1d / ref.xDom().width * firstAxis.getPreferredWidth());
                final int lastAxisPreferredWidth = (int) (1d / ref.xDom().width * lastAxis.getPreferredWidth());
                final int usableWidth = xRange.width - (firstAxisPreferredWidth + lastAxisPreferredWidth);
                startX = xRange.start + firstAxisPreferredWidth;
                step = (usableWidth) / (numAxis - 1);
            } else {
                // A single axis is centred horizontally.
                startX = xRange.start + (xRange.width) / 2;
                step = 0;
            }
            int count = 0;
            // Iterates over a snapshot of the list so the loop and count stay consistent with
            // numAxis.
            for (SingleAxis<I, E> a : ImmutableList.copyOf(axis)) {
                // Each axis runs from its scaled preferred height above yRange.start up to
                // borderSpace beyond yRange.end, both scaled by the inverse of the y zoom width.
                int preferredHeight = (int) (1d / ref.yDom().width * a.getPreferredHeight());
                int borderSpace = (int) (1d / ref.yDom().width * PADDING / 2);

                int x = startX + count * step;
                final IntRange hRange = new IntRange(x, x);
                final IntRange vRange = new IntRange(yRange.start - preferredHeight, yRange.end + borderSpace);
                final IntRange hShowRange = displayXRange;
                final IntRange vShowRange = displayYRange;

                // When there is more than one axis, the last gets angle π/2 and every other axis
                // 3π/2; a lone axis gets 3π/2.
                final double angle = (numAxis != 1 && count >= numAxis - 1) ? Math.PI / 2 : 3 * Math.PI / 2;

                builder.add(a.setParameters(hRange, vRange, hShowRange, vShowRange, angle));
                ++count;
            }
        }

        //configure SingleAxisPlottable...
        ImmutableList<SingleAxisPlottable<I, E>> configuredAxis = builder.build();
        {
            // Takes the smallest minimum hint and the largest maximum hint over all axes and hands
            // the same pair to every axis; drawGrid draws only when all axes end up with the same
            // tick count.
            int minNumTick = Integer.MAX_VALUE;
            int maxNumTick = Integer.MIN_VALUE;
            for (SingleAxisPlottable<?, ?> a : configuredAxis) {
                int min_curr = a.getMinNumTickHint();
                if (min_curr < minNumTick) {
                    minNumTick = min_curr;
                }
                int max_curr = a.getMaxNumTickHint();
                if (max_curr > maxNumTick) {
                    maxNumTick = max_curr;
                }
            }
            for (SingleAxisPlottable<?, ?> a : configuredAxis) {
                a.updateTicks(minNumTick, maxNumTick);
            }
        }
        return configuredAxis;
    }

    protected void plot(final IGraphics g, final List<SingleAxisPlottable<I, E>> axis) {
        int numAxis = axis.size();
        // Each row i of graph.vValues is one item, and graph.indices maps an axis to its column
        // within the row.
        int nValues = graph.nValues;
        // Plot all data
        int[][] xPoints = new int[nValues][numAxis + (graphProps.isRadial() ? 1 : 0)]; //if is Radial add one point to draw all the shape.
        int[][] yPoints = new int[nValues][numAxis + (graphProps.isRadial() ? 1 : 0)];
        RGBA[] color = graph.rgbaValues;
        Object[] eValues = graph.eValues;

        for (int i = 0; i < nValues; ++i) {
            double[] values = graph.vValues[i];
            int k = 0;
            for (SingleAxisPlottable<I, E> a : axis) {
                // Points are stored in the order of the configured axes, not the column order of
                // the values.
                int index = graph.indices.get(a.getAxis());
                xPoints[i][k] = (int) a.valueToPixelX(values[index]);
                yPoints[i][k] = (int) a.valueToPixelY(values[index]);
                k++;
            }
            if (graphProps.isRadial()) { //close the shape.
                xPoints[i][numAxis] = xPoints[i][0];
                yPoints[i][numAxis] = yPoints[i][0];
            }
        }
        draw(g, axis, nValues, eValues, color, xPoints, yPoints);
    }


    /**
     * The paint order sets the layering: fill lowest, then grid, then data lines, then the axes
     * over the lines, with markers on top.
     */
    protected void draw(final IGraphics g, List<SingleAxisPlottable<I, E>> axis, final int nValues, final Object[] eValues, final RGBA[] color, final int[][] xPoints, final int[][] yPoints) {
        drawFill(g, axis, nValues, eValues, color, xPoints, yPoints);
        drawGrid(g, axis);
        drawLines(g, nValues, color, eValues, xPoints, yPoints);
        drawAxis(g, axis);
        drawMarkers(g, nValues, color, eValues, xPoints, yPoints);
    }

    protected void drawAxis(final IGraphics g, final List<SingleAxisPlottable<I, E>> axis) {
        for (SingleAxisPlottable<?, ?> a : axis) {
            a.plot(g);
        }
    }

    /**
     * Fills only selected rows, each in its row colour.
     */
    private void drawFill(final IGraphics g, final List<SingleAxisPlottable<I, E>> axis, final int nValues, final Object[] eValues, final RGBA[] color, int[][] xPoints, int[][] yPoints) {
        if (!graphProps.isPaintFill()) {
            return;
        }
        //else
        for (int i = 0; i < nValues; ++i) {
            E eValue = (E) eValues[i];
            if (graph.selectionProvider.isSelected(eValue)) {
                int[] xFillPoints;
                int[] yFillPoints;
                final int numAxis = axis.size();
                if (graphProps.isRadial()) {
                    // In radial mode the row's closed point list is already the polygon outline.
                    xFillPoints = xPoints[i];
                    yFillPoints = yPoints[i];
                } else {
                    // The parallel polygon has 2n+1 points: the n data points, then a baseline
                    // point on each axis visited right to left, then the first data point again to
                    // close it.
                    xFillPoints = Arrays.copyOf(xPoints[i], 2 * numAxis + 1);
                    yFillPoints = Arrays.copyOf(yPoints[i], 2 * numAxis + 1);
                    int j = 0;
                    for (SingleAxisPlottable<I, E> a : Lists.reverse(axis)) {
                        final DoubleRange domain = a.getAxis().getDomain();
                        double point;
                        // The baseline is 0 when the domain contains it; otherwise it is the
                        // domain end nearest zero. For example, -10..-2 gives -2, and 3..8 gives
                        // 3.
                        if (domain.isContained(0)) {
                            point = 0;
                        } else {
                            point = domain.start < 0 ? Math.max(domain.start, domain.end) : Math.min(domain.start, domain.end);
                        }
                        xFillPoints[numAxis + j] = (int) a.valueToPixelX(point);
                        yFillPoints[numAxis + j] = (int) a.valueToPixelY(point);
                        j++;
                    }
                    xFillPoints[numAxis + numAxis] = xPoints[i][0];
                    yFillPoints[numAxis + numAxis] = yPoints[i][0];
                }

                g.setBackgroundColor(color[i]);

                g.fillPolygon(xFillPoints, yFillPoints);
            }
        }
    }

    /**
     * Draws in three passes so that later groups paint over earlier ones: unselected rows, then
     * selected, then highlighted.
     */
    private void drawLines(IGraphics g, int nValues, RGBA[] color, Object[] eValues, int[][] xPoints, int[][] yPoints) {
        LineStyle lineStyle = graphProps.getLineStyle();
        if (!lineStyle.isEnabled()) {
            return;
        }
        //else
        // Draw the lines of every series
        g.setLineStyle(lineStyle);
        g.setLineWidth(1f);

        // Unselected lines: translucent light gray
        g.setForegroundColor(RGBA.fromRGB(RGB.lightGray(), 0.2f));
        // Unselected, unhighlighted rows use translucent light gray at width 1.
        for (int i = 0; i < nValues; ++i) {
            E eValue = (E) eValues[i];
            if (!graph.selectionProvider.isHighlighted(eValue) && !graph.selectionProvider.isSelected(eValue)) {
                g.drawPolyline(xPoints[i], yPoints[i]);
            }
        }

        // Selected lines
        g.setLineWidth(graphProps.getLineWidth());
        // Selected rows use their own colour and the configured line width.
        for (int i = 0; i < nValues; ++i) {
            E eValue = (E) eValues[i];
            if (!graph.selectionProvider.isHighlighted(eValue) && graph.selectionProvider.isSelected(eValue)) {
                g.setForegroundColor(color[i]);
                g.drawPolyline(xPoints[i], yPoints[i]);
            }
        }
        // Highlighted lines
        //set the line to the fixed thickness
        g.setForegroundColor(RGB.orange());
        g.setLineWidth(4f);
        // Highlighted rows are drawn last in orange at width 4, whether or not they are selected.
        for (int i = 0; i < nValues; ++i) {
            E eValue = (E) eValues[i];
            if (graph.selectionProvider.isHighlighted(eValue)) {
                g.drawPolyline(xPoints[i], yPoints[i]);
            }
        }
    }



    /**
     * Draws a marker at every stored point, which in radial mode includes the closing point that
     * repeats the first.
     */
    private void drawMarkers(final IGraphics g, final int nValues, final RGBA[] color, final Object[] eValues, final int[][] xPoints, final int[][] yPoints) {
        MarkerShape markerShape = graphProps.getMarkerShape();
        if (!markerShape.isEnabled()) {
            return;
        }
        //else
        g.setLineStyle(LineStyle.SOLID);
        g.setLineWidth(1f);

        // Paint the values
        // First de-selected
        g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
        g.setBackgroundColor(RGBA.fromRGB(RGB.lightGray(), 0.2f));
        // Unselected, unhighlighted rows get translucent gray markers.
        for (int i = 0; i < nValues; ++i) {
            E eValue = (E) eValues[i];
            if (!graph.selectionProvider.isHighlighted(eValue) && !graph.selectionProvider.isSelected(eValue)) {
                for(int j = 0; j < xPoints[i].length; j++) {
                    markerShape.draw(g, xPoints[i][j], yPoints[i][j], graphProps.getMarkerSize(), 1);
                }
            }
        }
        // Then selected
        g.setForegroundColor(RGB.black());
        // Selected rows get black outlines filled with their row colour.
        for (int i = 0; i < nValues; ++i) {
            E eValue = (E) eValues[i];
            if (!graph.selectionProvider.isHighlighted(eValue) && graph.selectionProvider.isSelected(eValue)) {
                g.setBackgroundColor(color[i]);
                for(int j = 0; j < xPoints[i].length; j++) {
                    markerShape.draw(g, xPoints[i][j], yPoints[i][j], graphProps.getMarkerSize(), 1);
                }
            }
        }
        // Then highlighted
        for (int i = 0; i < nValues; ++i) {
            E eValue = (E) eValues[i];
            if (graph.selectionProvider.isHighlighted(eValue)) {
                for(int j = 0; j < xPoints[i].length; j++) {
                    g.setForegroundColor(RGB.orange());
                    g.setBackgroundColor(RGB.white());
                    // Each highlighted point first gets an orange-on-white marker 3 units larger
                    // with last argument 2, then a normal-size marker on top in the selected or
                    // gray colours.
                    markerShape.draw(g, xPoints[i][j], yPoints[i][j], graphProps.getMarkerSize() + 3, 2); //draw the background larger
                    if (graph.selectionProvider.isSelected(eValue)) {
                        g.setForegroundColor(RGB.black());
                        g.setBackgroundColor(color[i]);
                    } else {
                        g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                        g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
                    }
                    markerShape.draw(g, xPoints[i][j], yPoints[i][j], graphProps.getMarkerSize(), 1);
                }
            }
        }
    }

    /**
     * Each grid line joins the j-th tick of every axis; in radial mode the extra slot closes it
     * into a ring.
     */
    private void drawGrid(final IGraphics g, final List<SingleAxisPlottable<I, E>> axis) {
        if (!graphProps.getGridStyle().isEnabled()) {
            return;
        }
        //else
        final int numAxis = axis.size();
        final SingleAxisPlottable<I, E> firstAxis = Iterables.getFirst(axis, null);
        // Draw the grid
        g.setForegroundColor(RGB.gray());
        g.setLineStyle(graphProps.getGridStyle());
        g.setLineWidth(1f);
        int i = 0;
        double[][] ticks = new double[numAxis][];
        for (SingleAxisPlottable<I, E> a : axis) {
            ticks[i] = a.getTicks();
            ++i;
        }
        boolean toDraw = true;
        // Grid lines need one tick per axis per line, so if any axis has a different tick count
        // the grid is skipped and the mismatch is reported.
        final int numTicks = firstAxis.getTicks().length;
        for (SingleAxisPlottable<I, E> a : axis) {
            toDraw &= a.getTicks().length == numTicks;
        }
        if (!toDraw) {
            ErrorReport.report("Different ticks number on Axis");
            return;
        }

        int[] xTicks = new int[numAxis + (graphProps.isRadial() ? 1 : 0)];
        int[] yTicks = new int[numAxis + (graphProps.isRadial() ? 1 : 0)];
        for (int j = 0; j < numTicks; ++j) {
            int k = 0;
            for (SingleAxisPlottable<I, E> a : axis) {
                xTicks[k] = (int) a.valueToPixelX(ticks[k][j]);
                yTicks[k] = (int) a.valueToPixelY(ticks[k][j]);
                k++;
            }
            if (graphProps.isRadial()) {
                xTicks[numAxis] = xTicks[0];
                yTicks[numAxis] = yTicks[0];
            }
            g.drawPolyline(xTicks, yTicks);
        }
    }

    /**
     * Hit-tests a pixel against the axes of the last drawing and returns the matching SingleAxis,
     * or null when none is near.
     */
    SingleAxis<?, ?> findAxisAt(int x, int y) {
        SingleAxis<?, ?> axis = null;
        if (graphProps.isRadial()) {
            double distance = Double.MAX_VALUE;
            for (SingleAxisPlottable<?, ?> a : configuredAxis) {
                // A bounding-box check with the 30-pixel tolerance comes first, before the
                // distance to the line through the axis's start and end is computed.
                if (a.getHRange().contained(x, TOLERANCE) && a.getVRange().contained(y, TOLERANCE)) { // use an axis-aligned bounding box first
                    Point orig = new Point(a.getHRange().start, a.getVRange().start);
                    Point end = new Point(a.getHRange().end, a.getVRange().end);
                    double d = Utils.distanceOfPointFromLine(x, y, orig, end);
                    // The point must also lie within the axis's horizontal or vertical span
                    // without tolerance, and within TOLERANCE of the line; the closest axis wins,
                    // and ties go to the later one.
                    if ((a.getHRange().contained(x, 0) || a.getVRange().contained(y, 0)) && (d <= TOLERANCE)) {
                        if (d <= distance) {
                            distance = d;
                            axis = a.getAxis();
                        }
                    }
                }
            }
        } else {
            for (SingleAxisPlottable<?, ?> a : configuredAxis) {
                // In parallel mode the first axis within TOLERANCE horizontally whose vertical
                // span holds y, with no tolerance, is returned.
                if (a.getHRange().contained(x, TOLERANCE) && a.getVRange().contained(y, 0)) {
                    axis = a.getAxis();
                    break;
                }
            }
        }
        return axis;
    }
}
