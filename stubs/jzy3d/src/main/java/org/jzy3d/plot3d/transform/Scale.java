/*
 * Stand-in for org.jzy3d.plot3d.transform.Scale (jzy3d, served by no reachable registry): written
 * from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.transform;

import com.jogamp.opengl.GL;

import org.jzy3d.maths.Coord3d;

/**
 * A scaling by one factor per axis.
 */
public class Scale {

	private final Coord3d scale;

	public Scale(final Coord3d scale) {
		this.scale = scale;
	}

	/** Multiplies the current GL matrix by the scaling. */
	void execute(final GL gl) {
		gl.getGL2().glScalef(this.scale.x, this.scale.y, this.scale.z);
	}

	/** @return the point scaled */
	Coord3d compute(final Coord3d point) {
		return new Coord3d(point.x * this.scale.x, point.y * this.scale.y, point.z * this.scale.z);
	}
}
