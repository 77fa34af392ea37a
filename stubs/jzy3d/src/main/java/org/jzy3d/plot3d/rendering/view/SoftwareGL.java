/*
 * Part of the stand-in for jzy3d (served by no reachable registry): written for this project, not
 * taken from jzy3d. jzy3d renders through a real OpenGL context; the stand-in rebuilds no 3D
 * renderer. This class answers the GL calls the project's drawables make: it keeps the matrix,
 * viewport, clip plane and enable state (so picking code reading matrices back gets consistent
 * values) and records the points, lines and polygons drawn, projected to window coordinates, so a
 * plain SWT canvas can paint a simple projection of them. The GL2 object itself is SoftwareGL2,
 * which hands the calls named in call(...) over here and accepts every other GL call doing nothing.
 */
package org.jzy3d.plot3d.rendering.view;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.jogamp.opengl.math.FloatUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Software answer to the fixed-function GL calls of the drawables (see file comment).
 */
final class SoftwareGL {

	/** Largest point size reported through GL_POINT_SIZE_RANGE. */
	static final float MAX_POINT_SIZE = 64f;

	/** Kind of a recorded primitive. */
	enum Kind {
		POINT, LINE, POLYGON, POLYGON_OUTLINE
	}

	/** A primitive projected to window coordinates (y grows downward, as on the SWT canvas). */
	static final class Primitive {
		final Kind kind;
		final float[] xs;
		final float[] ys;
		/** Mean window depth, 0 nearest and 1 farthest. */
		final float depth;
		final float[] rgba;
		final float size;

		Primitive(final Kind kind, final float[] xs, final float[] ys, final float depth, final float[] rgba,
				final float size) {
			this.kind = kind;
			this.xs = xs;
			this.ys = ys;
			this.depth = depth;
			this.rgba = rgba;
			this.size = size;
		}
	}

	private final GL2 gl;
	private GLContext context;

	private final float[] modelview = FloatUtil.makeIdentity(new float[16]);
	private final float[] projection = FloatUtil.makeIdentity(new float[16]);
	private final Deque<float[]> modelviewStack = new ArrayDeque<>();
	private final Deque<float[]> projectionStack = new ArrayDeque<>();
	private int matrixMode = GLMatrixFunc.GL_MODELVIEW;

	private final int[] viewport = new int[4];
	private final Set<Integer> enabled = new HashSet<>();
	/** Clip planes in eye coordinates, indexed by plane number 0..5. */
	private final float[][] clipPlanes = new float[6][];

	private float[] color = { 1f, 1f, 1f, 1f };
	private float pointSize = 1f;
	private float lineWidth = 1f;
	private int polygonMode = GL2.GL_FILL;

	private int beginMode = -1;
	private final List<float[]> vertices = new ArrayList<>();
	private final List<float[]> vertexColors = new ArrayList<>();

	private final List<Primitive> primitives = new ArrayList<>();

	SoftwareGL() {
		this.gl = new SoftwareGL2(this);
	}

	GL2 getGL() {
		return this.gl;
	}

	void setContext(final GLContext context) {
		this.context = context;
	}

	/**
	 * Resets the state for a new frame or query: viewport, both matrices, no enabled capability, no
	 * recorded primitive.
	 */
	void reset(final int width, final int height, final float[] projectionMatrix, final float[] modelviewMatrix) {
		this.viewport[0] = 0;
		this.viewport[1] = 0;
		this.viewport[2] = width;
		this.viewport[3] = height;
		System.arraycopy(projectionMatrix, 0, this.projection, 0, 16);
		System.arraycopy(modelviewMatrix, 0, this.modelview, 0, 16);
		this.modelviewStack.clear();
		this.projectionStack.clear();
		this.matrixMode = GLMatrixFunc.GL_MODELVIEW;
		this.enabled.clear();
		for (int i = 0; i < this.clipPlanes.length; i++)
			this.clipPlanes[i] = null;
		this.color = new float[] { 1f, 1f, 1f, 1f };
		this.pointSize = 1f;
		this.lineWidth = 1f;
		this.polygonMode = GL2.GL_FILL;
		this.beginMode = -1;
		this.vertices.clear();
		this.vertexColors.clear();
		this.primitives.clear();
	}

