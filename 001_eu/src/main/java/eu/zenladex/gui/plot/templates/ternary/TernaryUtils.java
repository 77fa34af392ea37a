package eu.zenladex.gui.plot.templates.ternary;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.awt.geom.GeneralPath;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Geometry helpers for the triangular plot area.
 */
public class TernaryUtils {
    private TernaryUtils() {
        // utility class
    }

    public static boolean isPointContained(final Point pixel, final Rectangle clientArea) {
        return isPointContained(new org.eclipse.swt.graphics.Point(pixel.x, pixel.y), clientArea);
    }

    public static boolean isPointContained(final org.eclipse.swt.graphics.Point pixel, final Rectangle clientArea) {
        final IntRange hRange = new IntRange(clientArea.x(), clientArea.right());
        // Vertical range runs from bottom to top, as in the pan and selection tools.
        final IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y());

        return isPointContained(pixel.x, pixel.y, hRange, vRange);
    }

    public static boolean isPointContained(final int x, final int y, final IntRange xRange, final IntRange yRange) {
        // Same triangle as the clipping path in TernaryPlotArea, so a hit test agrees with what is
        // visible: base on yRange.start inset by 1 px, apex at the horizontal middle 2 px beyond
        // yRange.end.
        final GeneralPath clipPath = new GeneralPath();
        clipPath.moveTo(xRange.start + 1, yRange.start);
        clipPath.lineTo(xRange.end - 1, yRange.start);
        clipPath.lineTo(xRange.start + xRange.width / 2, yRange.end + 2);
        clipPath.closePath();

        return clipPath.contains(x, y);
    }

    /**
     * Horizontal shift of a point by its Y value: the Y axis of {@link TernaryPlotArea} runs along the sheared
     * side, so a Y fraction t moves the point by t times half the width.
     */
    public static double shear(final ConverterCont yConv, final DoubleRange yDom, final double yVal, final IntRange hRange) {
        return yConv.lengthToPixel(yDom, yVal - yDom.start, hRange) / 2;
    }

    /**
     * Canvas point of a value pair on the triangular plot area: the cartesian point, sheared by its Y value as the
     * series draw their markers.
     */
    public static Point toCanvas(final double xVal, final double yVal, final TernaryPlotArea.TernaryRange range, final IFigure plotArea) {
        final IntRange hRange = new IntRange(0, plotArea.getClientArea().width);
        return ICartesianSeries.toCanvas(xVal, yVal, range, plotArea).translate((int) shear(range.yConv(), range.yDom(), yVal, hRange), 0);
    }
}
