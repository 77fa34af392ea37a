/*
 * Stand-in for org.jzy3d.plot3d.transform.Transform (jzy3d, served by no reachable registry):
 * written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.transform;

import com.jogamp.opengl.GL;

import org.jzy3d.maths.Coord3d;

/**
 * A geometric transform made of a scaling.
 */
public class Transform {

	private final Scale scale;

	/**
	 * Holds one scaling only; jzy3d's Transform can also take added transformers.
	 */
	public Transform(final Scale scale) {
		this.scale = scale;
	}

	/**
	 * Replaces the current GL matrix by this transform: the matrix is reset to identity, then
	 * scaled.
	 */
	public void execute(final GL gl) {
		gl.getGL2().glLoadIdentity();
		this.scale.execute(gl);
	}

	/** @return the point transformed */
	public Coord3d compute(final Coord3d point) {
		return this.scale.compute(point);
	}
}