	/** @return the primitives recorded since the last reset, in drawing order */
	List<Primitive> getPrimitives() {
		return this.primitives;
	}

	/**
	 * Answers one of the GL calls that {@link SoftwareGL2} hands on, by name.
	 */
	Object call(final String name, final Object... args) {
		switch (name) {
		case "getContext":
			return this.context;
		case "glMatrixMode":
			this.matrixMode = (Integer) args[0];
			return null;
		case "glLoadIdentity":
			FloatUtil.makeIdentity(current());
			return null;
		case "glPushMatrix":
			stack().push(current().clone());
			return null;
		case "glPopMatrix":
			// Popping an empty stack leaves the matrix unchanged and sets no error, where GL
			// records GL_STACK_UNDERFLOW.
			if (!stack().isEmpty())
				System.arraycopy(stack().pop(), 0, current(), 0, 16);
			return null;
		case "glScalef":
		case "glScaled":
			mult(FloatUtil.makeScale(new float[16], true, num(args[0]), num(args[1]), num(args[2])));
			return null;
		case "glTranslatef":
		case "glTranslated":
			mult(FloatUtil.makeTranslation(new float[16], true, num(args[0]), num(args[1]), num(args[2])));
			return null;
		case "glMultMatrixf":
			// Only the float[] form is applied. A FloatBuffer multiplies nothing, unlike GL.
			if (args.length == 2 && args[0] instanceof float[])
				mult(copy16((float[]) args[0], (Integer) args[1]));
			return null;
		case "glLoadMatrixf":
			// Only the float[] form is applied. A FloatBuffer loads nothing, unlike GL.
			if (args.length == 2 && args[0] instanceof float[])
				System.arraycopy(args[0], (Integer) args[1], current(), 0, 16);
			return null;
		case "glViewport":
			for (int i = 0; i < 4; i++)
				this.viewport[i] = (Integer) args[i];
			return null;
		case "glGetIntegerv":
			getIntegers((Integer) args[0], args[1], args.length > 2 ? (Integer) args[2] : 0);
			return null;
		case "glGetFloatv":
			getFloats((Integer) args[0], args[1], args.length > 2 ? (Integer) args[2] : 0);
			return null;
		case "glIsEnabled":
			return this.enabled.contains(args[0]);
		case "glEnable":
			this.enabled.add((Integer) args[0]);
			return null;
		case "glDisable":
			this.enabled.remove(args[0]);
			return null;
		case "glClipPlane":
			clipPlane((Integer) args[0], args[1], args.length > 2 ? (Integer) args[2] : 0);
			return null;
		case "glColor4f":
		case "glColor4d":
			this.color = new float[] { num(args[0]), num(args[1]), num(args[2]), num(args[3]) };
			return null;
		case "glColor3f":
		case "glColor3d":
			this.color = new float[] { num(args[0]), num(args[1]), num(args[2]), 1f };
			return null;
		case "glPointSize":
			this.pointSize = num(args[0]);
			return null;
		case "glLineWidth":
			this.lineWidth = num(args[0]);
			return null;
		case "glPolygonMode":
			// The face argument is ignored, so one mode serves front and back alike, where GL
			// keeps the two separately.
			this.polygonMode = (Integer) args[1];
			return null;
		case "glBegin":
			this.beginMode = (Integer) args[0];
			this.vertices.clear();
			this.vertexColors.clear();
			return null;
		case "glVertex3f":
		case "glVertex3d":
			vertex(num(args[0]), num(args[1]), num(args[2]));
			return null;
		case "glVertex2f":
		case "glVertex2d":
			vertex(num(args[0]), num(args[1]), 0f);
			return null;
		case "glEnd":
			end();
			return null;
		default:
			return null;
		}
	}

	private static float num(final Object o) {
		return ((Number) o).floatValue();
	}

