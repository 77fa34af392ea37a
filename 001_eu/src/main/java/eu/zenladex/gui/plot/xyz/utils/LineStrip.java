/*
 * Draws a strip's points as one connected GL line strip, then as separate points. Depth testing is
 * forced on for the draw and put back afterwards. The point list stays locked for both passes, so
 * concurrent add or clear calls wait until drawing ends. Line color is a fixed translucent gray
 * when opaque is set; otherwise it comes from each point or from the properties' line color.
 */
package eu.zenladex.gui.plot.xyz.utils;

import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.view.Camera;

/**
 * A class that renders a 3D line strip
 */
public class LineStrip extends PointStrip {

    public LineStrip(ILineStripProperties aProperties) {
        super(aProperties);
    }

    @Override
    public void draw(GL _gl, GLU _glu, Camera _cam) {
        doTransform(_gl, _glu, _cam);

        GL2 gl = _gl.getGL2();
        // Remembers whether depth testing was already on, so only a state this method changed is
        // undone at the end.
        boolean checkDepth = gl.glIsEnabled(GL2.GL_DEPTH_TEST);
        if (!checkDepth) {
            _gl.glEnable(GL2.GL_DEPTH_TEST);
        }

        synchronized (points) {
            drawLine(_gl.getGL2());
            drawPoints(_gl.getGL2());
        }
        if (!checkDepth) {
            _gl.glDisable(GL2.GL_DEPTH_TEST);
        }
    }

    /**
     * renders the line strip on an opengl context
     */
    protected void drawLine(GL2 gl) {
        // A hidden line or a width of zero or less skips the whole strip, including glBegin.
        if (properties.isLineVisible() && properties.getLineWidth()>0) {
            gl.glLineWidth(properties.getLineWidth());
            gl.glBegin(GL2.GL_LINE_STRIP);
            if (opaque) {
                // Opaque mode ignores point colors: every vertex gets gray at alpha 0.2.
                final RGBA color = RGBA.fromRGB(RGB.gray(), 0.2f);
                for (Point p : points) {
                    gl.glColor4f(color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat());
                    gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                }
            } else {
                // With no line color in the properties, each vertex keeps its own RGBA; otherwise
                // every vertex uses that color at full alpha.
                if (properties.getLineColor() == null) {
                    for (Point p : points) {
                        gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
                        gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                    }
                } else {
                    for (Point p : points) {
                        gl.glColor4f(
                                properties.getLineColor().getRedFloat(),
                                properties.getLineColor().getGreenFloat(),
                                properties.getLineColor().getBlueFloat(),
                                1f);
                        gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                    }
                }
            }
            gl.getGL2().glEnd();
        }
    }

    /**
     * renders each of the line strip's points on an opengl context
     */
    protected void drawPoints(GL2 gl) {
        if (properties.isPointVisible()) {
            for (Point p : points) {
                // Points with width zero or less are skipped. Each point gets its own
                // glBegin/glEnd pair, because glPointSize cannot be called inside one.
                if (p.width <= 0) continue;
                gl.glPointSize(p.width);
                gl.glBegin(GL2.GL_POINTS);
                    gl.glColor4f(p.rgb.r, p.rgb.g, p.rgb.b, p.rgb.a);
                    gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
                gl.glEnd();
            }
        }
    }
}
