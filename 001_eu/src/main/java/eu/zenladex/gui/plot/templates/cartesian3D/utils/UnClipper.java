/*
 * Draws translucent grey planes, plus optional dark outlines, on the faces of a clipping box
 * inside a jzy3d chart. The box is given as fractions of the chart's view bounds along each axis.
 * On each draw the six OpenGL clip planes are switched off first, so the planes can be drawn over
 * the whole view box. Then drawPlanes reads the view bounds and turns the fractions into world
 * coordinates. It draws a quad only for a face whose fraction moves in from the box edge.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import org.jzy3d.chart.Chart;
import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

public class UnClipper extends AbstractDrawable {
	private final Chart parentChart;
	private final BoundingBox3d clippingBox;
	/**
	 * Each instance owns its own colour object, which setPlaneAlfa changes in place; the quads use
	 * its RGB and alpha on every draw.
	 */
	private final Color shadeColor = new Color(0.8f, 0.8f, 0.8f, 0.2f);
	/**
	 * When true, drawPlanes also outlines each drawn plane with a line loop.
	 */
	private boolean viewBounds = false;

	public UnClipper(Chart chart) {
		// The full unit cube has no minimum above 0 and no maximum below 1, so with this box no
		// plane is drawn.
		this(chart, new BoundingBox3d(0, 1, 0, 1, 0, 1));
	}

	/**
	 * The box coordinates are read as fractions, 0 to 1, of the chart view bounds on each axis.
	 */
	public UnClipper(Chart chart, BoundingBox3d clippingBox) {
		this.parentChart = chart;
		this.clippingBox = clippingBox;
	}

	public void setWireframe(boolean wireframe) {
		this.viewBounds = wireframe;
	}

	public boolean getWireframe() {
		return this.viewBounds;
	}

	/**
	 * Changes only the quad transparency; outlines use their own fixed opaque colour.
	 */
	public void setPlaneAlfa(float alpha) {
		shadeColor.a = alpha;
	}

	public float getPlaneAlfa() {
		return shadeColor.a;
	}

	@Override
	public void draw(GL gl, GLU glu, Camera cam) {
		// updateBounds has an empty body here, so the planes' bounds come from the view in
		// drawPlanes and not from this drawable.
		updateBounds();

		GL2 gl2 = gl.getGL2();

		// Clip planes are disabled so the shading planes are drawn over the whole box
		gl2.glDisable(GL2.GL_CLIP_PLANE0);
		gl2.glDisable(GL2.GL_CLIP_PLANE1);
		gl2.glDisable(GL2.GL_CLIP_PLANE2);
		gl2.glDisable(GL2.GL_CLIP_PLANE3);
		gl2.glDisable(GL2.GL_CLIP_PLANE4);
		gl2.glDisable(GL2.GL_CLIP_PLANE5);

		// Runs after the clip planes are disabled, so no chart clipping applies to the quads.
		drawPlanes(gl2);
	}

	/**
	 * The transform hooks are empty, so vertices are sent in the chart's world coordinates as
	 * computed from the view bounds.
	 */
	@Override
	public void applyGeometryTransform(Transform transform) {
		// Do nothing
	}

	@Override
	public void doTransform(GL gl, GLU glu, Camera cam) {
		// Do nothing
	}

	@Override
	public void updateBounds() {
		// Do nothing
	}

	private void drawPlanes(GL2 gl2) {
		// Read on every draw, so the planes follow any change of the view bounds.
		final BoundingBox3d bbox = parentChart.getView().getBounds();
		// Bounds
		final float XMin = bbox.getXmin() + clippingBox.getXmin()
				* (bbox.getXmax() - bbox.getXmin());
		// Each bound maps its fraction linearly onto the view; with view X from -10 to 10, a box
		// Xmin of 0.25 gives XMin = -10 + 0.25 * 20 = -5, and Xmax 0.75 gives XMax = 5.
		final float XMax = bbox.getXmin() + clippingBox.getXmax()
				* (bbox.getXmax() - bbox.getXmin());
		final float YMin = bbox.getYmin() + clippingBox.getYmin()
				* (bbox.getYmax() - bbox.getYmin());
		final float YMax = bbox.getYmin() + clippingBox.getYmax()
				* (bbox.getYmax() - bbox.getYmin());
		final float ZMin = bbox.getZmin() + clippingBox.getZmin()
				* (bbox.getZmax() - bbox.getZmin());
		final float ZMax = bbox.getZmin() + clippingBox.getZmax()
				* (bbox.getZmax() - bbox.getZmin());

		// The earlier depth-test state is kept so the end of the method can turn the test back off
		// only when it was off.
		final boolean checkDepth = gl2.glIsEnabled(GL.GL_DEPTH_TEST);
		if (!checkDepth)
			gl2.glEnable(GL.GL_DEPTH_TEST);
		// Forces solid quads whatever polygon mode earlier drawing left set.
		gl2.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
		gl2.glColor4f(shadeColor.r, shadeColor.g, shadeColor.b, shadeColor.a);
		// A min-side plane is drawn only when its fraction is above 0; it spans the full view
		// extent in the other two axes.
		if (clippingBox.getXmin() > 0) {
			gl2.glBegin(GL2.GL_QUADS);
			gl2.glVertex3f(XMin, bbox.getYmin(), bbox.getZmin());
			gl2.glVertex3f(XMin, bbox.getYmin(), bbox.getZmax());
			gl2.glVertex3f(XMin, bbox.getYmax(), bbox.getZmax());
			gl2.glVertex3f(XMin, bbox.getYmax(), bbox.getZmin());
			gl2.glEnd();
		}
		// A max-side plane is drawn only when its fraction is below 1.
		if (clippingBox.getXmax() < 1) {
			gl2.glBegin(GL2.GL_QUADS);
			gl2.glVertex3f(XMax, bbox.getYmin(), bbox.getZmin());
			gl2.glVertex3f(XMax, bbox.getYmin(), bbox.getZmax());
			gl2.glVertex3f(XMax, bbox.getYmax(), bbox.getZmax());
			gl2.glVertex3f(XMax, bbox.getYmax(), bbox.getZmin());
			gl2.glEnd();
		}
		if (clippingBox.getYmin() > 0) {
			gl2.glBegin(GL2.GL_QUADS);
			gl2.glVertex3f(bbox.getXmin(), YMin, bbox.getZmin());
			gl2.glVertex3f(bbox.getXmin(), YMin, bbox.getZmax());
			gl2.glVertex3f(bbox.getXmax(), YMin, bbox.getZmax());
			gl2.glVertex3f(bbox.getXmax(), YMin, bbox.getZmin());
			gl2.glEnd();
		}
		if (clippingBox.getYmax() < 1) {
			gl2.glBegin(GL2.GL_QUADS);
			gl2.glVertex3f(bbox.getXmin(), YMax, bbox.getZmin());
			gl2.glVertex3f(bbox.getXmin(), YMax, bbox.getZmax());
			gl2.glVertex3f(bbox.getXmax(), YMax, bbox.getZmax());
			gl2.glVertex3f(bbox.getXmax(), YMax, bbox.getZmin());
			gl2.glEnd();
		}
		// The Z planes follow the same rule, with corners ordered around the face in X and Y.
		if (clippingBox.getZmin() > 0) {
			gl2.glBegin(GL2.GL_QUADS);
			gl2.glVertex3f(bbox.getXmin(), bbox.getYmin(), ZMin);
			gl2.glVertex3f(bbox.getXmin(), bbox.getYmax(), ZMin);
			gl2.glVertex3f(bbox.getXmax(), bbox.getYmax(), ZMin);
			gl2.glVertex3f(bbox.getXmax(), bbox.getYmin(), ZMin);
			gl2.glEnd();
		}
		if (clippingBox.getZmax() < 1) {
			gl2.glBegin(GL2.GL_QUADS);
			gl2.glVertex3f(bbox.getXmin(), bbox.getYmin(), ZMax);
			gl2.glVertex3f(bbox.getXmin(), bbox.getYmax(), ZMax);
			gl2.glVertex3f(bbox.getXmax(), bbox.getYmax(), ZMax);
			gl2.glVertex3f(bbox.getXmax(), bbox.getYmin(), ZMax);
			gl2.glEnd();
		}

		// Bounds
		if (viewBounds) {
			gl2.glColor4f(0.1f, 0.1f, 0.1f, 1f);
			if (clippingBox.getXmin() > 0) {
				gl2.glBegin(GL2.GL_LINE_LOOP);
				gl2.glVertex3f(XMin, bbox.getYmin(), bbox.getZmin());
				gl2.glVertex3f(XMin, bbox.getYmin(), bbox.getZmax());
				gl2.glVertex3f(XMin, bbox.getYmax(), bbox.getZmax());
				gl2.glVertex3f(XMin, bbox.getYmax(), bbox.getZmin());
				gl2.glEnd();
			}
			if (clippingBox.getXmax() < 1) {
				gl2.glBegin(GL2.GL_LINE_LOOP);
				gl2.glVertex3f(XMax, bbox.getYmin(), bbox.getZmin());
				gl2.glVertex3f(XMax, bbox.getYmin(), bbox.getZmax());
				gl2.glVertex3f(XMax, bbox.getYmax(), bbox.getZmax());
				gl2.glVertex3f(XMax, bbox.getYmax(), bbox.getZmin());
				gl2.glEnd();
			}
			if (clippingBox.getYmin() > 0) {
				gl2.glBegin(GL2.GL_LINE_LOOP);
				gl2.glVertex3f(bbox.getXmin(), YMin, bbox.getZmin());
				gl2.glVertex3f(bbox.getXmin(), YMin, bbox.getZmax());
				gl2.glVertex3f(bbox.getXmax(), YMin, bbox.getZmax());
				gl2.glVertex3f(bbox.getXmax(), YMin, bbox.getZmin());
				gl2.glEnd();
			}
			if (clippingBox.getYmax() < 1) {
				gl2.glBegin(GL2.GL_LINE_LOOP);
				gl2.glVertex3f(bbox.getXmin(), YMax, bbox.getZmin());
				gl2.glVertex3f(bbox.getXmin(), YMax, bbox.getZmax());
				gl2.glVertex3f(bbox.getXmax(), YMax, bbox.getZmax());
				gl2.glVertex3f(bbox.getXmax(), YMax, bbox.getZmin());
				gl2.glEnd();
			}
			if (clippingBox.getZmin() > 0) {
				gl2.glBegin(GL2.GL_LINE_LOOP);
				gl2.glVertex3f(bbox.getXmin(), bbox.getYmin(), ZMin);
				gl2.glVertex3f(bbox.getXmin(), bbox.getYmax(), ZMin);
				gl2.glVertex3f(bbox.getXmax(), bbox.getYmax(), ZMin);
				gl2.glVertex3f(bbox.getXmax(), bbox.getYmin(), ZMin);
				gl2.glEnd();
			}
			if (clippingBox.getZmax() < 1) {
				gl2.glBegin(GL2.GL_LINE_LOOP);
				gl2.glVertex3f(bbox.getXmin(), bbox.getYmin(), ZMax);
				gl2.glVertex3f(bbox.getXmin(), bbox.getYmax(), ZMax);
				gl2.glVertex3f(bbox.getXmax(), bbox.getYmax(), ZMax);
				gl2.glVertex3f(bbox.getXmax(), bbox.getYmin(), ZMax);
				gl2.glEnd();
			}
		}
		// Restores the depth test to disabled only when it was disabled before the call.
		if (!checkDepth)
			gl2.glDisable(GL.GL_DEPTH_TEST);
	}
}