	private static float[] copy16(final float[] src, final int offset) {
		final float[] m = new float[16];
		System.arraycopy(src, offset, m, 0, 16);
		return m;
	}

	private float[] current() {
		// Any mode other than GL_PROJECTION, GL_TEXTURE included, acts on the modelview matrix,
		// where GL keeps a separate matrix for each mode.
		return this.matrixMode == GLMatrixFunc.GL_PROJECTION ? this.projection : this.modelview;
	}

	private Deque<float[]> stack() {
		return this.matrixMode == GLMatrixFunc.GL_PROJECTION ? this.projectionStack : this.modelviewStack;
	}

	/** current = current * m */
	private void mult(final float[] m) {
		FloatUtil.multMatrix(current(), m);
	}

	private void getIntegers(final int pname, final Object params, final int offset) {
		final int[] values;
		if (pname == GL.GL_VIEWPORT)
			values = this.viewport.clone();
		else
			values = new int[] { 0 };
		if (params instanceof int[])
			System.arraycopy(values, 0, params, offset, Math.min(values.length, ((int[]) params).length - offset));
		else if (params instanceof IntBuffer)
			((IntBuffer) params).put(values, 0, Math.min(values.length, ((IntBuffer) params).remaining()));
	}

	private void getFloats(final int pname, final Object params, final int offset) {
		final float[] values;
		if (pname == GLMatrixFunc.GL_MODELVIEW_MATRIX)
			values = this.modelview.clone();
		else if (pname == GLMatrixFunc.GL_PROJECTION_MATRIX)
			values = this.projection.clone();
		else if (pname == GL2.GL_POINT_SIZE_RANGE)
			values = new float[] { 1f, MAX_POINT_SIZE };
		else
			values = new float[] { 0f };
		if (params instanceof float[])
			System.arraycopy(values, 0, params, offset, Math.min(values.length, ((float[]) params).length - offset));
		else if (params instanceof FloatBuffer)
			((FloatBuffer) params).put(values, 0, Math.min(values.length, ((FloatBuffer) params).remaining()));
	}

	/**
	 * As in GL, the plane given in object coordinates is stored in eye coordinates: p * inverse(MV).
	 */
	private void clipPlane(final int plane, final Object equation, final int offset) {
		final int index = plane - GL2.GL_CLIP_PLANE0;
		// A DoubleBuffer equation sets no plane, unlike GL.
		if (index < 0 || index >= this.clipPlanes.length || !(equation instanceof double[]))
			return;
		final double[] eq = (double[]) equation;
		final float[] inverse = FloatUtil.invertMatrix(this.modelview, new float[16]);
		if (inverse == null)
			return;
		final float[] eye = new float[4];
		for (int col = 0; col < 4; col++) {
			float sum = 0f;
			for (int row = 0; row < 4; row++)
				sum += (float) eq[offset + row] * inverse[col * 4 + row];
			eye[col] = sum;
		}
		this.clipPlanes[index] = eye;
	}

	/**
	 * Projects the vertex to window coordinates; a vertex cut by an enabled clip plane or not
	 * projectable is recorded as null.
	 */
	private void vertex(final float x, final float y, final float z) {
		if (this.beginMode < 0)
			return;
		final float[] object = { x, y, z, 1f };
		final float[] eye = FloatUtil.multMatrixVec(this.modelview, object, new float[4]);
		float[] window = null;
		// There is no view-frustum clipping. A vertex outside the view, or behind the eye with w <
		// 0, is still projected; only user clip planes remove vertices.
		if (!clipped(eye)) {
			final float[] clip = FloatUtil.multMatrixVec(this.projection, eye, new float[4]);
			if (clip[3] != 0f) {
				final float nx = clip[0] / clip[3];
				final float ny = clip[1] / clip[3];
				final float nz = clip[2] / clip[3];
				final float wx = this.viewport[0] + (nx + 1f) / 2f * this.viewport[2];
				final float wy = this.viewport[1] + (ny + 1f) / 2f * this.viewport[3];
				final float wz = (nz + 1f) / 2f;
				if (Float.isFinite(wx) && Float.isFinite(wy) && Float.isFinite(wz))
					// GL windows grow upward, the SWT canvas downward.
					window = new float[] { wx, this.viewport[1] + this.viewport[3] - (wy - this.viewport[1]), wz };
			}
		}
		this.vertices.add(window);
		this.vertexColors.add(this.color);
	}

