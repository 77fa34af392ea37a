package eu.zenladex.gui.plot.util;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.round;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import eu.zenladex.gui.utils.IEnabledStateProvider;
import eu.zenladex.utils.ErrorReport;

/**
 * Enumeration of possible bubble shapes. The methods in the enumeration also let you compute an area
 * of the shapes or the circumscribed circle radius.
 *
 */
public enum BubbleShape implements IEnabledStateProvider {
    CIRCLE("Circle"),
    CIRCLE_EMPTY("Circle Empty"),
    TRIANGLE_UP("Triangle"),
    TRIANGLE_DOWN("Triangle Down"),
    SQUARE("Square"),
    RHOMBUS("Diamond"),
    PENTAGON("Pentagon"),
    HEXAGON("Hexagon");

    // to store the label to show in the swt combo
    final String label;
    // to store the area / square(radius) rapport
    private static final double areaRatio[];
    // caches calculated shape points
    private static final double[][][] shapePos;

    /**
     * static constructor to initialize 2 static arrays, mapping shape to pre-calculated points and
     * to area / square(radius) ratio
     */
    static {
        // loop
        BubbleShape[] shapes = values();
        shapePos = new double[shapes.length][][];
        areaRatio = new double[shapes.length];
        for (BubbleShape s : shapes) {
            shapePos[s.ordinal()] = s.precalculate();
            // compute the area ratio if polygon
            double nSides = s.getNSides();
            if (nSides > 0.0) {
                // Area of a regular n-gon inscribed in a circle of radius 1:
                // n*sin(pi/n)*cos(pi/n). A square gives 4*0.707*0.707 = 2. Circles use pi.
                areaRatio[s.ordinal()] = nSides * sin(PI / nSides) * cos(PI / nSides);
            } else {
                areaRatio[s.ordinal()] = PI;
            }
        }
    }

    /**
     * BubbleShape constructor
     *
     * @param label
     *            display label
     */
    private BubbleShape(String label) {
        this.label = label;
    }

    /**
     * @return the label to show in the gui
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * @return Object enabled state (if undefined always true)
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * @return the number of sides of this marker, 0 if it is not a polygons (ie circle)
     */
    public int getNSides() {
        switch (this) {
        case CIRCLE:
        case CIRCLE_EMPTY:
            return 0;
        case TRIANGLE_DOWN:
        case TRIANGLE_UP:
            return 3;
        case SQUARE:
        case RHOMBUS:
            return 4;
        case PENTAGON:
            return 5;
        case HEXAGON:
            return 6;
        default:
            ErrorReport.report("Unknown marker type: " + this);
            return 0;
        }
    }

    /**
     * @return a 2-dim array containing pre-calculated path of the shape.
     */
    private double[][] precalculate() {
        if (this == CIRCLE || this == CIRCLE_EMPTY) {
            return null;
        }
        double rotation;
        if (this == SQUARE) {
            // A rotation of pi/4 turns the first vertex off the axis, so the square sits with flat
            // sides, while RHOMBUS keeps a vertex on top.
            rotation = PI / 4;
        } else if (this == TRIANGLE_DOWN) {
            // A rotation of pi puts the first vertex at the bottom, so the triangle points down.
            rotation = PI;
        } else {
            rotation = 0.0;
        }
        int nSides = getNSides();
        double[][] ret = new double[nSides][2];
        for (int i = 0; i < ret.length; i++) {
            // The x coordinate uses sine and y uses cosine, so the angle is measured from straight
            // up, clockwise on screen once y is flipped in draw.
            ret[i][0] = sin(i * 2 * PI / ret.length + rotation);
            ret[i][1] = cos(i * 2 * PI / ret.length + rotation);
        }
        return ret;
    }

    /**
     * draw the shape
     *
     * @param g
     *            graphic context to draw into
     * @param x
     *            x-coord of center
     * @param y
     *            y-coord of center
     * @param area
     *            explicit area
     */
    public void draw(IGraphics g, int x, int y, double area) {
        draw(g, x, y, area, true);
    }

    /**
     * draw the shape
     *
     * @param g
     *            graphic context to draw into
     * @param x
     *            x-coord of center
     * @param y
     *            y-coord of center
     * @param area
     *            explicit area
     * @param fill
     *        Draw the background; if false only the edges
     */
    public void draw(IGraphics g, int x, int y, double area, boolean fill) {
        g.setLineJoin(IGraphics.LineJoin.MITER);
        if (this == CIRCLE || this == CIRCLE_EMPTY) {
            // draw circle
            int radiusCircum = (int) round(computeRadius(area));
            if (this == CIRCLE && fill) {
                // The fill is one pixel larger than the outline, because fillOval paints one pixel
                // less than drawOval covers at the same size.
                g.fillOval(x - radiusCircum, y - radiusCircum, 2 * radiusCircum + 1, 2 * radiusCircum + 1);
            }
            g.drawOval(x - radiusCircum, y - radiusCircum, 2 * radiusCircum, 2 * radiusCircum);
        } else {
            double[][] pos = shapePos[this.ordinal()];
            if (pos == null) {
                return;
            }
            // Area is converted to circumradius, so shapes with the same area look equally heavy.
            // A square with area 2 has radius 1.
            double radius = computeRadius(area);
            int[] xPoints = new int[pos.length];
            int[] yPoints = new int[pos.length];
            for (int i = 0; i < pos.length; i++) {
                double[] p = pos[i];
                xPoints[i] = x + (int) round(radius * p[0]);
                // Subtracted because screen y grows downward, while the cached points have +y
                // pointing up.
                yPoints[i] = y - (int) round(radius * p[1]);
            }
            if (fill) {
                g.fillPolygon(xPoints, yPoints);
            }
            g.drawPolygon(xPoints, yPoints);
        }
    }

    /**
     * @return the area of the shape whose circumscribed circle has the given radius
     */
    public double computeArea(double radius) {
        return areaRatio[this.ordinal()] * radius * radius;
    }

    /**
     * @return the radius of the circumscribed circle of the shape
     */
    public double computeRadius(double area) {
        return sqrt(area / areaRatio[this.ordinal()]);
    }
}
