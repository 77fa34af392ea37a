/*
 * Stand-in for org.jzy3d.plot3d.primitives.axes.AxeBox (jzy3d, served by no reachable registry):
 * written from its callers in this project; only the members they use. No 3D renderer is rebuilt:
 * the box draws its faces and edges through the view's GL, which the stand-in projects onto a
 * plain SWT canvas; tick labels are painted by the view.
 */
package org.jzy3d.plot3d.primitives.axes;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.axes.layout.AxeBoxLayout;
import org.jzy3d.plot3d.primitives.axes.layout.IAxeLayout;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * The box drawn around the data of a view. Its six faces are indexed 0 x max, 1 x min, 2 y max,
 * 3 y min, 4 z max, 5 z min; a face turned towards the camera is hidden, so the box shows its far
 * walls behind the data.
 */
public class AxeBox {

	/** Corner indices of each face, in {@link BoundingBox3d#getVertices()} order. */
	private static final int[][] FACES = { { 2, 3, 7, 6 }, { 0, 1, 5, 4 }, { 1, 2, 6, 5 }, { 3, 0, 4, 7 },
			{ 4, 5, 6, 7 }, { 0, 1, 2, 3 } };

	private BoundingBox3d boxBounds;
	private final IAxeLayout layout = new AxeBoxLayout();
	private View view;

	public AxeBox(final BoundingBox3d bbox) {
		this.boxBounds = bbox;
	}

	public void setView(final View view) {
		this.view = view;
	}

	public IAxeLayout getLayout() {
		return this.layout;
	}

	/** @return the box, in data coordinates */
	public BoundingBox3d getBoxBounds() {
		return this.boxBounds;
	}

	/** Sets the box, in data coordinates. */
	public void setAxe(final BoundingBox3d bbox) {
		this.boxBounds = bbox;
	}

	/**
	 * @return for each face (see class comment), true when it is turned towards the camera; with a
	 *         parallel projection that depends only on the direction from the target to the eye
	 */
	public boolean[] getHiddenQuads(final GL gl, final Camera cam) {
		final Coord3d d = cam.getEye().sub(cam.getTarget());
		return new boolean[] { d.x > 0f, d.x < 0f, d.y > 0f, d.y < 0f, d.z > 0f, d.z < 0f };
	}

	/**
	 * Draws the faces away from the camera, filled with the quad colour when faces are displayed,
	 * and their edges in the grid colour. The current model-view must hold the view scaling.
	 */
	public void draw(final GL gl, final GLU glu, final Camera cam) {
		final GL2 gl2 = gl.getGL2();
		final boolean[] hidden = getHiddenQuads(gl, cam);
		final java.util.List<Coord3d> v = this.boxBounds.getVertices();

		if (this.layout.isFaceDisplayed()) {
			final Color c = this.layout.getQuadColor();
			gl2.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
			gl2.glColor4f(c.r, c.g, c.b, c.a);
			for (int f = 0; f < FACES.length; f++) {
				if (hidden[f])
					continue;
				gl2.glBegin(GL2.GL_QUADS);
				for (final int i : FACES[f])
					gl2.glVertex3f(v.get(i).x, v.get(i).y, v.get(i).z);
				gl2.glEnd();
			}
		}

		final Color g = this.layout.getGridColor();
		gl2.glColor4f(g.r, g.g, g.b, g.a);
		gl2.glLineWidth(1f);
		for (int f = 0; f < FACES.length; f++) {
			if (hidden[f])
				continue;
			gl2.glBegin(GL.GL_LINE_LOOP);
			for (final int i : FACES[f])
				gl2.glVertex3f(v.get(i).x, v.get(i).y, v.get(i).z);
			gl2.glEnd();
		}
	}
}
