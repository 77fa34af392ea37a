/*
 * Draws a category series as horizontal bars: each category sits on the vertical axis, and its bar
 * runs from numeric zero to its value along the horizontal axis. It also finds elements at a
 * pointer position or inside a dragged area, and places annotation targets. All methods read the
 * parallel arrays categoryValues, numericValues and eValues up to nValues, and they share one
 * pixel layout. A bar starts at its category pixel, is shifted by the caller's offset plus
 * padding, and is markerSize thick. The selection and annotation methods repeat that layout so
 * hits and labels line up with what plot draws.
 */
package eu.zenladex.gui.plot.series.bar;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class HorizontalBarSeries<I, E> extends ABarSeries<I, E, IBarGraphProvider<I, E>> implements ICartesianSeries.ICategorySeries.Horizontal<I, E, IBarGraphProvider<I, E>> {

    public HorizontalBarSeries(final CartesianGraph graph) {
        this(graph, new BarSeriesProperties());
    }

    public HorizontalBarSeries(final CartesianGraph graph, final BarSeriesProperties seriesProperties) {
        // The graph's Y range manager is passed before its X manager; the getters below return the
        // numeric manager for X and the category manager for Y.
        super(graph, seriesProperties, graph.getRangeManagerY(), graph.getRangeManagerX());
    }

    // ----------------------------------------------------
    // >> Coordinate systems
    // ----------------------------------------------------

    @Override
    public final ICartesianRangeManager<DoubleRange> getRangeManagerX() {
        return this.numericRangeManager;
    }

    @Override
    public final ICartesianRangeManager<DoubleRange> getRangeManagerY() {
        return this.categoryRangeManager;
    }

    // ----------------------------------------------------
    // >> Plotting
    // ----------------------------------------------------

    @Override
    public void plot(final IGraphics g, final IntRange xRange, final IntRange yRange, final PlotAreaFigure.Range range, final int offset) {
        // An empty series draws nothing, not even the zero axis line.
        if (this.nValues <= 0) {
            return;
        }
        final DoubleRange xDom = range.xDom();
        final ConverterCont xConv = range.xConv();
        final DoubleRange yDom = range.yDom();
        final ICartesianRangeManager.ICartesianConverter yConv = (ICartesianRangeManager.ICartesianConverter) range.yConv();
        final BarSeriesProperties properties = getProperties();
        // The border flag controls both the line style set here and, per bar, the outline color
        // and the drawRectangle call.
        final boolean drawBorder = properties.getMarkerBorderStyle().isEnabled();
        // Bars style
        if (drawBorder) {
            g.setLineStyle(properties.getMarkerBorderStyle());
            g.setLineWidth(1);
        }
        // zeroPx is the pixel column of value 0; every bar is anchored there, and the axis line at
        // the end is drawn there.
        final int zeroPx = (int) xConv.valueToPixel(xDom, 0d, xRange);
        for (int i = 0; i < this.nValues; i++) {
            final Object yCat = this.categoryValues[i];
            final double yVal = yConv.getCategoryAsNumber(yCat);
            final double xVal = this.numericValues[i];
            final E e = (E) this.eValues[i];
            // Categories outside the current Y domain are skipped entirely.
            if (yDom.isContained(yVal)) {
                // Color
                if (drawBorder) {
                    // Selected elements use the configured border color; all others get light gray
                    // at 0.2 alpha. The fill on the next line follows the same rule.
                    g.setForegroundColor(this.selectionProvider.isSelected(e) ? properties.getMarkerBorderColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));
                }
                g.setBackgroundColor(this.selectionProvider.isSelected(e) ? properties.getMarkerFillColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));

                // Bar
                final int yPx = (int) yConv.valueToPixel(yDom, yVal, yRange);
                // The bar's top edge is the category pixel plus the caller's offset plus padding.
                // getElements, getElementsForArea and getAnnotationTarget rebuild this same value.
                final int yPxStart = yPx + offset + properties.getPaddingSize();
                final int widthPx = properties.getMarkerSize();
                final int xPx = (int) xConv.valueToPixel(xDom, xVal, xRange);
                // Example with zeroPx = 100: a positive value mapped to 160 gives extent 60 from
                // 100, and a negative value mapped to 40 gives extent 60 from 40.
                final int heightPx = (xVal >= 0) ? xPx - zeroPx : zeroPx - xPx;
                final int xBasePx = (xVal >= 0) ? zeroPx : xPx;
                // heightPx is the horizontal extent and widthPx the vertical thickness, passed as
                // rectangle width and height.
                g.fillRectangle(xBasePx, yPxStart, heightPx, widthPx);
                if (drawBorder) {
                    g.drawRectangle(xBasePx, yPxStart, heightPx, widthPx);
                }

                // Element highlighting
                if (this.selectionProvider.isHighlighted(e)) {
                    g.setForegroundColor(RGB.orange());
                    g.setLineWidth(3);
                    // The highlight outline grows 3 px on every side; the line width is then reset
                    // to 1 for later bars.
                    g.drawRectangle(xBasePx - 3, yPxStart - 3, heightPx + 3 * 2, widthPx + 3 * 2);
                    g.setLineWidth(1);
                }
            }
        }

        // 0x Axis
        final int domStartPx = (int) yConv.valueToPixel(yDom, yDom.start, yRange);
        final int domEndPx = (int) yConv.valueToPixel(yDom, yDom.end, yRange);
        g.setLineWidth(((CartesianGraph) this.graph).getProperties().getAxisY().getAxisWidth());
        g.setLineStyle(LineStyle.SOLID);
        g.setForegroundColor(RGB.black());
        g.drawLine(zeroPx, domStartPx, zeroPx, domEndPx);
    }

    // ----------------------------------------------------
    // >> Element selection
    // ----------------------------------------------------

    @Override
    public Iterable<E> getElements(final IntRange hRange, final IntRange vRange, final int x, final int y, final int radius, final int offset) {
        if (this.nValues <= 0) {
            return ImmutableSet.of();
        }
        // Domains and converters come from the range managers, not from a PlotAreaFigure.Range as
        // in plot.
        final DoubleRange xDom = this.numericRangeManager.getDomain();
        final DoubleRange yDom = this.categoryRangeManager.getDomain();
        final ConverterCont xConv = this.numericRangeManager.getConverter();
        final ICartesianRangeManager.ICartesianConverter yConv = (ICartesianRangeManager.ICartesianConverter) this.categoryRangeManager.getConverter();
        final List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < this.nValues; i++) {
            final Object yCat = this.categoryValues[i];
            final double yVal = yConv.getCategoryAsNumber(yCat);
            // Check if domain.Y is strict
            if (yDom.isContained(yVal)) {
                final double xVal = this.numericValues[i];
                final E e = (E) this.eValues[i];
                // Using max(0, v) and min(0, v) gives the bar's two pixel ends for either sign;
                // for v = -3, the ends are the pixels of 0 and -3.
                final int aPx = (int) xConv.valueToPixel(xDom, Math.max(0, xVal), hRange);
                final int bPx = (int) xConv.valueToPixel(xDom, Math.min(0, xVal), hRange);
                final IntRange horizontalRange = new IntRange(aPx, bPx);
                // The x test uses the bar's pixel span, with radius as tolerance.
                if (horizontalRange.contained(x, radius)) {
                    final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
                    // yy moves the pointer back by offset, padding and half the thickness, so
                    // comparing it with yPx compares the pointer with the bar's centre. Example:
                    // offset 0, padding 2, markerSize 10, yPx 50 puts the bar at 52..62 with
                    // centre 57; y = 57 gives yy = 50, a hit within tolerance 5 + radius.
                    final int yy = y - (offset + getProperties().getMarkerSize() / 2 + getProperties().getPaddingSize());
                    final int tolerance = getProperties().getMarkerSize() / 2 + radius;
                    if (yPx - tolerance <= yy && yy <= yPx + tolerance) {
                        elems.add(e);
                    }
                }
            }
        }
        return elems;
    }

    @Override
    public final Iterable<E> getElementsForPosition(final int x, final int y, final IntRange hRange, final IntRange vRange, final int offset) {
        // The marker size serves as the hit radius, so the tolerance is 1.5 marker sizes around
        // the bar centre.
        return getElements(hRange, vRange, x, y, getProperties().getMarkerSize(), offset);
    }

    // Specific category range area selection
    @Override
    public Iterable<E> getElementsForArea(final IntRange hArea, final IntRange vArea, final IntRange hRange, final IntRange vRange, final int offset) {
        if (this.nValues <= 0) {
            return ImmutableSet.of();
        }
        // Half the bar thickness is the slack allowed when testing the bar's top edge against the
        // vertical area.
        final int tolerance = getProperties().getMarkerSize() / 2;
        final DoubleRange xDom = this.numericRangeManager.getDomain();
        final DoubleRange yDom = this.categoryRangeManager.getDomain();
        final ConverterCont xConv = this.numericRangeManager.getConverter();
        final ICartesianRangeManager.ICartesianConverter yConv = (ICartesianRangeManager.ICartesianConverter) this.categoryRangeManager.getConverter();
        final List<E> elems = Lists.newLinkedList();
        for (int i = 0; i < this.nValues; i++) {
            final Object yCat = this.categoryValues[i];
            final double yVal = yConv.getCategoryAsNumber(yCat);
            // Check if domain.Y is strict
            if (yDom.isContained(yVal)) {
                final double xVal = this.numericValues[i];
                final E e = (E) this.eValues[i];
                // These are the same zero-to-value ends as in getElements, but here the horizontal
                // test asks whether the span intersects the area rather than checking a single
                // point.
                final int aPx = (int) xConv.valueToPixel(xDom, Math.max(0, xVal), hRange);
                final int bPx = (int) xConv.valueToPixel(xDom, Math.min(0, xVal), hRange);
                final IntRange range = new IntRange(aPx, bPx);
                if (range.intersects(hArea)) {
                    final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
                    // Offset is added here as when plotting, so area selection follows the drawn
                    // bar positions.
                    if (vArea.contained(yPx + offset + getProperties().getPaddingSize(), tolerance)) {
                        elems.add(e);
                    }
                }
            }
        }
        return elems;
    }

    @Override
    protected Point getAnnotationTarget(final E elem, final int elemIndex, final int offset, final IntRange xPixelRange, final IntRange yPixelRange) {
        final ICartesianRangeManager<DoubleRange> rangeManagerX = getRangeManagerX();
        final DoubleRange xDom = rangeManagerX.getDomain();
        final ConverterCont xConv = rangeManagerX.getConverter();
        // The target uses the bar's midpoint: for value -4 the span is -4..0, so x is -2.
        double xVal = this.numericValues[elemIndex];
        final double minX = Math.min(0, xVal);
        final double maxX = Math.max(0, xVal);
        xVal = minX + (maxX - minX) / 2; // Middle point of the bar
        // Clamp to the x domain
        xVal = Math.max(xVal, xDom.getMin());
        xVal = Math.min(xVal, xDom.getMax());
        final int xPx = (int) xConv.valueToPixel(xDom, xVal, xPixelRange);

        final ICartesianRangeManager<DoubleRange> rangeManagerY = getRangeManagerY();
        final DoubleRange yDom = rangeManagerY.getDomain();
        final ICartesianRangeManager.ICartesianConverter yConv = (ICartesianRangeManager.ICartesianConverter) rangeManagerY.getConverter();
        final Object yCat = this.categoryValues[elemIndex];
        final double yVal = yConv.getCategoryAsNumber(yCat);
        final int yPx = (int) yConv.valueToPixel(yDom, yVal, yPixelRange);
        // Band shift
        final int yPxStart = yPx + offset + getProperties().getPaddingSize();
        // Point offset to center in the category
        final int yShiftedPx = yPxStart + getProperties().getMarkerSize() / 2;
        return new Point(xPx, yShiftedPx);
    }

    @Override
    protected boolean isVisible(final E elem, final int elemIndex, final int offset, final IntRange xPixelRange, final IntRange yPixelRange) {
        final ICartesianRangeManager<DoubleRange> rangeManagerX = getRangeManagerX();
        final DoubleRange xDom = rangeManagerX.getDomain();
        final double xVal = this.numericValues[elemIndex];
        // The bar's value span always includes 0, so a bar whose value is outside the domain still
        // counts when part of it reaches into the domain.
        final DoubleRange xRange = new DoubleRange(Math.min(0, xVal), Math.max(0, xVal));

        final ICartesianRangeManager<DoubleRange> rangeManagerY = getRangeManagerY();
        final DoubleRange yDom = rangeManagerY.getDomain();
        final ICartesianRangeManager.ICartesianConverter yConv = (ICartesianRangeManager.ICartesianConverter) rangeManagerY.getConverter();
        final Object yCat = this.categoryValues[elemIndex];
        final double yVal = yConv.getCategoryAsNumber(yCat);

        // The category must be in the Y domain and the bar's span must overlap the X domain. After
        // that, the annotation target's y pixel must also fall within the vertical pixel range.
        final boolean xyVisible = yDom.isContained(yVal) && xDom.intersects(xRange);
        if (xyVisible) {
            return yPixelRange.isContained(getAnnotationTarget(elem, elemIndex, offset, xPixelRange, yPixelRange).y);
        }
        return false;
    }

}