	private boolean clipped(final float[] eye) {
		for (int i = 0; i < this.clipPlanes.length; i++) {
			final float[] p = this.clipPlanes[i];
			if (p != null && this.enabled.contains(GL2.GL_CLIP_PLANE0 + i)
					&& p[0] * eye[0] + p[1] * eye[1] + p[2] * eye[2] + p[3] * eye[3] < 0f)
				return true;
		}
		return false;
	}

	/** Turns the vertices given since glBegin into primitives, after the begin mode. */
	private void end() {
		final int n = this.vertices.size();
		switch (this.beginMode) {
		case GL.GL_POINTS:
			for (int i = 0; i < n; i++)
				add(Kind.POINT, this.pointSize, i);
			break;
		case GL.GL_LINES:
			for (int i = 0; i + 1 < n; i += 2)
				add(Kind.LINE, this.lineWidth, i, i + 1);
			break;
		case GL.GL_LINE_STRIP:
			for (int i = 0; i + 1 < n; i++)
				add(Kind.LINE, this.lineWidth, i, i + 1);
			break;
		case GL.GL_LINE_LOOP:
			for (int i = 0; i + 1 < n; i++)
				add(Kind.LINE, this.lineWidth, i, i + 1);
			if (n > 2)
				add(Kind.LINE, this.lineWidth, n - 1, 0);
			break;
		case GL.GL_TRIANGLES:
			for (int i = 0; i + 2 < n; i += 3)
				polygon(i, i + 1, i + 2);
			break;
		case GL.GL_TRIANGLE_STRIP:
			for (int i = 0; i + 2 < n; i++)
				polygon(i, i + 1, i + 2);
			break;
		case GL.GL_TRIANGLE_FAN:
			for (int i = 1; i + 1 < n; i++)
				polygon(0, i, i + 1);
			break;
		case GL2.GL_QUADS:
			for (int i = 0; i + 3 < n; i += 4)
				polygon(i, i + 1, i + 2, i + 3);
			break;
		case GL2.GL_QUAD_STRIP:
			for (int i = 0; i + 3 < n; i += 2)
				polygon(i, i + 1, i + 3, i + 2);
			break;
		case GL2.GL_POLYGON:
			final int[] all = new int[n];
			for (int i = 0; i < n; i++)
				all[i] = i;
			polygon(all);
			break;
		default:
			break;
		}
		this.beginMode = -1;
		this.vertices.clear();
		this.vertexColors.clear();
	}

	private void polygon(final int... indices) {
		if (this.polygonMode == GL2.GL_LINE)
			add(Kind.POLYGON_OUTLINE, this.lineWidth, indices);
		else if (this.polygonMode == GL2.GL_POINT)
			for (final int i : indices)
				add(Kind.POINT, this.pointSize, i);
		else
			add(Kind.POLYGON, this.lineWidth, indices);
	}

	/** Records one primitive; it is dropped when any of its vertices is clipped or unprojectable. */
	private void add(final Kind kind, final float size, final int... indices) {
		final float[] xs = new float[indices.length];
		final float[] ys = new float[indices.length];
		final float[] rgba = new float[4];
		float depth = 0f;
		for (int k = 0; k < indices.length; k++) {
			final float[] w = this.vertices.get(indices[k]);
			// A primitive with one vertex cut away is dropped whole, where GL clips it at the
			// plane and keeps the rest.
			if (w == null)
				return;
			xs[k] = w[0];
			ys[k] = w[1];
			depth += w[2];
			final float[] c = this.vertexColors.get(indices[k]);
			for (int j = 0; j < 4; j++)
				rgba[j] += c[j] / indices.length;
		}
		this.primitives.add(new Primitive(kind, xs, ys, depth / indices.length, rgba, size));
	}
}
