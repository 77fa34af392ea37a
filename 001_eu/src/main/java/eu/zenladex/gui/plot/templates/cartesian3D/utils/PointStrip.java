/*
 * Holds the shared state and geometry helpers for drawables that render a list of graph points: a
 * point list locked on its own monitor together with its bounding box, an opaque flag,
 * point-classification predicates, and the halo maths. Mutators and the transform hook lock on the
 * list, which subclasses also lock while drawing. Each frame, computeHaloPoints builds a unit
 * circle facing the camera, and getWorldRadiusUnit measures the world size of a fixed pixel
 * radius. getWorldRadius scales that size by a point width, and drawHalo places the scaled circle
 * at a point.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphPoint;

import java.util.List;
import java.util.function.Predicate;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

public abstract class PointStrip extends AbstractDrawable
{
    /**
     * Added to a capped point width before a line-strip halo is drawn, so the ring sits outside
     * the point.
     */
    public static final int HALO_SIZE_INCREMENT = 6;
    
    /**
     * Line widths for the two halo passes: the thick one is drawn with depth testing on and the
     * thin one with it off.
     */
    public static final float THICK_HALO_LINE_WIDTH = 3.5f;
    public static final float SMALL_HALO_LINE_WIDTH = 1f;
    
    /**
     * Predicate that tests whether the width attribute of specified {@link Cartesian3DGraphPoint} is positive.
     */
    public static final Predicate<Cartesian3DGraphPoint> HAS_VALID_WIDTH = p -> p.width > 0;
    
    /**
     * Predicate that tests whether the highlight attribute of specified {@link Cartesian3DGraphPoint} is set to true.
     */
    public static final Predicate<Cartesian3DGraphPoint> IS_HIGHLIGHT_POINT = Cartesian3DGraphPoint::isHighlight;
    
    /**
     * Predicate that tests whether the highlight attribute of specified {@link Cartesian3DGraphPoint} is set to false.
     */
    public static final Predicate<Cartesian3DGraphPoint> IS_NOT_HIGHLIGHT_POINT = IS_HIGHLIGHT_POINT.negate();
    
    /**
     * Predicate that tests whether the active attribute of specified {@link Cartesian3DGraphPoint} is set to true.
     */
    public static final Predicate<Cartesian3DGraphPoint> IS_ACTIVE_POINT = Cartesian3DGraphPoint::isActive;
    
    /**
     * Predicate that tests whether the active attribute of specified {@link Cartesian3DGraphPoint} is set to false.
     */
    public static final Predicate<Cartesian3DGraphPoint> IS_NOT_ACTIVE_POINT = IS_ACTIVE_POINT.negate();
    
    
    /**
     * Pixel radius that worldRadiusUnit is measured for; getWorldRadius divides half a width by
     * it.
     */
    private static final float          PIXEL_RADIUS_UNIT = 5f;
    
    /**
     * Number of vertices in the halo circle; drawHalo checks the list size against it.
     */
    private static final int            HALO_SLICES = 24;
    
    /**
     * Angular step between halo vertices: 2π/24, which is 15 degrees.
     */
    private static final double         DELTA_ANGLE_RAD = Math.PI * 2 / HALO_SLICES;
    
    /**
     * Shared with all subclasses and guarded by its own monitor; bbox is grown on every add.
     */
    protected final List<Cartesian3DGraphPoint> points = Lists.<Cartesian3DGraphPoint> newArrayList();
    
    /**
     * Read by subclasses while drawing; LineStrip turns the whole line translucent gray when it is
     * set.
     */
    protected boolean                   opaque = false;
    
    public PointStrip()
    {
        // Starts with an empty box so that add can grow it point by point.
        this.bbox = new BoundingBox3d();
    }
    
    public void clearPoints()
    {
        // Clears the list and resets the box under the same lock, so other holders of the lock see
        // the two change together.
        synchronized (points)
        {
            points.clear();
            bbox.reset();
        }
    }
    
    public void add(Iterable<? extends Cartesian3DGraphPoint> newPoints)
    {
        synchronized (points)
        {
            // Each point grows the box as it is appended; duplicate points are kept and added to
            // the box again.
            for (Cartesian3DGraphPoint point : newPoints)
            {
                points.add(point);
                bbox.add(point);
            }
        }
    }
    
    public void set(Iterable<? extends Cartesian3DGraphPoint> newPoints)
    {
        // Java monitors are reentrant, so clearPoints and add take this same lock again, and the
        // replacement happens as one step for other lock holders.
        synchronized (points)
        {
            clearPoints();
            add(newPoints);
        }
    }
    
    public void add(Cartesian3DGraphPoint point)
    {
        synchronized (points)
        {
            points.add(point);
            bbox.add(point);
        }
    }
    
    public void setOpaque(boolean opaque)
    {
        this.opaque = opaque;
    }
    
    @Override
    public void applyGeometryTransform(Transform transform)
    {
        synchronized (points)
        {
            // Each coordinate is replaced by the result of transform.compute, then the box is
            // rebuilt from scratch because the old bounds no longer apply.
            for (Point p : points)
                p.xyz = transform.compute(p.xyz);
            updateBounds();
        }
    }
    
    /**
     * Recompute underlying bounding box from all points.
     * 
     */
    public void updateBounds()
    {
        // Rebuilds from an empty box, so only the current positions count.
        bbox.reset();
        synchronized (points)
        {
            for (Point p : points)
                bbox.add(p);
        }
    }
    
    public abstract void draw(GL gl,
                              GLU glu,
                              Camera cam);
    
    public static List<Coord3d> computeHaloPoints(Camera cam)
    {
        final Coord3d eye = cam.getEye();
        final Coord3d far = cam.getTarget();
        // Length of the eye-to-target vector; eye and target are expected to differ, since the
        // direction below divides by it.
        double dist = (float) Math.sqrt((far.x - eye.x) * (far.x - eye.x) + (far.y - eye.y)
                * (far.y - eye.y) + (far.z - eye.z) * (far.z - eye.z));
        
        // (rotX,rotY,rotZ) is the normalized direction from the camera to the target
        double rotX = (far.x - eye.x) / dist;
        double rotY = (far.y - eye.y) / dist;
        double rotZ = (far.z - eye.z) / dist;
        
        // cross product with (0,0,zFactor)
        double xx;
        double yy;
        // Picks a unit vector (xx, yy, 0) perpendicular to the view direction. When looking almost
        // straight along z, a fixed diagonal is close enough. When rotY is near 0, the y axis is
        // used. Otherwise (1, -rotX/rotY) normalized is used, whose dot product with the direction
        // is zero.
        if (Math.abs(rotZ) > 0.99999)
        {
            xx = 1 / Math.sqrt(2f);
            yy = 1 / Math.sqrt(2f);
        }
        else if (Math.abs(rotY) < 1e-6)
        {
            xx = 0;
            yy = 1;
        }
        else
        {
            double norm = Math.sqrt(1 + rotX * rotX / rotY / rotY);
            xx = 1 / norm;
            yy = -rotX / rotY / norm;
        }
        
        final List<Coord3d> points = Lists.newArrayListWithCapacity(HALO_SLICES);
        double alpha = 0;
        // Rotates the start vector about the view direction by alpha with the axis-angle rotation
        // matrix, giving 24 unit points on a circle facing the camera. Example: looking along +x
        // (rotX 1), the start is (0, 1, 0); at alpha 0 the point is (0, 1, 0), and at alpha π/2 it
        // is (0, 0, 1).
        for (int pnt = 0; pnt < HALO_SLICES; pnt++)
        {
            final double c = Math.cos(alpha);
            final double s = Math.sin(alpha);
            double x = (c + rotX * rotX * (1 - c)) * xx + (rotX * rotY * (1 - c) - rotZ * s) * yy;
            double y = (rotY * rotX * (1 - c) + rotZ * s) * xx + (rotY * rotY * (1 - c) + c) * yy;
            double z = (rotZ * rotX * (1 - c) - rotY * s) * xx + (rotY * rotZ * (1 - c) + rotX * s)
                    * yy;
            Coord3d point = new Coord3d(x, y, z);
            points.add(point);
            
            alpha = alpha + DELTA_ANGLE_RAD;
        }
        
        return points;
    }
    
    public static void drawHalo(GL2 gl,
                                final List<Coord3d> haloPoints,
                                Point p,
                                Coord3d scaling,
                                float worldRadiusUnit,
                                float haloLineWidth)
    {
        // Uses the point's own width as the halo width, with no cap or increment.
        drawHalo(gl, haloPoints, p, p.width, scaling, worldRadiusUnit, haloLineWidth);
    }
    
    public static void drawHalo(GL2 gl,
                                final List<Coord3d> haloPoints,
                                Point p,
                                float customPointWidth,
                                Coord3d scaling,
                                float worldRadiusUnit,
                                float haloLineWidth)
    {
        // Throws IllegalArgumentException unless the list has exactly the 24 entries that
        // computeHaloPoints produces.
        Preconditions.checkArgument(haloPoints.size() == HALO_SLICES);
        
        float worldRadius = getWorldRadius(customPointWidth, worldRadiusUnit);
        
        // The halo takes the point's colour, including its alpha.
        gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
        
        // Push and pop keep the translation and scaling local to this halo; scaling after the
        // translation stretches only the circle by the axis scaling, not the point's position.
        gl.glPushMatrix();
        {
            gl.glTranslatef(p.xyz.x, p.xyz.y, p.xyz.z);
            gl.glScalef(scaling.x, scaling.y, scaling.z);
            gl.glLineWidth(haloLineWidth);
            // A line loop joins the last vertex back to the first, closing the circle.
            gl.glBegin(GL2.GL_LINE_LOOP);
            {
                haloPoints.forEach(haloPoint -> gl.glVertex3d(worldRadius * haloPoint.x,
                                                               worldRadius * haloPoint.y,
                                                               worldRadius * haloPoint.z));
            }
            gl.glEnd();
        }
        gl.glPopMatrix();
    }
    
    public static float getWorldRadiusUnit(GL2 gl,
                                           Camera cam,
                                           Coord3d scaling)
    {
        // The scaling is pushed and popped, so it affects only this measurement and leaves the
        // caller's matrix unchanged.
        gl.glPushMatrix();
        gl.glScalef(scaling.x, scaling.y, scaling.z); // TODO: why stretch direction has an impact here ???
        float worldRadiusUnit = TrackingSupport.getWorldSpaceDistance(gl, cam, PIXEL_RADIUS_UNIT);
        gl.glPopMatrix();
        return worldRadiusUnit;
    }
    
    public static float getWorldRadius(float width,
                                       float worldRadiusUnit)
    {
        // Half the width is the pixel radius, counted in units of PIXEL_RADIUS_UNIT. Example:
        // width 10 gives 10/2/5 = 1 times worldRadiusUnit, and width 30 gives 3 times.
        return worldRadiusUnit * (width / 2f / PIXEL_RADIUS_UNIT);
    }
    
}
