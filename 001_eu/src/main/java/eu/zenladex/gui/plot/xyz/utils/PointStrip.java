package eu.zenladex.gui.plot.xyz.utils;

import com.google.common.collect.Lists;

import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

/**
 * A class to render a 3D strip of points on a 3D scene.
 */
public abstract class PointStrip extends AbstractDrawable {
    /**
     * Also the lock object guarding points and bbox; callers drawing or mutating should
     * synchronize on it.
     */
    protected final List<Point> points = Lists.newArrayList();
    protected boolean opaque = false;
    protected final ILineStripProperties properties;

    public PointStrip(ILineStripProperties aProperties) {
        properties = aProperties;
        bbox = new BoundingBox3d();
    }

    /**
     * Removes all points of this line strip.
     */
    public void clearPoints() {
        // The lock is reentrant, so set can call this while already holding it.
        synchronized (points) {
            points.clear();
            bbox.reset();
        }
    }

    /**
     * Adds some points to the end of the line strip
     */
    public void add(Iterable<Point> _points) {
        synchronized (points) {
            for(Point point:_points) {
                points.add(point);
                bbox.add(point);
            }
        }
    }

    /**
     * Clears all existing points and sets the line strip
     * to display the provided points
     *
     * @param _points the ordered points to display
     */
    public void set(Iterable<Point> _points) {
        // Holding the lock across clear and add hides the empty intermediate state from draw.
        synchronized (points) {
            clearPoints();
            add(_points);
        }
    }

    /**
     * Adds one point to the line strip
     */
    public void add(Point point) {
        synchronized (points) {
            points.add(point);
            bbox.add(point);
        }
    }

    /**
     * Adds one coordinate to the line strip, with default color
     */
    public void add(Coord3d point) {
        add(new Point(point));
    }

    public void setOpaque(boolean b) {
        opaque = b;
    }

    @Override
    public void applyGeometryTransform(Transform _transform) {
        // transform the points
        synchronized (points) {
            for (Point p : points)
                p.xyz = _transform.compute(p.xyz);

            // transform the bounding box
            updateBounds();
        }
    }

    @Override
    public void updateBounds() {
        // The reset happens before the lock is taken, so a concurrent add may change bbox during
        // the rebuild.
        bbox.reset();
        synchronized (points) {
            for (Point p : points)
                bbox.add(p);
        }
    }

    /**
     * renders the line strip on an opengl context
     */
    abstract public void draw(GL _gl, GLU _glu, Camera _cam);

}
