package eu.zenladex.gui.plot.xyz.utils;

import eu.zenladex.gui.plot.xyz.AXYZGraph;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.view.Camera;

/**
 * draws vertex dots as spheres, approximated by circles facing the camera.
 * A point's width gives the size: a positive width draws a filled circle, a
 * negative width draws a wire-frame circle, a zero width draws nothing.
 */
public class SphereStrip extends PointStrip {

    protected static int SLICES = 24;
    protected static float SCALE = 1f / 100f; // factor from point width to radius

    protected AXYZGraph<?> parent;

    public SphereStrip(ILineStripProperties properties, AXYZGraph<?> parent) {
        super(properties);
        this.parent = parent;
    }

    @Override
    public void draw(GL gl, GLU glu, Camera cam) {
        doTransform(gl, glu, cam);

        GL2 gl2 = gl.getGL2();
        // The depth test is switched off while the spheres are drawn so that the circles, which
        // are flat, are not cut by the surfaces behind them; it is switched on again only if it
        // was on before.
        boolean checkDepth = gl2.glIsEnabled(GL2.GL_DEPTH_TEST);
        gl.glDisable(GL2.GL_DEPTH_TEST);

        // Holding the lock on points keeps the list from changing while it is iterated during
        // drawing.
        synchronized (points) {
            drawSpheres(gl.getGL2(), glu, cam);
        }

        if (checkDepth)
            gl.glEnable(GL2.GL_DEPTH_TEST);
    }

    /**
     * draws spheres with radius relative to the associated point's width, if
     * negative, draws a sphere wire-frame.
     */
    protected void drawSpheres(GL2 gl, GLU glu, Camera cam) {

        // compute camera line of sight
        Coord3d eye = cam.getEye();
        Coord3d far = cam.getTarget();
        // The distance from eye to target; if the camera's eye equals its target, this is zero and
        // the direction components below become NaN.
        double dist = (float) Math.sqrt((far.x - eye.x) * (far.x - eye.x) + (far.y - eye.y) * (far.y - eye.y)
                + (far.z - eye.z) * (far.z - eye.z));
        double rotX = (far.x - eye.x) / dist;
        double rotY = (far.y - eye.y) / dist;
        double rotZ = (far.z - eye.z) / dist;

        // computes an axis lying in the plane perpendicular to the camera's
        // line of sight
        double x, y;
        // When the view is almost along z, the formula below would divide by the length of
        // (rotX, rotY), which may be near zero, so a fixed diagonal axis in the x/y plane is used instead.
        if (Math.abs(rotZ) > 0.999) {
            x = 1 / Math.sqrt(2);
            y = 1 / Math.sqrt(2);
        } else {
            // The axis (x, y, 0) is chosen so that x*rotX + y*rotY = 0, making it perpendicular to
            // the line of sight; for example rotX = rotY gives x = 1/sqrt(2) and y = -1/sqrt(2).
            double tmp = Math.sqrt(rotX * rotX + rotY * rotY);
            x = Math.abs(rotY) / tmp;
            y = (rotY < 0 ? rotX : -rotX) / tmp;
        }

        // computes a circle using this axis
        double[][] rot = new double[SLICES][3];
        double teta = 0;
        double angle = Math.PI * 2 / SLICES;
        double cos, sin;

        for (int pnt = 0; pnt < SLICES; pnt++) {
            cos = Math.cos(teta);
            sin = Math.sin(teta);
            // These three rows are a rotation by teta about the unit line of sight (Rodrigues'
            // formula) applied to (x, y, 0), so every rot entry has length one and lies in the
            // plane facing the camera.
            rot[pnt][0] = (cos + rotX * rotX * (1 - cos)) * x + (rotX * rotY * (1 - cos) - rotZ * sin) * y;
            rot[pnt][1] = (rotY * rotX * (1 - cos) + rotZ * sin) * x + (rotY * rotY * (1 - cos) + cos) * y;
            rot[pnt][2] = (rotZ * rotX * (1 - cos) - rotY * sin) * x + (rotY * rotZ * (1 - cos) + rotX * sin) * y;
            teta += angle;
        }

        // get the scales for x y z
        BoundingBox3d box = parent.getDomain();
        // The y and z scales are taken relative to the x range so that the circle follows the axis
        // stretching of the plot; a zero x range gives an infinite or NaN scale.
        float yScale = (float) (box.getYRange().getRange() / box.getXRange().getRange());
        float zScale = (float) (box.getZRange().getRange() / box.getXRange().getRange());

        // plot filled spheres for width > 0, skip width 0
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
        float w;

        for (Point p : points) {

            if (p.width == 0) // skip this
                continue;

            // With SCALE at 1/100, a width of 50 gives a radius of 0.5 in x units, and a width of
            // -50 gives -0.5, which still traces the same circle.
            w = p.width * SCALE;

            // transform the circle in an approximation of a sphere
            gl.glPushMatrix();
            gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
            gl.glTranslatef(p.xyz.x, p.xyz.y, p.xyz.z);
            // The scaling is applied inside the push/pop pair, so it affects only this point's
            // circle.
            gl.glScalef(1, yScale, zScale);

            if (w > 0) { // filled
                gl.glBegin(GL2.GL_POLYGON);

                for (int indx = 0; indx < SLICES; indx++) {
                    gl.glVertex3d(w * rot[indx][0], w * rot[indx][1], w * rot[indx][2]);

                }
                gl.glEnd();
            }

            else { // wire frame
                   // plot wire sphere for width < 0
                gl.glLineWidth(3.5f);
                gl.glBegin(GL.GL_LINE_LOOP);
                for (int indx = 0; indx < SLICES; indx++) {
                    gl.glVertex3d(w * rot[indx][0], w * rot[indx][1], w * rot[indx][2]);
                }
                gl.glEnd();
            }
            gl.glPopMatrix();

        }

        // plot wire sphere for width < 0
        for (Point p : points) { // skip the others

            // Only negative widths reach this step; zero and positive widths were already handled
            // above.
            if (p.width >= 0)
                continue;

            w = p.width * SCALE;

            gl.glPushMatrix();
            gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
            gl.glTranslatef(p.xyz.x, p.xyz.y, p.xyz.z);
            gl.glScalef(1, yScale, zScale);
            gl.glLineWidth(1f);
            gl.glBegin(GL.GL_LINE_LOOP);
            for (int indx = 0; indx < SLICES; indx++) {
                gl.glVertex3d(w * rot[indx][0], w * rot[indx][1], w * rot[indx][2]);
            }
            gl.glEnd();
            gl.glPopMatrix();
        }
    }

}
