/*
 * Stand-in for org.jzy3d.plot3d.rendering.ordering.AbstractOrderingStrategy (jzy3d, served by no
 * reachable registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.rendering.ordering;

import java.util.Comparator;
import java.util.List;

import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.view.Camera;

/**
 * Decides the order in which the scene graph draws its drawables: drawables are sorted with this
 * comparator, usually after a depth score computed from the camera.
 */
public abstract class AbstractOrderingStrategy implements Comparator<AbstractDrawable> {

	protected Camera camera;

	/** Sets the camera the scores are computed from. */
	public void setCamera(final Camera camera) {
		this.camera = camera;
	}

	/** Sorts the drawables into drawing order for the camera. */
	public abstract void sort(List<AbstractDrawable> monotypes, Camera cam);

	/** @return the depth score of the drawable */
	public abstract double score(AbstractDrawable d);

	/** @return the depth score of the coordinate */
	public abstract double score(Coord3d coord);
}
