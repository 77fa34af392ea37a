/*
 * Stand-in for org.jzy3d.plot3d.rendering.scene.Graph (jzy3d, served by no reachable registry):
 * written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.rendering.scene;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.jogamp.opengl.glu.GLU;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.ordering.AbstractOrderingStrategy;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

/**
 * The drawables of a scene, drawn in the order of an ordering strategy.
 */
public class Graph {

	private final List<AbstractDrawable> drawables = new CopyOnWriteArrayList<>();
	private final List<Runnable> updateListeners = new CopyOnWriteArrayList<>();
	private AbstractOrderingStrategy strategy = new BarycentreOrderingStrategy();
	private Transform transform;

	/**
	 * Adds a drawable.
	 *
	 * @param updateViews
	 *            true to render the views showing this graph again at once
	 */
	public void add(final AbstractDrawable drawable, final boolean updateViews) {
		this.drawables.add(drawable);
		if (updateViews)
			fireUpdate();
	}

	/**
	 * Removes a drawable.
	 *
	 * @param updateViews
	 *            true to render the views showing this graph again at once
	 */
	public void remove(final AbstractDrawable drawable, final boolean updateViews) {
		this.drawables.remove(drawable);
		if (updateViews)
			fireUpdate();
	}

	/** @return a snapshot of the drawables, in the order they were added */
	public List<AbstractDrawable> getAll() {
		return new ArrayList<>(this.drawables);
	}

	public AbstractOrderingStrategy getStrategy() {
		return this.strategy;
	}

	public void setStrategy(final AbstractOrderingStrategy strategy) {
		this.strategy = strategy;
	}

	/** Sets the transform every drawable is given before it draws (the view scaling). */
	public void setTransform(final Transform transform) {
		this.transform = transform;
	}

	/** @return the union of the valid drawable bounds, or an empty box when there is none */
	public BoundingBox3d getBounds() {
		final BoundingBox3d bounds = new BoundingBox3d();
		for (final AbstractDrawable d : this.drawables) {
			final BoundingBox3d b = d.getBounds();
			if (b != null && b.valid())
				bounds.add(b);
		}
		return bounds;
	}

	/** Registers a task run when a change asks the views to render again. */
	public void addUpdateListener(final Runnable listener) {
		this.updateListeners.add(listener);
	}

	private void fireUpdate() {
		for (final Runnable r : this.updateListeners)
			r.run();
	}

	/**
	 * Draws the drawables in strategy order, each with the graph transform and under its own copy
	 * of the model-view matrix. A drawable failing to draw is skipped, so the others still show.
	 */
	public void draw(final GL gl, final GLU glu, final Camera camera) {
		final List<AbstractDrawable> ordered = getAll();
		for (final AbstractDrawable d : ordered)
			d.setTransform(this.transform);
		this.strategy.sort(ordered, camera);

		final GL2 gl2 = gl.getGL2();
		for (final AbstractDrawable d : ordered) {
			gl2.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
			gl2.glPushMatrix();
			// This stub silently skips a drawable that throws while drawing; jzy3d's graph does
			// not catch here, so the error reaches the renderer.
			try {
				d.draw(gl, glu, camera);
			} catch (final RuntimeException | LinkageError e) {
			} finally {
				gl2.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
				gl2.glPopMatrix();
			}
		}
	}

	/**
	 * Default order: farthest drawable first, the depth being the distance from the camera eye to
	 * the centre of the drawable's bounds (moved by its transform).
	 */
	private static final class BarycentreOrderingStrategy extends AbstractOrderingStrategy {

		@Override
		public void sort(final List<AbstractDrawable> monotypes, final Camera cam) {
			setCamera(cam);
			monotypes.sort(this);
		}

		@Override
		public int compare(final AbstractDrawable d1, final AbstractDrawable d2) {
			return Double.compare(score(d2), score(d1));
		}

		@Override
		public double score(final AbstractDrawable d) {
			final BoundingBox3d b = d.getBounds();
			if (b == null || !b.valid())
				return 0d;
			final Coord3d center = b.getCenter();
			return score(d.getTransform() != null ? d.getTransform().compute(center) : center);
		}

		@Override
		public double score(final Coord3d coord) {
			return this.camera == null ? 0d : this.camera.getEye().distance(coord);
		}
	}
}
