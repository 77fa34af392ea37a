/*
 * Static helpers for jzy3d charts. setupClipping adds a Clipper and an UnClipper built on the same
 * box to the scene graph, then wraps the graph's ordering strategy in a ClipperSorter.
 * fixBoundingBox widens zero-width axes in place. getMatrices and getPointSizeRange read matrices
 * and the point size range from a GL context, and their View overloads release the view's context
 * afterwards.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.google.common.base.Predicate;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.math.FloatUtil;

import org.eclipse.collections.api.tuple.primitive.FloatFloatPair;
import org.eclipse.collections.impl.tuple.primitive.PrimitiveTuples;
import org.jzy3d.chart.Chart;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.scene.Graph;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.rendering.view.View;

public class JZYUtils {

    // Clipping //////////////////////
    public static void setupClipping(Chart chart) {
        // The UnClipper returned by the two-argument overload is discarded here.
        setupClipping(chart,new BoundingBox3d(0,1,0,1,0,1));
    }
    public static UnClipper setupClipping(Chart chart, BoundingBox3d clippingBox) {
        final Graph graph = chart.getScene().getGraph();
        graph.add(new Clipper(chart,clippingBox),false);
        UnClipper unclipper = new UnClipper(chart,clippingBox);
        graph.add(unclipper,false);
        // Force the scene to sort the clipper first
        graph.setStrategy(new ClipperSorter(graph.getStrategy()));
        return unclipper;
    }

    // BoundingBox ///////////////////
    public static final Predicate<BoundingBox3d> validBound = new Predicate<BoundingBox3d>() {
        @Override
        public boolean apply(BoundingBox3d input) {
            // Null boxes and invalid boxes both fail the predicate.
            if (input != null && input.valid()) {
                return true;
            }
            return false;
        }
    };

    /**
     * Each axis with min == max gets a nonzero extent. 0..0 becomes -0.5..0.5 and 5..5 becomes
     * 4.5..5.5; because abs is used, -5..-5 becomes -5.5..-4.5, so min stays below max. Axes that
     * already have an extent are left as they are.
     */
    public static void fixBoundingBox(BoundingBox3d bbox) {
        if(bbox.getXmin() == bbox.getXmax()){
            if (bbox.getXmin() == 0) {
                bbox.setXmin(-0.5f);
                bbox.setXmax(0.5f);
            } else {
                bbox.setXmin(bbox.getXmin() - 0.1f * Math.abs(bbox.getXmin()));
                bbox.setXmax(bbox.getXmax() + 0.1f * Math.abs(bbox.getXmax()));
            }
        }

        if(bbox.getYmin() == bbox.getYmax()){
            if (bbox.getYmin() == 0) {
                bbox.setYmin(-0.5f);
                bbox.setYmax(0.5f);
            } else {
                bbox.setYmin(bbox.getYmin() - 0.1f * Math.abs(bbox.getYmin()));
                bbox.setYmax(bbox.getYmax() + 0.1f * Math.abs(bbox.getYmax()));
            }
        }

        if(bbox.getZmin() == bbox.getZmax()){
            if (bbox.getZmin() == 0) {
                bbox.setZmin(-0.5f);
                bbox.setZmax(0.5f);
            } else {
                bbox.setZmin(bbox.getZmin() - 0.1f * Math.abs(bbox.getZmin()));
                bbox.setZmax(bbox.getZmax() + 0.1f * Math.abs(bbox.getZmax()));
            }
        }
    }


    // Matrices manipulation
    public static void getMatrices(View view, float[] mvMatrixOut, float[] projMatrixOut) {
        GL2 gl = view.getCurrentGL().getGL2();
        getMatrices(gl, view.getCamera(), mvMatrixOut, projMatrixOut);
        view.getCurrentContext().release();
    }
    /**
     * Both output arrays need at least 16 floats in column-major order. mvMatrixOut ends as the
     * camera lookAt matrix times the GL modelview matrix, and projMatrixOut as the GL projection
     * matrix times the inverse of that lookAt.
     */
    public static void getMatrices(GL2 gl,Camera camera, float[] mvMatrixOut, float[] projMatrixOut) {
        Coord3d eye = camera.getEye();
        Coord3d target = camera.getTarget();
        Coord3d up = camera.getUp();
        FloatUtil.makeLookAt(
                mvMatrixOut, 0,
                eye.toArray(), 0,
                target.toArray(), 0,
                up.toArray(), 0,
                new float[16]);
        float[] lookAtInverse = new float[16];
        FloatUtil.invertMatrix(mvMatrixOut, lookAtInverse);

        int[] glViewport = new int[4];
        gl.glGetIntegerv(GL2.GL_VIEWPORT, glViewport, 0);
        gl.glGetFloatv(GL2.GL_PROJECTION_MATRIX , projMatrixOut, 0);
        float[] glModelMatrix = new float[16];
        gl.glGetFloatv(GL2.GL_MODELVIEW_MATRIX, glModelMatrix, 0);
        // Not sure about the way of building the final matrices
        FloatUtil.multMatrix(projMatrixOut, lookAtInverse);
        FloatUtil.multMatrix(mvMatrixOut, glModelMatrix);
    }

    public static FloatFloatPair getPointSizeRange(View view) {
        GL2 gl = view.getCurrentGL().getGL2();
        FloatFloatPair ret = getPointSizeRange(gl);
        view.getCurrentContext().release();
        return ret;
    }

    public static FloatFloatPair getPointSizeRange(GL2 gl) {
        float[] range = new float[2];
        // GL_POINT_SIZE_RANGE reports the smallest and largest supported point sizes, which are
        // returned as the pair (min, max).
        gl.glGetFloatv(GL2.GL_POINT_SIZE_RANGE, range,0);
        return PrimitiveTuples.pair(range[0], range[1]);
    }

}
