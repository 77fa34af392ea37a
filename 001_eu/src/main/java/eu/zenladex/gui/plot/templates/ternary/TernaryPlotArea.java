/*
 * Paints the triangular plot area of a ternary graph. It clips painting to a triangle inside the
 * client area and fills the background. It then draws a grid from the three axes' ticks and asks
 * each series to plot itself with a TernaryRange snapshot of its three domains and converters. The
 * constructor subscribes updateSeries to every property of the three axis property objects and to
 * a fixed subset of the graph properties. getReference and drawSeries both treat the first series
 * as the reference and return null when there are no series.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinear;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

public class TernaryPlotArea extends PlotAreaFigure<TernaryGraphProperties> {
    private final Iterable<? extends ITernarySeries<?, ?, ?>> series;
    private IListenerManager axisPropertiesListenerManager;
    private final TernaryAxisX xAxis;
    private final TernaryAxisY yAxis;
    private final TernaryAxisZ zAxis;

    /**
     * Immutable snapshot of a series' three domains and converters, taken in the constructor.
     * Later changes to the range managers do not reach an existing instance.
     */
    public static class TernaryRange implements Range {
        private final DoubleRange xDom, yDom, zDom;
        private final ConverterCont xConv, yConv, zConv;

        public TernaryRange(final ITernarySeries<?, ?, ?> s) {
            final IRangeManagerNumeric<DoubleRange, ? extends ConverterCont> xRange = s.getRangeManagerX();
            this.xDom = xRange.getDomain();
            this.xConv = xRange.getConverter();

            final IRangeManagerNumeric<DoubleRange, ? extends ConverterCont> yRange = s.getRangeManagerY();
            this.yDom = yRange.getDomain();
            this.yConv = yRange.getConverter();

            final IRangeManagerNumeric<DoubleRange, ? extends ConverterCont> zRange = s.getRangeManagerZ();
            this.zDom = zRange.getDomain();
            this.zConv = zRange.getConverter();
        }

        @Override
        public DoubleRange xDom() {
            return this.xDom;
        }

        @Override
        public ConverterCont xConv() {
            return this.xConv;
        }

        @Override
        public DoubleRange yDom() {
            return this.yDom;
        }

        @Override
        public ConverterCont yConv() {
            return this.yConv;
        }

        /**
         * zDom and zConv extend the Range contract with the third axis, which only ternary code
         * reads.
         */
        public DoubleRange zDom() {
            return this.zDom;
        }

        public ConverterCont zConv() {
            return this.zConv;
        }
    }

    public TernaryPlotArea(final ResourceManager resourceManager, final TernaryGraphProperties graphProps, final Iterable<? extends ITernarySeries<?, ?, ?>> series, final TernaryAxisX xAxis, final TernaryAxisY yAxis, final TernaryAxisZ zAxis) {
        super(resourceManager, graphProps);
        this.series = series;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.zAxis = zAxis;

        // Any property change on the X, Y or Z axis properties triggers updateSeries.
        this.axisPropertiesListenerManager = PropertyListeners.subscribeAll(this.updateSeries, this.disposableChain);
        this.axisPropertiesListenerManager.subscribe(graphProps.getAxisX());
        this.axisPropertiesListenerManager.subscribe(graphProps.getAxisY());
        this.axisPropertiesListenerManager.subscribe(graphProps.getAxisZ());

        // On the graph properties themselves, only these five property names trigger a repaint of
        // the series.
        PropertyListeners.subscribeSome(this.updateSeries, this.disposableChain, new String[] { "gridStyle", "borderColor", "borderWidth", "borderStyle", "backgroundColor" }).subscribe(graphProps);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected Range getReference() {
        // With no series there is no reference range, so callers receive null.
        final ITernarySeries<?, ?, ?> firstSeries = Iterables.getFirst(this.series, null);
        if (firstSeries == null) {
            return null;
        }
        return new TernaryRange(firstSeries);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void paintFigure(final Graphics g) {
        final Rectangle clientArea = getClientArea();

        // The SWT Path holds a native resource, so the finally block disposes it even when
        // painting throws.
        final Path clippingPath = new Path(SwtUtils.getDisplay());
        try {
            clippingPath.moveTo(clientArea.x() + 1, clientArea.bottom());
            clippingPath.lineTo(clientArea.right() - 1, clientArea.bottom());
            // The triangle has its base on the bottom edge, inset 1 px at each side, and its apex
            // at the horizontal centre, 2 px below the top. For x=0, y=0, width 200, height 100
            // the vertices are (1,100), (199,100) and (100,2).
            clippingPath.lineTo(clientArea.x() + clientArea.width() / 2, clientArea.y() + 2);
            clippingPath.close();

            g.clipPath(clippingPath);

            // The base class painting runs inside the triangular clip, so nothing drawn there
            // shows outside the triangle.
            super.paintFigure(g);
        } finally {
            clippingPath.dispose();
        }
    }

    @Override
    protected Range drawSeries(final IGraphics g, final IntRange xRange, final IntRange yRange) {
        g.setBackgroundColor(this.graphProps.getBackgroundColor());
        // The background is filled before the empty check, so an area with no series still shows
        // its background colour.
        g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);

        final ITernarySeries<?, ?, ?> firstSeries = Iterables.getFirst(this.series, null);
        if (firstSeries == null) {
            return null;
        }

        // Every series gets its own range before any plotting. ImmutableMap.builder rejects a
        // duplicate key at build time, so a series listed twice makes build throw.
        final ImmutableMap.Builder<ITernarySeries<?, ?, ?>, TernaryRange> builder = ImmutableMap.builder();
        for (final ITernarySeries<?, ?, ?> s : this.series) {
            builder.put(s, new TernaryRange(s));
        }
        final ImmutableMap<ITernarySeries<?, ?, ?>, TernaryRange> ranges = builder.build();
        final TernaryRange ref = ranges.get(firstSeries);

        // Iteration runs over a fixed copy of the series taken for this paint.
        final ImmutableList<ITernarySeries<?, ?, ?>> series = ImmutableList.copyOf(this.series);

        // The grid is drawn before the series so that series markers appear on top of it.
        plotGrid(g, xRange, yRange);

        for (final ITernarySeries<?, ?, ?> s : series) {
            s.plot(g, xRange, yRange, ranges.get(s));
        }

        return ref;
    }

    /**
     * Draws grid lines that join opposite tick marks on neighbouring sides of the triangle. Each
     * axis's ticks become interleaved (x, y) pixel pairs along that axis's side. Nothing is drawn
     * when the grid style is disabled.
     */
    private void plotGrid(final IGraphics g, final IntRange xRange, final IntRange yRange) {
        final LineStyle gridStyle = this.graphProps.getGridStyle();
        if (!gridStyle.isEnabled()) {
            return;
        }
        g.setLineStyle(gridStyle);

        final double[] ticksX = this.xAxis.getTicks();
        final double[] ticksY = this.yAxis.getTicks();
        final double[] ticksZ = this.zAxis.getTicks();

        final int[] ticksXPx = new int[2 * ticksX.length];
        for (int i = 0; i < ticksX.length; i++) {
            // The grid always uses the linear converter on the axis domain, whatever converter the
            // series use.
            ticksXPx[2 * i] = (int) ConverterLinear.singleton.valueToPixel(this.xAxis.getDomain(), ticksX[i], xRange);
            // X ticks lie on the bottom edge, so every tick's y is the bottom of the vertical
            // range.
            ticksXPx[2 * i + 1] = yRange.start;
        }

        final int[] ticksYPx = new int[2 * ticksY.length];
        // The horizontal range runs from the right edge back to the middle. For xRange 0..200 it
        // maps onto 200..100, along the right side from the bottom corner to the apex.
        final IntRange hRange = new IntRange(xRange.end, xRange.end - xRange.width / 2);
        for (int i = 0; i < ticksY.length; i++) {
            ticksYPx[2 * i] = (int) ConverterLinear.singleton.valueToPixel(this.yAxis.getDomain(), ticksY[i], hRange);
            ticksYPx[2 * i + 1] = (int) ConverterLinear.singleton.valueToPixel(this.yAxis.getDomain(), ticksY[i], yRange);
        }

        final int[] ticksZPx = new int[2 * ticksZ.length];
        // Z ticks lie along the left side, from the middle out to the left edge. Their vertical
        // range is reversed, from top to bottom.
        final IntRange hRange1 = new IntRange(xRange.end - xRange.width / 2, xRange.start);
        final IntRange vRange = new IntRange(yRange.end, yRange.start);
        for (int i = 0; i < ticksZ.length; i++) {
            ticksZPx[2 * i] = (int) ConverterLinear.singleton.valueToPixel(this.zAxis.getDomain(), ticksZ[i], hRange1);
            ticksZPx[2 * i + 1] = (int) ConverterLinear.singleton.valueToPixel(this.zAxis.getDomain(), ticksZ[i], vRange);
        }

        g.setForegroundColor(RGB.gray());
        // Each tick pair k is joined to the mirrored pair on the next axis, at index length - i -
        // 2. With 5 ticks on each axis (length 10), i = 2, 4 and 6 pair with 6, 4 and 2. Starting
        // at 2 and stopping before length - 2 skips the first and last ticks, which sit at the
        // corners. The max() keeps the partner index inside the shorter array when this axis has
        // more ticks.
        for (int i = Math.max(2, ticksXPx.length - ticksYPx.length); i < ticksXPx.length - 2; i += 2) {
            g.drawLine(ticksXPx[i], ticksXPx[i + 1], ticksYPx[ticksXPx.length - i - 2], ticksYPx[ticksXPx.length - i - 2 + 1]);
        }
        // Same mirrored pairing, joining Y ticks to Z ticks.
        for (int i = Math.max(2, ticksYPx.length - ticksZPx.length); i < ticksYPx.length - 2; i += 2) {
            g.drawLine(ticksYPx[i], ticksYPx[i + 1], ticksZPx[ticksYPx.length - i - 2], ticksZPx[ticksYPx.length - i - 2 + 1]);
        }
        // Same mirrored pairing, joining Z ticks back to X ticks, which closes the set of three
        // line families.
        for (int i = Math.max(2, ticksZPx.length - ticksXPx.length); i < ticksZPx.length - 2; i += 2) {
            g.drawLine(ticksZPx[i], ticksZPx[i + 1], ticksXPx[ticksZPx.length - i - 2], ticksXPx[ticksZPx.length - i - 2 + 1]);
        }
    }
}
