/*
 * Stand-in for org.jzy3d.plot3d.primitives.pickable.Pickable (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.primitives.pickable;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.glu.GLU;

import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

/**
 * An object that can be picked: it carries a picking id and can draw itself for picking.
 */
public interface Pickable {

	void setPickingId(int id);

	int getPickingId();

	void setTransform(Transform transform);

	void draw(GL gl, GLU glu, Camera cam);
}
