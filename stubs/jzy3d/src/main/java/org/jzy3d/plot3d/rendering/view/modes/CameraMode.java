/*
 * Stand-in for org.jzy3d.plot3d.rendering.view.modes.CameraMode (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.rendering.view.modes;

/**
 * Projection of a view.
 */
public enum CameraMode {
	/** Parallel projection: sizes do not shrink with depth. */
	ORTHOGONAL
}
