/*
 * Static helpers that map between screen pixels and the 3D scene using the current viewport and
 * the matrices from JZYUtils. They turn a mouse position into a ray, test a ray against a sphere,
 * convert a pixel length into a world length at the screen centre, and pick an axis. Axis picking
 * projects the axis box's eight corners to the screen and tests the mouse against the edges whose
 * adjacent quads are not all hidden. The helpers keep no state between calls.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.math.FloatUtil;
import com.jogamp.opengl.math.Matrix4;
import com.jogamp.opengl.math.Ray;

import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord2d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.rendering.view.View;

public class TrackingSupport {

	/**
	 * xx and yy are passed unchanged as window coordinates, and the ray runs through depth 0 and
	 * depth 1 at that pixel.
	 */
	public static Ray getMouseRay(GL2 gl, Camera camera, int xx, int yy) {

		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);

		float[] mv = new float[16];
		float[] proj = new float[16];
		JZYUtils.getMatrices(gl, camera, mv, proj);
		final Ray ray = new Ray();

		FloatUtil.mapWinToRay(xx, yy, 0, 1, mv, 0, proj, 0, viewport, 0, ray, new float[16], new float[16], new float[4]);

		return ray;
	}

	/**
	 * Solves the ray–sphere quadratic with a leading coefficient of 1, which holds when ray.dir is
	 * unit length. Example: origin (0,0,-5), direction (0,0,1), unit sphere at the origin: b=-5,
	 * c=24, test=1, t=6, so it is a hit. A negative test means a miss; a negative far root means
	 * the sphere lies behind the origin.
	 */
	public static boolean raySphereHit(Ray ray, Coord3d sphereCenter, float sphereRadius) {

		/* Hit if the far intersection of the ray with the sphere lies in front of the ray origin */
		Coord3d camera = new Coord3d(ray.orig);
		Coord3d dir = new Coord3d(ray.dir);
		Coord3d cameraMinusSphereCenter = camera.sub(sphereCenter);
		float b = dir.dot(cameraMinusSphereCenter);
		float c = cameraMinusSphereCenter.dot(cameraMinusSphereCenter) - (sphereRadius * sphereRadius);
		float test = (b * b) - c;
		if (test < 0) return false;
		float testSqrt = (float) Math.sqrt(test);
		float t = -b + testSqrt;
		if (t < 0) return false;
		return true;
	}

	/**
	 * Unprojects the viewport centre and a point pixelDistance to its right at depth 0 with an
	 * identity modelview, which gives eye-space points. It moves both to world space with the
	 * inverted modelview and returns their distance; a pixelDistance of 0 gives 0.
	 */
	public static float getWorldSpaceDistance(GL2 gl, Camera camera, float pixelDistance) {
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);

		float[] projMatrix = new float[16];
		float[] modelMatrixInverse = new float[16];
		// The first array receives the modelview, which is then inverted in place.
		JZYUtils.getMatrices(gl, camera, modelMatrixInverse, projMatrix);
		FloatUtil.invertMatrix(modelMatrixInverse, modelMatrixInverse);
		float[] screenCenter = { viewport[2] / 2.f, viewport[3] / 2.f, 0.f };
		float[] screenOther = { screenCenter[0] + pixelDistance, screenCenter[1], screenCenter[2] };


		// Map two points on near plane to spatial coordinates
		Matrix4 identity = new Matrix4();
		identity.loadIdentity();
		float[] tmpMat1 = new float[16];
		float[] tmpMat2 = new float[16];

		float[] viewCenter = new float[4];
		FloatUtil.mapWinToObjCoords(screenCenter[0], screenCenter[1], screenCenter[2], identity.getMatrix(), 0, projMatrix, 0, viewport, 0, viewCenter, 0, tmpMat1, tmpMat2);
		viewCenter[3] = 1.0f;

		identity.loadIdentity();
		float[] viewOther = new float[4];
		FloatUtil.mapWinToObjCoords(screenOther[0], screenOther[1], screenOther[2], identity.getMatrix(), 0, projMatrix, 0, viewport, 0, viewOther, 0, tmpMat1, tmpMat2);
		viewOther[3] = 1.0f;
		// The same eye z is forced on both points so their offset is purely sideways in eye space.
		viewOther[2] = viewCenter[2];

		float[] worldCenter = new float[4];
		FloatUtil.multMatrixVec(modelMatrixInverse, viewCenter, worldCenter);
		float[] worldOther = new float[4];
		FloatUtil.multMatrixVec(modelMatrixInverse, viewOther, worldOther);

		return (float) new Coord3d(worldOther).distance(new Coord3d(worldCenter));
	}

	/**
	 * Largest distance in pixels from the mouse to an axis edge that still counts as a pick.
	 */
	private static final float AXIS_PICK_TOLERANCE = 10f;

	/**
	 * Edges 0-1 and 2-3 of each group of four projected corners count as Y, edges 1-2 and 3-0 as
	 * X, and corner i to corner i+4 as Z; the first match wins.
	 */
	public static Optional<GraphPart> getPickedAxis(View view, int xx, int yy) {
		Camera camera = view.getCamera();
		Cartesian3DGraph.CustomAxeBox axe = (Cartesian3DGraph.CustomAxeBox) view.getAxe();
		BoundingBox3d boxBounds = axe.getBoxBounds();
		Coord2d mouse = new Coord2d(xx, yy);
		GL2 gl = view.getCurrentGL().getGL2();

		// The hidden flags are reordered from the box's order into the side-quad order (0 to 3)
		// and face order (4, 5) that the edge tests below index.
		boolean quadIsHidden[] = new boolean[6];
		boolean tmp[] = axe.getHiddenQuads(gl, camera);
		quadIsHidden[0] = tmp[1];
		quadIsHidden[1] = tmp[2];
		quadIsHidden[2] = tmp[0];
		quadIsHidden[3] = tmp[3];
		quadIsHidden[4] = tmp[5];
		quadIsHidden[5] = tmp[4];

		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);

		float[] mvMatrix = new float[16];
		float[] projMatrix = new float[16];
		JZYUtils.getMatrices(gl, camera, mvMatrix, projMatrix);
		// The GL context is released once the viewport and matrices are read, since the rest is
		// plain arithmetic.
		view.getCurrentContext().release();

		// Follows GLU.gluProject
		GraphPart pickedAxis = null;
		float[] mvpMatrix = FloatUtil.multMatrix(projMatrix, mvMatrix, new float[16]);
		float[] vec4Tmp1 = new float[4];
		float[] vec4Tmp2 = new float[4];
		float[] tmpScreen = new float[3];
		// The stream stays sequential because the lambda writes into shared scratch arrays.
		List<Coord2d> screenVertices = boxBounds.getVertices().stream().sequential().map(p -> {
			FloatUtil.mapObjToWinCoords(p.x, p.y, p.z, mvpMatrix, viewport, 0, tmpScreen, 0, vec4Tmp1, vec4Tmp2);
			return new Coord2d(tmpScreen[0], tmpScreen[1]);
		}).collect(Collectors.toList());

		for (int i = 0; i < 2; ++i) {
			int offset = i * 4;
			Coord2d v1 = screenVertices.get(0 + offset);
			Coord2d v2 = screenVertices.get(1 + offset);
			// An edge counts as visible if either quad that meets along it is not hidden.
			boolean visible = !quadIsHidden[0] || !quadIsHidden[offset == 0 ? 4 : 5];
			if (visible && testAxis(v1, v2, mouse)) {
				pickedAxis = GraphPart.AXIS_Y;
				break;
			}

			v1 = screenVertices.get(1 + offset);
			v2 = screenVertices.get(2 + offset);
			visible = !quadIsHidden[1] || !quadIsHidden[offset == 0 ? 4 : 5];
			if (visible && testAxis(v1, v2, mouse)) {
				pickedAxis = GraphPart.AXIS_X;
				break;
			}

			v1 = screenVertices.get(2 + offset);
			v2 = screenVertices.get(3 + offset);
			visible = !quadIsHidden[2] || !quadIsHidden[offset == 0 ? 4 : 5];
			if (visible && testAxis(v1, v2, mouse)) {
				pickedAxis = GraphPart.AXIS_Y;
				break;
			}

			v1 = screenVertices.get(3 + offset);
			v2 = screenVertices.get(0 + offset);
			visible = !quadIsHidden[3] || !quadIsHidden[offset == 0 ? 4 : 5];
			if (visible && testAxis(v1, v2, mouse)) {
				pickedAxis = GraphPart.AXIS_X;
				break;
			}
		}

		if (pickedAxis == null) // No intersection with axis over bottom plane vertices, so test for Z vertices
			for (int i = 0; i < 4; ++i) {
				Coord2d v1 = screenVertices.get(i);
				Coord2d v2 = screenVertices.get(i + 4);
				// Vertical edge i lies between side quads i-1 and i, with index 0 wrapping to quad
				// 3.
				boolean visible = !quadIsHidden[i == 0 ? 3 : i - 1] || !quadIsHidden[i];
				if (visible && testAxis(v1, v2, mouse)) {
					pickedAxis = GraphPart.AXIS_Z;
					break;
				}
			}

		return Optional.ofNullable(pickedAxis);
	}

	/**
	 * Projects the mouse onto the line through v1 and v2 and accepts it when the perpendicular
	 * distance is within tolerance and the foot falls inside the segment's bounds. Example: v1
	 * (0,0), v2 (100,0), mouse (50,5) gives a foot of (50,0) at distance 5, so true; a mouse at
	 * (150,3) has its foot outside, so false. If v1 equals v2, len2 is 0, the foot becomes NaN and
	 * the test fails.
	 */
	private static boolean testAxis(Coord2d v1, Coord2d v2, Coord2d mouse) {
		Coord2d e1 = v2.sub(v1);
		Coord2d e2 = mouse.sub(v1);

		float val = dotProduct2D(e1, e2);
		float len2 = e1.x * e1.x + e1.y * e1.y;
		Coord2d mouseProj = new Coord2d(v1.x + (val * e1.x / len2), v1.y + (val * e1.y / len2));

		if (mouse.distance(mouseProj) <= AXIS_PICK_TOLERANCE) {
			boolean xValid = (mouseProj.x >= v1.x && mouseProj.x <= v2.x)
					|| (mouseProj.x >= v2.x && mouseProj.x <= v1.x);
			boolean yValid = (mouseProj.y >= v1.y && mouseProj.y <= v2.y)
					|| (mouseProj.y >= v2.y && mouseProj.y <= v1.y);
			return xValid && yValid;
		}
		return false;
	}

	private static float dotProduct2D(Coord2d v1, Coord2d v2) {
		return (v1.x * v2.x) + (v1.y * v2.y);
	}

}
