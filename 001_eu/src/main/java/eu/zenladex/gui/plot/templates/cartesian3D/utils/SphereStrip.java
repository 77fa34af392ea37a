/*
 * Renders graph points as shaded spheres, with camera-facing rings around highlighted points,
 * using the point list and halo helpers of PointStrip. draw switches on depth testing and face
 * culling and turns off the six clip planes. It then calls drawSpheres under the points lock and
 * restores each of those states as it found it. drawSpheres keeps points with nonzero width that
 * lie inside the graph's clipped domain and draws them in passes ordered for transparency: thick
 * halos, opaque spheres, transparent active spheres, transparent inactive spheres, and then thin
 * halos over everything.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;

import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphPoint;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.view.Camera;

public class SphereStrip extends PointStrip
{
    /**
     * Owning graph, read every frame for scaling and the clipped domain.
     */
    protected Cartesian3DGraph parent;
    
    public SphereStrip(Cartesian3DGraph graph)
    {
        this.parent = graph;
    }
    
    @Override
    public void draw(GL gl,
                     GLU glu,
                     Camera cam)
    {
        doTransform(gl, glu, cam);
        
        GL2 gl2 = gl.getGL2();
        
        // Depth testing and culling are each forced on and remembered, so the end of draw switches
        // off only what was off on entry.
        boolean checkDepth = gl2.glIsEnabled(GL2.GL_DEPTH_TEST);
        if (!checkDepth)
            gl2.glEnable(GL2.GL_DEPTH_TEST);
        
        boolean checkCull = gl2.glIsEnabled(GL2.GL_CULL_FACE);
        if (!checkCull)
            gl2.glEnable(GL2.GL_CULL_FACE);
        
        // we deactivate clipping planes
        boolean clip0 = gl2.glIsEnabled(GL2.GL_CLIP_PLANE0);
        // Clip planes are replaced by the per-point domain filter in drawSpheres, so spheres near
        // the edge are not cut open; each prior state is kept so it can be restored.
        gl2.glDisable(GL2.GL_CLIP_PLANE0);
        boolean clip1 = gl2.glIsEnabled(GL2.GL_CLIP_PLANE1);
        gl2.glDisable(GL2.GL_CLIP_PLANE1);
        boolean clip2 = gl2.glIsEnabled(GL2.GL_CLIP_PLANE2);
        gl2.glDisable(GL2.GL_CLIP_PLANE2);
        boolean clip3 = gl2.glIsEnabled(GL2.GL_CLIP_PLANE3);
        gl2.glDisable(GL2.GL_CLIP_PLANE3);
        boolean clip4 = gl2.glIsEnabled(GL2.GL_CLIP_PLANE4);
        gl2.glDisable(GL2.GL_CLIP_PLANE4);
        boolean clip5 = gl2.glIsEnabled(GL2.GL_CLIP_PLANE5);
        gl2.glDisable(GL2.GL_CLIP_PLANE5);
        
        // Holding the lock keeps the list stable while the five passes stream over it.
        synchronized (points)
        {
            drawSpheres(gl2, glu, cam);
        }
        
        if (clip0)
            gl2.glEnable(GL2.GL_CLIP_PLANE0);
        if (clip1)
            gl2.glEnable(GL2.GL_CLIP_PLANE1);
        if (clip2)
            gl2.glEnable(GL2.GL_CLIP_PLANE2);
        if (clip3)
            gl2.glEnable(GL2.GL_CLIP_PLANE3);
        if (clip4)
            gl2.glEnable(GL2.GL_CLIP_PLANE4);
        if (clip5)
            gl2.glEnable(GL2.GL_CLIP_PLANE5);
        
        if (!checkDepth)
            gl2.glDisable(GL2.GL_DEPTH_TEST);
        
        if (!checkCull)
            gl2.glDisable(GL2.GL_CULL_FACE);
    }
    
    protected void drawSpheres(GL2 gl,
                               GLU glu,
                               Camera cam)
    {
        // Computed once per frame and shared by both halo passes and every sphere.
        final List<Coord3d> haloPoints = PointStrip.computeHaloPoints(cam);
        
        final Coord3d scaling = parent.getScaling();
        
        final BoundingBox3d clippedDomain = parent.getClippedDomain();
        
        final float worldRadiusUnit = PointStrip.getWorldRadiusUnit(gl, cam, scaling);
        
        // Painters algorithm from back to front would only apply with symmetrical sphere
        // (regarding color change and sphere size).
        // To have a nice transparency rendering we hence have to render
        // * opaque spheres first
        // * transparent spheres after them, back faces first (need face culling activated)
        
        Predicate<Cartesian3DGraphPoint> validWidth  = p -> p.width != 0;
        // A point passes only if a box made from its single coordinate lies inside the clipped
        // domain.
        Predicate<Cartesian3DGraphPoint> withinBounds= p -> clippedDomain.contains(new BoundingBox3d(Collections.singletonList(p.xyz)));
        
        // we first draw thick contour for highlight points with face culling disabled
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
        
        // Culling is off for the thick halos and back on for the sphere passes, which depend on
        // it.
        gl.glDisable(GL.GL_CULL_FACE);
        points.stream()
              .filter(validWidth)
              .filter(withinBounds)
              .filter(IS_HIGHLIGHT_POINT)
              .sequential()
              .forEach(p-> PointStrip.drawHalo(gl,
                                               haloPoints,
                                               p,
                                               scaling,
                                               worldRadiusUnit,
                                               PointStrip.THICK_HALO_LINE_WIDTH));
        gl.glEnable(GL.GL_CULL_FACE);
        
        // draw opaque spheres first ...
        // depth test is active ...
        gl.glCullFace(GL.GL_BACK);
        // Only alpha exactly 1 counts as opaque here, and a point with alpha above 1 matches none
        // of the sphere passes; highlighted points get no sphere, only halos.
        points.stream()
              .filter(validWidth)
              .filter(withinBounds)
              .filter(IS_NOT_HIGHLIGHT_POINT)
              .filter(p -> p.rgb.a==1f)
              .sequential()
              .forEach(p->drawSphere(gl, p, scaling, worldRadiusUnit));
        
        // ... and we draw transparent actives, then transparent inactives last
        // to limit color change effects
        points.stream()
              .filter(validWidth)
              .filter(withinBounds)
              .filter(IS_NOT_HIGHLIGHT_POINT)
              .filter(p -> p.rgb.a<1)
              .filter(IS_ACTIVE_POINT)
              .sequential()
              .forEach(p->drawSphere(gl, p, scaling, worldRadiusUnit));
        // Inactive transparent spheres come last, so they blend over the active ones already
        // drawn.
        points.stream()
              .filter(validWidth)
              .filter(withinBounds)
              .filter(IS_NOT_HIGHLIGHT_POINT)
              .filter(p -> p.rgb.a<1)
              .filter(IS_NOT_ACTIVE_POINT)
              .sequential()
              .forEach(p->drawSphere(gl, p, scaling, worldRadiusUnit));

        
        // With depth testing and culling off, the thin halos are drawn over every sphere, so
        // highlights stay visible even when behind others.
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glDisable(GL.GL_CULL_FACE);
        
        // draw halos for highlight - depth test is inactive
        points.stream()
              .filter(validWidth)
              .filter(withinBounds)
              .filter(IS_HIGHLIGHT_POINT)
              .sequential()
              .forEach(p-> PointStrip.drawHalo(gl,
                                               haloPoints,
                                               p,
                                               scaling,
                                               worldRadiusUnit,
                                               PointStrip.SMALL_HALO_LINE_WIDTH));
        
        // Both are re-enabled so that draw's restore step finds the states it set; it then turns
        // off any that were off on entry.
        gl.glEnable(GL.GL_CULL_FACE);
        gl.glEnable(GL.GL_DEPTH_TEST);
    }
    
    
    private static void drawSphere(GL2 gl, Cartesian3DGraphPoint p, Coord3d scaling, float worldRadiusUnit)
    {
        // The radius uses the raw width with no cap or increment, so it equals the radius of a
        // halo drawn with the point's own width.
        float worldRadius = getWorldRadius(p.width, worldRadiusUnit);
        
        gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
        
        gl.glPushMatrix();
        {
            gl.glTranslatef(p.xyz.x, p.xyz.y, p.xyz.z);
            // Scaling after the translation stretches only the sphere's shape by the axis scaling,
            // not its position.
            gl.glScalef(scaling.x, scaling.y, scaling.z);
            
            // TODO: to improve to share sphere blueprints
            int slices = 15;
            int stacks = 8;
            GLUT glut = new GLUT();
            // For a transparent sphere, the first call culls front faces so the far side is drawn,
            // and the second culls back faces to blend the near side on top; the cull face is left
            // at GL_BACK for the next sphere.
            if (p.rgb.a<1)
                gl.glCullFace(GL.GL_FRONT); // renders back first
            glut.glutSolidSphere(worldRadius, slices, stacks);
            if (p.rgb.a<1)
                gl.glCullFace(GL.GL_BACK);
            glut.glutSolidSphere(worldRadius, slices, stacks);
        }
        gl.glPopMatrix();
    }
    

}
