/*
 * Renders graph points as one connected polyline plus per-point markers, using the shared point
 * list and helpers inherited from PointStrip. draw forces depth testing on. Under the points lock
 * it then draws the line, the non-highlighted points as sized GL points, and the rings around
 * highlighted points twice, before restoring the depth-test state it found. Axis scaling, the
 * clipped domain, the camera-facing circle and the pixel-to-world radius factor are gathered once
 * per frame and passed to every halo. Line visibility, width and colour come from the properties
 * object.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphPoint;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.collections.api.tuple.primitive.FloatFloatPair;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.view.Camera;

/**
 * Line strip. It draws a sequence of connected segments between points.
 * 
 * @see PointStrip
 * 
 */
public class LineStrip extends PointStrip
{
    /**
     * Owning graph; queried each frame for axis scaling and for the clipped domain that filters
     * which halos are drawn.
     */
    private final Cartesian3DGraph      parent;
    
    /**
     * Supplies line and point visibility, line width and an optional fixed line colour; read on
     * every draw, so changes show on the next frame.
     */
    private final ILineStripProperties  properties;
    
    public LineStrip(Cartesian3DGraph graph, ILineStripProperties properties)
    {
        this.parent = graph;
        this.properties = properties;
    }
    
    @Override
    public void draw(GL gl,
                     GLU glu,
                     Camera cam)
    {
        // Sets up the drawable's transform before any vertex is emitted below.
        doTransform(gl, glu, cam);
        
        GL2 gl2 = gl.getGL2();
        
        // Remembers whether depth testing was already on, so the last block can put back exactly
        // the caller's state.
        boolean checkDepth = gl2.glIsEnabled(GL.GL_DEPTH_TEST);
        if (!checkDepth)
            gl2.glEnable(GL.GL_DEPTH_TEST);
            
        // Per-frame inputs computed before taking the lock: the 24-point unit circle facing the
        // camera, plus the values that turn a point width into a world radius.
        final List<Coord3d> haloPoints = PointStrip.computeHaloPoints(cam);
        
        final Coord3d scaling = parent.getScaling();
        
        final BoundingBox3d clippedDomain = parent.getClippedDomain();
        
        final float worldRadiusUnit = PointStrip.getWorldRadiusUnit(gl2, cam, scaling);
        
        // The second value of the GL point-size range caps halo widths, so a halo can never exceed
        // that value plus the fixed increment.
        final FloatFloatPair pointSizeRange = JZYUtils.getPointSizeRange(gl2);
        final float maxPointSize = pointSizeRange.getTwo();
        
        // Holding the points lock keeps add, set and clearPoints from changing the list while it
        // is streamed; the line is drawn first so points and halos land on top of it.
        synchronized (points)
        {
            
            drawLine(gl2);
            
            drawPoints(gl2);
            
            // draw thick contour for highlight points over this line
            drawHalo(gl2,
                     haloPoints,
                     scaling,
                     clippedDomain,
                     worldRadiusUnit,
                     maxPointSize,
                     PointStrip.THICK_HALO_LINE_WIDTH);
            
            // we then disable depth test and redraw with a less thick line width
            // so that the thick contour is not seen through other highlights for points
            gl.glDisable(GL.GL_DEPTH_TEST);
            drawHalo(gl2,
                     haloPoints,
                     scaling,
                     clippedDomain,
                     worldRadiusUnit,
                     maxPointSize,
                     PointStrip.SMALL_HALO_LINE_WIDTH);
            // Depth testing is switched back on so the restore step below sees the same state as
            // on entry; if it was off originally, it is disabled again there.
            gl.glEnable(GL.GL_DEPTH_TEST);
            
        }
        
        if (!checkDepth)
        {
            // Restoring initial state
            gl2.glDisable(GL.GL_DEPTH_TEST);
        }
    }
    
