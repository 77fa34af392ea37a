/*
 * Stand-in for org.jzy3d.plot3d.primitives.AbstractDrawable (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use. No 3D renderer
 * is rebuilt: drawables issue their GL calls to the stand-in's software GL (see
 * org.jzy3d.plot3d.rendering.view.View), which projects them onto a plain SWT canvas.
 */
package org.jzy3d.plot3d.primitives;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.glu.GLU;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

/**
 * Something the scene graph draws: it has bounds and draws itself through GL.
 */
public abstract class AbstractDrawable {

	/** Bounds of the drawable, in data coordinates. */
	protected BoundingBox3d bbox;

	/** Transform applied by {@link #doTransform(GL, GLU, Camera)}; set by the scene graph. */
	protected Transform transform;

	/** Draws this drawable with the given GL, GLU and camera. */
	public abstract void draw(GL gl, GLU glu, Camera cam);

	/** Moves the drawable's geometry itself by the transform. */
	public abstract void applyGeometryTransform(Transform transform);

	/** Recomputes {@link #bbox} from the geometry. */
	public abstract void updateBounds();

	/** Loads the drawable's transform on the current GL matrix; nothing when it has none. */
	public void doTransform(final GL gl, final GLU glu, final Camera cam) {
		if (this.transform != null)
			this.transform.execute(gl);
	}

	public BoundingBox3d getBounds() {
		return this.bbox;
	}

	public Transform getTransform() {
		return this.transform;
	}

	public void setTransform(final Transform transform) {
		this.transform = transform;
	}
}
