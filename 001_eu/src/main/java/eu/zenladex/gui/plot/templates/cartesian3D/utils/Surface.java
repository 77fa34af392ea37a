/*
 * Keeps a list of graph points and rebuilds a Delaunay triangulation over the x and y of its
 * non-highlight points when points are added. It draws the result with immediate-mode OpenGL as
 * filled faces, a wireframe, single points and, for highlight points, halos. Highlight points
 * never enter the triangulation and are drawn only as halos. The points list is also the lock for
 * the faces and the bounding box, so every change and every draw synchronizes on it.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.google.common.collect.Lists;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import eu.zenladex.gui.plot.series.surface3D.Surface3DSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphPoint;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.matrix.Delaunay;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.collections.api.tuple.primitive.FloatFloatPair;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.picking.PickingSupport;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

public class Surface extends AbstractDrawable {

	/**
	 * Gray at alpha 0.2, used in two ways: as a marker that point colours are compared against
	 * exactly, and as the colour that opaque mode draws.
	 */
	private static final RGBA OPAQUE_COLOR = RGBA.fromRGB(RGB.gray(), 0.2f);

	/**
	 * The parent graph is read at draw time for its scaling and clipped domain.
	 */
	public Surface(Cartesian3DGraph graph, Surface3DSeriesProperties properties) {
		parent = graph;
		this.properties = properties;
		bbox = new BoundingBox3d();
	}

	/**
	 * Clears points, faces and bounds together, so the faces never refer to points that have been
	 * removed.
	 */
	public void clearPoints() {
		synchronized (points) {
			points.clear();
			faces.clear();
			bbox.reset();
		}
	}

	/**
	 * A highlight point is left out of triangulation anyway, so adding one skips the rebuild; it
	 * still enlarges the bounding box.
	 */
	public void add(Cartesian3DGraphPoint point) {
		synchronized (points) {
			points.add(point);
			bbox.add(point);
			if (!point.isHighlight())
				triangulate();
		}
	}

	/**
	 * Triangulates once after the whole batch instead of once per point.
	 */
	public void add(Iterable<? extends Cartesian3DGraphPoint> newPoints) {
		synchronized (points) {
			for (Cartesian3DGraphPoint p : newPoints) {
				points.add(p);
				bbox.add(p);
			}
			triangulate();
		}
	}

	/**
	 * The lock is reentrant, so the nested calls that also lock the points list do not block.
	 */
	public void set(Iterable<? extends Cartesian3DGraphPoint> newPoints) {
		synchronized (points) {
			clearPoints();
			add(newPoints);
		}
	}

	/**
	 * Faces are rebuilt from all points, so every current face is registered here, not only the
	 * new ones; a null picker skips registration.
	 */
	public void add(Iterable<? extends Cartesian3DGraphPoint> newPoints, PickingSupport picker) {
		synchronized (points) {
			add(newPoints);
			if (picker != null) {
				for (Triangle f : faces)
					picker.registerPickableObject(f, f);
			}
		}
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	/**
	 * Replaces the faces from scratch; with fewer than three non-highlight points the surface ends
	 * up with no faces.
	 */
	private void triangulate() {
		synchronized (points) {
			faces.clear();

			List<Cartesian3DGraphPoint> realPoints = points.stream().filter(PointStrip.IS_NOT_HIGHLIGHT_POINT).collect(Collectors.toList());
			faces.addAll(triangulate(realPoints));
		}
	}

	/**
	 * Rewrites each point's coordinates in place; the faces hold the same Point objects, so they
	 * follow without a new triangulation.
	 */
	@Override
	public void applyGeometryTransform(Transform transform) {
		synchronized (points) {
			for (Point p : points)
				p.xyz = transform.compute(p.xyz);
			updateBounds();
		}
	}

	/**
	 * Rebuilds the box from every point, highlight points included.
	 */
	public void updateBounds() {
		bbox.reset();
		synchronized (points) {
			for (Point p : points)
				bbox.add(p);
		}
	}

	@Override
	public void draw(GL gl, GLU glu, Camera cam) {
		doTransform(gl, glu, cam);

		final GL2 gl2 = gl.getGL2();

		// Remembers whether offset fill was already on so it can be restored at the end; the
		// offset pushes filled faces back in depth so wireframe lines at the same depth stay
		// visible.
		boolean offsetFill = gl2.glIsEnabled(GL2.GL_POLYGON_OFFSET_FILL);
		if (!offsetFill)
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
		gl2.glPolygonOffset(1f, 1f);

		boolean checkDepth = gl2.glIsEnabled(GL.GL_DEPTH_TEST);
		if (!checkDepth)
			gl2.glEnable(GL.GL_DEPTH_TEST);

		// These depend only on the camera and the GL state, so they are computed before the lock
		// is taken.
		List<Coord3d> haloPoints = PointStrip.computeHaloPoints(cam);
		Coord3d scaling = parent.getScaling();
		BoundingBox3d clippedDomain = parent.getClippedDomain();
		float worldRadiusUnit = PointStrip.getWorldRadiusUnit(gl2, cam, scaling);
		FloatFloatPair pointSizeRange = JZYUtils.getPointSizeRange(gl2);
		float maxPointSize = pointSizeRange.getTwo();

		// The order matters: faces, wireframe, points, and halos last so they sit over the rest.
		synchronized (points) {
			drawFaces(gl2);
			drawLines(gl2);
			drawPoints(gl2);

			// Thick halo with depth test, then a thin one drawn on top of everything
			float haloLineWidth = 3.5f;
			drawHalo(gl2, haloPoints, scaling, clippedDomain, worldRadiusUnit, maxPointSize, haloLineWidth);
			// The thin second halo is drawn with depth testing off so it shows through surfaces;
			// depth testing is turned back on so the restore below sees the state it expects.
			gl.glDisable(GL.GL_DEPTH_TEST);
			haloLineWidth = 1f;
			drawHalo(gl2, haloPoints, scaling, clippedDomain, worldRadiusUnit, maxPointSize, haloLineWidth);

			gl.glEnable(GL.GL_DEPTH_TEST);
		}

		if (!checkDepth)
			gl2.glDisable(GL.GL_DEPTH_TEST);
		if (!offsetFill)
			gl2.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
	}

	/**
	 * Only highlight points with a valid width that lie inside the clipped domain get a halo. All
	 * six clip planes are switched off while halos are drawn, and only those that were on are
	 * switched back on. The halo width is the point width capped at the GL maximum plus 6: a width
	 * of 20 with a maximum of 10 gives 16.
	 */
	private void drawHalo(GL2 gl, List<Coord3d> haloPoints, Coord3d scaling, BoundingBox3d clippedDomain, float worldRadiusUnit, float maxPointSize, float haloLineWidth) {
		if (properties.isPointVisible()) {
			boolean clip0 = gl.glIsEnabled(GL2.GL_CLIP_PLANE0);
			gl.glDisable(GL2.GL_CLIP_PLANE0);
			boolean clip1 = gl.glIsEnabled(GL2.GL_CLIP_PLANE1);
			gl.glDisable(GL2.GL_CLIP_PLANE1);
			boolean clip2 = gl.glIsEnabled(GL2.GL_CLIP_PLANE2);
			gl.glDisable(GL2.GL_CLIP_PLANE2);
			boolean clip3 = gl.glIsEnabled(GL2.GL_CLIP_PLANE3);
			gl.glDisable(GL2.GL_CLIP_PLANE3);
			boolean clip4 = gl.glIsEnabled(GL2.GL_CLIP_PLANE4);
			gl.glDisable(GL2.GL_CLIP_PLANE4);
			boolean clip5 = gl.glIsEnabled(GL2.GL_CLIP_PLANE5);
			gl.glDisable(GL2.GL_CLIP_PLANE5);

			Predicate<Cartesian3DGraphPoint> withinBounds = p -> clippedDomain.contains(new BoundingBox3d(Collections.singletonList(p.xyz)));
			points.stream().filter(PointStrip.HAS_VALID_WIDTH).filter(withinBounds).filter(PointStrip.IS_HIGHLIGHT_POINT).forEach(p -> {
				float width = Math.min(p.width, maxPointSize) + 6;
				PointStrip.drawHalo(gl, haloPoints, p, width, scaling, worldRadiusUnit, haloLineWidth);
			});

			if (clip0)
				gl.glEnable(GL2.GL_CLIP_PLANE0);
			if (clip1)
				gl.glEnable(GL2.GL_CLIP_PLANE1);
			if (clip2)
				gl.glEnable(GL2.GL_CLIP_PLANE2);
			if (clip3)
				gl.glEnable(GL2.GL_CLIP_PLANE3);
			if (clip4)
				gl.glEnable(GL2.GL_CLIP_PLANE4);
			if (clip5)
				gl.glEnable(GL2.GL_CLIP_PLANE5);
		}
	}

	/**
	 * Each point gets its own glBegin/glEnd because glPointSize may not change inside one. A point
	 * whose RGBA exactly equals OPAQUE_COLOR keeps that gray in opaque mode. Every other point is
	 * drawn in the series point colour at alpha 1, ignoring its own colour.
	 */
	private void drawPoints(GL2 gl) {
		if (properties.isPointVisible()) {
			RGB pointColor = properties.getPointColor();
			points.stream().filter(PointStrip.HAS_VALID_WIDTH).filter(PointStrip.IS_NOT_HIGHLIGHT_POINT).forEach(p -> {
				gl.glPointSize(p.width);
				gl.glBegin(GL.GL_POINTS);
				if (opaque && p.rgb.r == OPAQUE_COLOR.getRedFloat() && p.rgb.g == OPAQUE_COLOR.getGreenFloat() && p.rgb.b == OPAQUE_COLOR.getBlueFloat()
						&& p.rgb.a == OPAQUE_COLOR.getAlphaFloat())
					gl.glColor4f(OPAQUE_COLOR.getRedFloat(),
							OPAQUE_COLOR.getGreenFloat(),
							OPAQUE_COLOR.getBlueFloat(),
							OPAQUE_COLOR.getAlphaFloat());
				else
					gl.glColor4f(pointColor.getRedFloat(),
							pointColor.getGreenFloat(),
							pointColor.getBlueFloat(), 1);
				gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
				gl.glEnd();

			});

		}
	}

	/**
	 * Polygon mode LINE makes each triangle draw as its outline. Vertices 2 and 3 set a colour
	 * only when no wireframe colour is configured; otherwise they keep the colour set for vertex
	 * 1. So with opaque mode on and no wireframe colour, only the first vertex is gray.
	 */
	private void drawLines(GL2 gl) {
		if (properties.isWireframeVisible() && !faces.isEmpty()) {
			gl.glLineWidth(properties.getWireframeWidth());

			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);

			for (Triangle f : faces) {
				gl.glBegin(GL2.GL_TRIANGLES);

				Point p1 = f.getVertex1();
				if (opaque)
					gl.glColor4f(OPAQUE_COLOR.getRedFloat(),
							OPAQUE_COLOR.getGreenFloat(),
							OPAQUE_COLOR.getBlueFloat(),
							OPAQUE_COLOR.getAlphaFloat());
				else
					if (properties.getWireframeColor() == null)
						gl.glColor4f(p1.rgb.r, p1.rgb.g, p1.rgb.b, p1.rgb.a);
					else
						gl.glColor4f(properties.getWireframeColor().getRedFloat(),
								properties.getWireframeColor().getGreenFloat(),
								properties.getWireframeColor().getBlueFloat(), 1);
				gl.glVertex3f(p1.xyz.x, p1.xyz.y, p1.xyz.z);

				Point p2 = f.getVertex2();
				if (properties.getWireframeColor() == null)
					gl.glColor4f(p2.rgb.r, p2.rgb.g, p2.rgb.b, p2.rgb.a);
				gl.glVertex3f(p2.xyz.x, p2.xyz.y, p2.xyz.z);

				Point p3 = f.getVertex3();
				if (properties.getWireframeColor() == null)
					gl.glColor4f(p3.rgb.r, p3.rgb.g, p3.rgb.b, p3.rgb.a);
				gl.glVertex3f(p3.xyz.x, p3.xyz.y, p3.xyz.z);

				gl.glEnd();
			}
		}
	}

	/**
	 * FILL is set explicitly because drawLines leaves the polygon mode at LINE from the previous
	 * frame; each vertex takes its own point's colour.
	 */
	private void drawFaces(GL2 gl) {
		if (properties.isSurfaceVisible() && !faces.isEmpty()) {
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);

			for (Triangle f : faces) {
				gl.glBegin(GL2.GL_TRIANGLES);

				Point p1 = f.getVertex1();
				gl.glColor4f(p1.rgb.r, p1.rgb.g, p1.rgb.b, p1.rgb.a);
				gl.glVertex3f(p1.xyz.x, p1.xyz.y, p1.xyz.z);

				Point p2 = f.getVertex2();
				gl.glColor4f(p2.rgb.r, p2.rgb.g, p2.rgb.b, p2.rgb.a);
				gl.glVertex3f(p2.xyz.x, p2.xyz.y, p2.xyz.z);

				Point p3 = f.getVertex3();
				gl.glColor4f(p3.rgb.r, p3.rgb.g, p3.rgb.b, p3.rgb.a);
				gl.glVertex3f(p3.xyz.x, p3.xyz.y, p3.xyz.z);

				gl.glEnd();
			}
		}
	}

	/**
	 * Only x and y are passed to the triangulator, so z plays no part in choosing the triangles.
	 * Each row of the result indexes into the arrays, which follow the list order, so a row {0, 2,
	 * 1} becomes Triangle(points[0], points[2], points[1]). Fewer than three points give an empty
	 * immutable list.
	 */
	private static List<Triangle> triangulate(List<? extends Point> points) {
		if (points.size() > 2) {
			double[] x = new double[points.size()];
			double[] y = new double[points.size()];
			int i = 0;
			for (Point p : points) {
				x[i] = p.xyz.x;
				y[i] = p.xyz.y;
				i++;
			}
			Delaunay triangulator = new Delaunay(x, y);
			int[][] trias = triangulator.compute();

			return Arrays.stream(trias).map(tria -> new Triangle(points.get(tria[0]), points.get(tria[1]), points.get(tria[2]))).collect(Collectors.toList());
		}

		return Collections.emptyList();
	}

	private final Cartesian3DGraph parent;

	private final Surface3DSeriesProperties properties;

	/**
	 * Also serves as the lock for faces and the bounding box.
	 */
	private final List<Cartesian3DGraphPoint> points = Lists.newArrayList();

	/**
	 * Shares its Point instances with points.
	 */
	private final List<Triangle> faces = Lists.newArrayList();

	private boolean opaque = false;
}