    private void drawLine(GL2 gl)
    {
        // Nothing is drawn when the line is hidden or its width is zero or negative; glLineWidth
        // is set before glBegin because it may not be called inside a begin/end pair.
        if (properties.isLineVisible() && properties.getLineWidth() > 0)
        {
            gl.glLineWidth(properties.getLineWidth());
            gl.glBegin(GL.GL_LINE_STRIP);
            // Colour by priority: with opaque set, every vertex is gray at alpha 0.2; with no
            // fixed line colour, each vertex takes its point's own RGBA, so colours blend along
            // segments; otherwise the fixed colour is used with alpha forced to 1.
            if (opaque)
            {
                RGBA color = RGBA.fromRGB(RGB.gray(), 0.2f);
                for (Point p : points)
                {
                    gl.glColor4f(color.getRedFloat(),
                                 color.getGreenFloat(),
                                 color.getBlueFloat(),
                                 color.getAlphaFloat());
                    gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                }
            }
            else if (properties.getLineColor() == null)
            {
                for (Point p : points)
                {
                    gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
                    gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                }
            }
            else
            {
                for (Point p : points)
                {
                    gl.glColor4f(properties.getLineColor().getRedFloat(),
                                 properties.getLineColor().getGreenFloat(),
                                 properties.getLineColor().getBlueFloat(),
                                 1);
                    gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                }
            }
            gl.getGL2().glEnd();
        }
    }
    
    private void drawHalo(GL2 gl,
                          final List<Coord3d> haloPoints,
                          Coord3d scaling,
                          BoundingBox3d clippedDomain,
                          float worldRadiusUnit,
                          float maxPointSize,
                          float haloLineWidth)
    {
        if (properties.isPointVisible())
        {
            // deactivates clipping planes
            boolean clip0 = gl.glIsEnabled(GL2.GL_CLIP_PLANE0);
            // Each plane's prior state is saved before it is turned off, so only planes that were
            // on get re-enabled afterwards.
            gl.glDisable(GL2.GL_CLIP_PLANE0);
            boolean clip1 = gl.glIsEnabled(GL2.GL_CLIP_PLANE1);
            gl.glDisable(GL2.GL_CLIP_PLANE1);
            boolean clip2 = gl.glIsEnabled(GL2.GL_CLIP_PLANE2);
            gl.glDisable(GL2.GL_CLIP_PLANE2);
            boolean clip3 = gl.glIsEnabled(GL2.GL_CLIP_PLANE3);
            gl.glDisable(GL2.GL_CLIP_PLANE3);
            boolean clip4 = gl.glIsEnabled(GL2.GL_CLIP_PLANE4);
            gl.glDisable(GL2.GL_CLIP_PLANE4);
            boolean clip5 = gl.glIsEnabled(GL2.GL_CLIP_PLANE5);
            gl.glDisable(GL2.GL_CLIP_PLANE5);
            
            // Replaces plane clipping with a whole-point test: a point counts as inside when a box
            // built from its single coordinate fits in the clipped domain, so each halo is drawn
            // in full or skipped.
            Predicate<Cartesian3DGraphPoint> withinBounds = p -> clippedDomain.contains(new BoundingBox3d(Collections.singletonList(p.xyz)));
            
            points.stream()
                  .filter(HAS_VALID_WIDTH)
                  .filter(withinBounds)
                  .filter(IS_HIGHLIGHT_POINT)
                  .forEach(p -> {
                      // Example: width 4 with a cap of 64 gives 4 + 6 = 10; width 100 is capped to
                      // 64 and gives 70. The increment makes the ring sit outside the point.
                      float width = Math.min(p.width, maxPointSize) + PointStrip.HALO_SIZE_INCREMENT;
                      PointStrip.drawHalo(gl, haloPoints, p, width, scaling, worldRadiusUnit, haloLineWidth);
                  });
            
            if (clip0)
                gl.glEnable(GL2.GL_CLIP_PLANE0);
            if (clip1)
                gl.glEnable(GL2.GL_CLIP_PLANE1);
            if (clip2)
                gl.glEnable(GL2.GL_CLIP_PLANE2);
            if (clip3)
                gl.glEnable(GL2.GL_CLIP_PLANE3);
            if (clip4)
                gl.glEnable(GL2.GL_CLIP_PLANE4);
            if (clip5)
                gl.glEnable(GL2.GL_CLIP_PLANE5);
        }
    }
    
    /**
     * Highlighted points are left out here; they are marked only by their halos.
     */
    private void drawPoints(GL2 gl)
    {
        if (properties.isPointVisible())
        {
            // Each point gets its own glBegin/glEnd because glPointSize cannot change between
            // them, so a single batch could not mix sizes. Points with a width of 0 or less are
            // skipped.
            points.stream().filter(HAS_VALID_WIDTH).filter(IS_NOT_HIGHLIGHT_POINT).forEach(p -> {
                gl.glPointSize(p.width);
                gl.glBegin(GL.GL_POINTS);
                gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
                gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                gl.glEnd();
            });
        }
    }
    
}
