package eu.zenladex.gui.plot.xyz.utils;

import com.google.common.base.Predicate;

import org.jzy3d.chart.Chart;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.scene.Graph;

public class JZYUtils {
    /**
     * Connects a clipper and an unclipper to the given chart. The
     * clipper is added to the graph, after which no other entity
     * will bleed outside the chart's view.
     *
     * @param chart The chart, whose parts must be clipped.
     */
    public static void setupClipping(Chart chart) {
        // The unit box clips exactly at the view bounds.
        setupClipping(chart, new BoundingBox3d(0, 1, 0, 1, 0, 1));
    }

    /**
     * Connects a clipper and an unclipper to the given chart. The
     * clipper is added to the graph, after which no other entity
     * will bleed outside the chart's view.
     *
     * @param chart       The chart, whose parts must be clipped.
     * @param clippingBox The eventual clipping box for the chart, inside of which
     *                    no other entity can get.
     * @return The unclipper that was added by this routine.
     */
    public static UnClipper setupClipping(Chart chart, BoundingBox3d clippingBox) {
        final Graph graph = chart.getScene().getGraph();

        // add the clipper to the graph
        graph.add(new Clipper(chart, clippingBox), false);

        // add the unclipper to the graph
        final UnClipper unclipper = new UnClipper(chart, clippingBox);
        graph.add(unclipper, false);

        // encapsulate the clipper and unclipper into a sorter
        graph.setStrategy(new ClipperSorter(graph.getStrategy()));

        return unclipper;
    }

    /**
     * Testing if the value is a non-null, valid bound
     */
    public static final Predicate<BoundingBox3d> validBound = new Predicate<BoundingBox3d>() {
        @Override
        public boolean apply(BoundingBox3d _input) {
            // Null boxes fail before valid() is called.
            if (_input != null && _input.valid()) return true;
            else return false;
        }
    };

    /**
     * Fixes a bounding box, so that any 0 range gets widened: a range at 0 becomes
     * -0.5 to 0.5, any other range is widened by 10% on each side.
     *
     * @param bbox The bounding box to be checked - will be modified if necessary.
     */
    public static void fixBoundingBox(BoundingBox3d bbox) {
        // fix independently from each other axis
        if (bbox.getXmin() == bbox.getXmax()) {
            // A range collapsed at zero cannot be widened by a percentage, so a fixed unit width
            // is used.
            if (bbox.getXmin() == 0) {
                bbox.setXmin(-0.5f);
                bbox.setXmax(0.5f);
            } else {
                final float x = bbox.getXmin();
                // Min and max are taken because for negative x, 1.1 * x is the lower one; -10
                // becomes -11 to -9.
                bbox.setXmin(Math.min(0.9f * x, 1.1f * x));
                bbox.setXmax(Math.max(0.9f * x, 1.1f * x));
            }
        }
        if (bbox.getYmin() == bbox.getYmax()) {
            if (bbox.getYmin() == 0) {
                bbox.setYmin(-0.5f);
                bbox.setYmax(0.5f);
            } else {
                final float y = bbox.getYmin();
                bbox.setYmin(Math.min(0.9f * y, 1.1f * y));
                bbox.setYmax(Math.max(0.9f * y, 1.1f * y));
            }
        }
        if (bbox.getZmin() == bbox.getZmax()) {
            if (bbox.getZmin() == 0) {
                bbox.setZmin(-0.5f);
                bbox.setZmax(0.5f);
            } else {
                final float z = bbox.getZmin();
                bbox.setZmin(Math.min(0.9f * z, 1.1f * z));
                bbox.setZmax(Math.max(0.9f * z, 1.1f * z));
            }
        }
    }

    /**
     * Distance of point to the infinite line through bgn and end: |(p-bgn) x (p-end)| / |end-bgn|;
     * when bgn equals end the divisor is zero and the result is NaN or infinite.
     */
    public static float getDistanceFromLine(Coord3d point, Coord3d bgn, Coord3d end) {
        float[] x0mx1 = {
                point.x - bgn.x,
                point.y - bgn.y,
                point.z - bgn.z
        };
        float[] x0mx2 = {
                point.x - end.x,
                point.y - end.y,
                point.z - end.z
        };
        float[] x2mx1 = {
                end.x - bgn.x,
                end.y - bgn.y,
                end.z - bgn.z
        };
        return norm(cross(x0mx1, x0mx2)) / norm(x2mx1);
    }

    static float[] cross(float[] u, float[] v) {
        return new float[]{
                u[1] * v[2] - u[2] * v[1],
                u[2] * v[0] - u[0] * v[2],
                u[0] * v[1] - u[1] * v[0]
        };
    }

    static float norm(float[] v) {
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    /**
     * Maps each axis into 0..1 relative to min; a zero range yields infinity or NaN.
     */
    public static void linearScale(Coord3d pnt, float[] min, float[] range) {
        pnt.x = (pnt.x - min[0]) / range[0];
        pnt.y = (pnt.y - min[1]) / range[1];
        pnt.z = (pnt.z - min[2]) / range[2];
    }
}
