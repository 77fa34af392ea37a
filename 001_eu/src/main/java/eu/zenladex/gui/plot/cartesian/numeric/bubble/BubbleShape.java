/*
 * Enumerates the marker shapes used for bubbles and draws each one centred on a pixel so that the
 * area it encloses matches a requested area in square pixels. A static initializer builds two
 * tables indexed by ordinal: unit-circle vertex directions and the ratio between area and squared
 * circumradius. The draw, computeArea and computeRadius methods all read these tables. Circles
 * have no vertex table and are drawn as ovals; every other shape is drawn as a polygon whose
 * vertices lie on the circumcircle.
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.IEnabledStateProvider;
import eu.zenladex.utils.ErrorReport;

/**
 * Bubble shapes.
 */
public enum BubbleShape implements IEnabledStateProvider {
    CIRCLE("Circle"), CIRCLE_EMPTY("Circle Empty"), TRIANGLE_UP("Triangle"), TRIANGLE_DOWN("Triangle Down"), SQUARE("Square"), RHOMBUS("Diamond"), PENTAGON("Pentagon"), HEXAGON("Hexagon");

    /**
     * Returned by toString, so this is the text shown for the constant.
     */
    final String label;

    private BubbleShape(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Zero marks the round shapes: precalculate then builds no vertex table, and the area ratio
     * falls back to π.
     */
    public int getNSides() {
        switch (this) {
        // @formatter:off
        case CIRCLE:
        case CIRCLE_EMPTY:return 0;
        case TRIANGLE_UP:
        case TRIANGLE_DOWN:return 3;
        case SQUARE:
        case RHOMBUS: return 4;
        case PENTAGON: return 5;
        case HEXAGON: return 6;
        default: ErrorReport.report("Unknown marker type: " + this); return 0;
        // @formatter:on
        }
    }

    /**
     * [n][0] is sine [n][1] is cosine
     */
    private static final double[][][] shapePos;
    private static final double[] areaRatio;
    static {
        // The enum constants are declared first and are already built here, so values() and the
        // instance call to getNSides work inside this static block.
        BubbleShape[] shapes = values();
        shapePos = new double[shapes.length][][];
        areaRatio = new double[shapes.length];
        for (BubbleShape s : shapes) {
            shapePos[s.ordinal()] = s.precalculate();
            double nSides = s.getNSides();
            if (nSides > 0) {
                // A regular n-gon with circumradius r has area n·r²·sin(π/n)·cos(π/n). For
                // example, SQUARE gives 4·sin(π/4)·cos(π/4) = 2, so its area is 2r², and a
                // triangle gives about 1.299.
                areaRatio[s.ordinal()] = nSides * Math.sin(Math.PI / nSides) * Math.cos(Math.PI / nSides);
            } else {
                areaRatio[s.ordinal()] = Math.PI;
            }
        }
    }

    private double[][] precalculate() {
        if (this == CIRCLE || this == CIRCLE_EMPTY) {
            return null;
        }
        double rotation;
        // Angles run clockwise from straight up, because sine supplies x and cosine supplies y.
        // With no rotation, vertex 0 is at the top, which gives an apex-up triangle and a diamond
        // for RHOMBUS. A rotation of π/4 makes the square's edges axis-aligned, and π points the
        // triangle down.
        if (this == SQUARE) {
            rotation = Math.PI / 4;
        } else if (this == TRIANGLE_DOWN) {
            rotation = Math.PI;// 1/2 round left
        } else {
            rotation = 0;
        }

        int nSides = getNSides();
        double[][] ret = new double[nSides][2];
        for (int i = 0; i < ret.length; i++) {
            ret[i][0] = Math.sin((i * 2 * Math.PI) / ret.length + rotation);
            ret[i][1] = Math.cos((i * 2 * Math.PI) / ret.length + rotation);
        }
        return ret;
    }

    /** Draw a bubble with filling. */
    public void draw(IGraphics g, int x, int y, double area) {
        draw(g, x, y, area, true);
    }

    /**
     * Draw a bubble.
     * 
     * @param x
     *            x center
     * @param y
     *            y center
     * @param area
     *            square pixel area
     * @param fill
     *            indicate whether to fill with the current background.
     */
    public void draw(IGraphics g, int x, int y, double area, boolean fill) {
        g.setLineJoin(IGraphics.LineJoin.MITER);
        if (this == CIRCLE || this == CIRCLE_EMPTY) {
            // The radius is rounded to a whole pixel, so an area of 100 gives sqrt(100/π) ≈ 5.64,
            // rounded to 6. The fill oval spans 2r+1 pixels and the outline 2r. CIRCLE_EMPTY is
            // never filled, whatever the fill argument says.
            int radiusCircum = (int) Math.round(computeRadius(area));
            if (this == CIRCLE && fill) {
                g.fillOval(x - radiusCircum, y - radiusCircum, 2 * radiusCircum + 1, 2 * radiusCircum + 1);
            }
            g.drawOval(x - radiusCircum, y - radiusCircum, 2 * radiusCircum, 2 * radiusCircum);
            return;
        }
        double[][] pos = shapePos[ordinal()];
        if (pos == null) {
            return;
        }
        // Example: SQUARE with area 200 gives r = sqrt(200/2) = 10, so its vertices land about
        // (±7, ±7) from the centre.
        double radius = computeRadius(area);
        int[] xPoints = new int[pos.length];
        int[] yPoints = new int[pos.length];
        for (int i = 0; i < pos.length; i++) {
            double[] p = pos[i];
            xPoints[i] = x + (int) Math.round(radius * p[0]);
            yPoints[i] = y - (int) Math.round(radius * p[1]);// reverse y-axis
        }
        if (fill) {
            g.fillPolygon(xPoints, yPoints);
        }
        g.drawPolygon(xPoints, yPoints);
    }

    /**
     * Compute the area of this shape for the given circumradius.
     */
    public double computeArea(double radius) {
        return areaRatio[ordinal()] * radius * radius;
    }

    /**
     * Compute the circumradius for the given area of this shape.
     */
    public double computeRadius(double area) {
        // An area of zero gives radius 0, and the shape collapses to its centre point.
        return Math.sqrt(area / areaRatio[ordinal()]);
    }

}
