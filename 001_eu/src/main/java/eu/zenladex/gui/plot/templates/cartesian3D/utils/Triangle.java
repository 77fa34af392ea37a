/*
 * Groups three jzy3d points into one pickable triangle that Surface builds from the Delaunay
 * output and registers with a picker. The vertices are shared references, so moving a point moves
 * the triangle.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.google.common.base.Objects;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.primitives.pickable.Pickable;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

public class Triangle implements Pickable {

	public Triangle(Point c1, Point c2, Point c3) {
		vertex1 = c1;
		vertex2 = c2;
		vertex3 = c3;
	}

	public Point getVertex1() {
		return vertex1;
	}

	public Point getVertex2() {
		return vertex2;
	}

	public Point getVertex3() {
		return vertex3;
	}

	@Override
	public void setPickingId(int id) {
		pickId = id;
	}

	@Override
	public int getPickingId() {
		return pickId;
	}

	/**
	 * Ignores the transform; draw always uses the vertices' current coordinates.
	 */
	@Override
	public void setTransform(Transform transform) {
	}

	/**
	 * Issues no colour, so the triangle takes whatever colour is current. Only offset fill is
	 * restored afterwards; polygon mode stays FILL.
	 */
	@Override
	public void draw(GL gl, GLU glu, Camera cam) {
		final GL2 gl2 = gl.getGL2();

		boolean offsetFill = gl2.glIsEnabled(GL2.GL_POLYGON_OFFSET_FILL);
		if (!offsetFill)
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
		gl2.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
		gl2.glPolygonOffset(1f, 1f);

		gl2.glBegin(GL2.GL_TRIANGLES);

		gl2.glVertex3f(vertex1.xyz.x, vertex1.xyz.y, vertex1.xyz.z);
		gl2.glVertex3f(vertex2.xyz.x, vertex2.xyz.y, vertex2.xyz.z);
		gl2.glVertex3f(vertex3.xyz.x, vertex3.xyz.y, vertex3.xyz.z);

		gl2.glEnd();

		if (!offsetFill)
			gl2.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
	}

	/**
	 * Assigned through setPickingId.
	 */
	protected int pickId;

	protected Point vertex1;
	protected Point vertex2;
	protected Point vertex3;

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("pickId", pickId).add("v1", vertex1).add("v2", vertex2).add("v3", vertex3).toString();
	}
}
