/*
 * Stand-in for org.jzy3d.plot3d.rendering.view.Camera (jzy3d, served by no reachable registry):
 * written from its callers in this project; only the members they use. No 3D renderer is rebuilt;
 * the camera only holds the eye, target and up vector the view computes.
 */
package org.jzy3d.plot3d.rendering.view;

import org.jzy3d.maths.Coord3d;

/**
 * Eye position, target and up direction of a view, in the view's scaled scene coordinates (data
 * coordinates multiplied by the view scaling).
 */
public class Camera {

	private Coord3d eye = new Coord3d(0f, 0f, 1f);
	private Coord3d target = new Coord3d(0f, 0f, 0f);
	private Coord3d up = new Coord3d(0f, 1f, 0f);

	void set(final Coord3d eye, final Coord3d target, final Coord3d up) {
		this.eye = eye;
		this.target = target;
		this.up = up;
	}

	/** @return a copy of the eye position */
	public Coord3d getEye() {
		return this.eye.clone();
	}

	/** @return a copy of the point looked at */
	public Coord3d getTarget() {
		return this.target.clone();
	}

	/** @return a copy of the up direction */
	public Coord3d getUp() {
		return this.up.clone();
	}
}
