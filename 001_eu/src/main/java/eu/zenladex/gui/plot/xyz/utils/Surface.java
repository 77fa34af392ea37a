package eu.zenladex.gui.plot.xyz.utils;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.xyz.surface.XYZSurfaceSeriesProperties;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.matrix.Delaunay;

import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.picking.PickingSupport;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

/**
 * Drawable surface built from a Delaunay triangulation of the x/y coordinates
 * of its {@link Point}s. Faces, wireframe and points can be drawn, each
 * according to the series properties.
 * <br>
 * Each {@link Point} has a single color. The generated {@link Triangle}
 * objects can be registered for picking.
 * The opaque color is only used if the color of the {@link Point} corresponds
 * to it.
 */
public class Surface extends AbstractDrawable {
	
	/**
	 * The list also works as the lock for points, faces and bbox; every change and every draw
	 * synchronizes on it.
	 */
	protected final List<Point> points = Lists.newArrayList();

	/** The opaque color. */
	private final RGBA opaqueColor = RGBA.fromRGB(RGB.gray(),0.2f); // grey with alpha 0.2
	
	/** Whether the opaque color is used. */
	private boolean opaque = false;
	
	/** The properties. */
	private final XYZSurfaceSeriesProperties properties;

	/** the triangles of the surface. */
	protected final List<Triangle> faces = Lists.newArrayList();

	/** Builds a surface drawable for the provided series. */
	public Surface(XYZSurfaceSeriesProperties properties) {
		this.properties = properties;
		// The bounding box starts empty and grows as points are added.
		this.bbox = new BoundingBox3d();
	}
	
	public void clearPoints() {
		synchronized (points) {
			points.clear();
			faces.clear();
			bbox.reset();
		}
	}

	public void add(Point point) {
		synchronized (points) {
			points.add(point);
			bbox.add(point);
			// Each single add builds the whole triangulation again, so when many points are added
			// at once, the Iterable overload is cheaper.
			triangulate();
		}
	}
	
	public void add(Iterable<Point> newPoints) {
		synchronized (points) {
			for(Point p: newPoints){
				points.add(p);
				bbox.add(p);
			}
			triangulate();
		}
	}

	public void set(Iterable<Point> newPoints) {
		synchronized (points) {
			// Clearing and adding inside one lock means a draw never sees the surface empty
			// between the two steps.
			clearPoints();
			add(newPoints);
		}
	}

	public void add(Iterable<Point> newPoints, PickingSupport picker) {
		synchronized (points) {
			add(newPoints);
			if(picker != null) {
				for(Triangle f: faces) {
					// Only the triangles present after this add are registered; triangles made by
					// later calls are not registered.
					picker.registerPickableObject(f, f);
				}
			}
		}
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}
	
	/**
	 * Create surface as a set of triangles.
	 */
	protected void triangulate() {
		synchronized (points) {
			// The faces are cleared first, so with fewer than three points the surface has no
			// triangles.
			faces.clear();

			if (points.size() > 2) {
				double[] x = new double[points.size()];
				double[] y = new double[points.size()];
				int i = 0;
				for (Point p : points) {
					x[i] = p.xyz.x;
					y[i++] = p.xyz.y;
				}


				// Only x and y are triangulated, so points that share x and y but differ in z fall
				// on the same vertex position in the triangulation.
				Delaunay triangulator = new Delaunay(x, y);
				int[][] trias = triangulator.compute();
				for (int[] tria : trias) {
					// The triangulator returns indices into the x/y arrays, which follow the order
					// of the points list, so each index maps to the same Point.
					faces.add(new Triangle(points.get(tria[0]), points.get(tria[1]), points.get(tria[2])));
				}
			}
		}		
	}

	@Override
	public void applyGeometryTransform(Transform transform) {
		synchronized (points) {
			for (Point p : points) {
				// Coordinates are replaced in place; the triangles share these Point objects, so
				// they follow the change without being built again.
				p.xyz = transform.compute(p.xyz);
			}

			updateBounds();
		}
	}

	@Override
	public void updateBounds() {
		// The reset happens outside the lock, so a concurrent add can update bbox between the
		// reset and the rebuild.
		this.bbox.reset();
		synchronized (points) {
			for (Point p : points) {
				bbox.add(p);
			}			
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see org.jzy3d.plot3d.primitives.AbstractDrawable#draw(javax.media.opengl.GL, javax.media.opengl.glu.GLU, org.jzy3d.plot3d.rendering.view.Camera)
	 */
	@Override
	public void draw(GL gl, GLU glu, Camera cam) {
		doTransform(gl, glu, cam);
	
		GL2 gl2 = gl.getGL2();
		// The polygon offset pushes the filled faces back in depth so that the wireframe edges
		// drawn over them stay visible; both settings are put back only if this method turned them
		// on.
		boolean offsetFill = gl2.glIsEnabled(GL2.GL_POLYGON_OFFSET_FILL);
		if(!offsetFill)
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
		gl2.glPolygonOffset(1.0f, 1.0f);

		boolean checkDepth = gl2.glIsEnabled(GL2.GL_DEPTH_TEST);
		if(!checkDepth)
			gl.glEnable(GL2.GL_DEPTH_TEST);

		synchronized (points) {
			
			// draw triangles
			drawFaces(gl.getGL2());
			// draw triangles borders
			drawLines(gl.getGL2());
			// draw points
			drawPoints(gl.getGL2());
		}			
		if(!checkDepth)
			gl.glDisable(GL2.GL_DEPTH_TEST);
		if(!offsetFill)
			gl.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
	}

	/**
	 * Draw points.
	 *
	 * @param gl the gl
	 */
	protected void drawPoints(GL2 gl) {
		if(properties.isPointVisible()) {
			// When opaque is set, a point whose color equals the opaque gray exactly keeps that
			// gray; every other point uses the series point color at full alpha.
			gl.glPointSize(properties.getPointWidth());
			
			// plot each point
			for (Point p : points) {
				gl.glBegin(GL.GL_POINTS);

				// use opaque color
				if (opaque && p.rgb.r == this.opaqueColor.getRedFloat() && p.rgb.g == this.opaqueColor.getGreenFloat()
						&& p.rgb.b == this.opaqueColor.getBlueFloat() && p.rgb.a == this.opaqueColor.getAlphaFloat())
					gl.glColor4f(this.opaqueColor.getRedFloat(), this.opaqueColor.getGreenFloat(), this.opaqueColor.getBlueFloat(),
							this.opaqueColor.getAlphaFloat());

				// use specific point color
				else
					gl.glColor4f(properties.getPointColor().getRedFloat(), properties.getPointColor().getGreenFloat(), properties
							.getPointColor().getBlueFloat(), 1f);
				
				gl.glVertex3f(p.xyz.x, p.xyz.y, p.xyz.z);
				gl.glEnd();
			}
		}
	}
	
	/**
	 * Draw the triangles' wireframe.
	 *
	 * @param gl the gl
	 */
	protected void drawLines( GL2 gl ) {
		// draw wireframe
		if(properties.isWireframeVisible() && !faces.isEmpty()) {
			gl.glLineWidth(properties.getWireframeWidth());
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
			for(Triangle f: faces) {
				gl.glBegin( GL.GL_TRIANGLES );
				Point p1 = f.getVertex1();

				// In opaque mode only the first vertex is set to gray; the other two keep that
				// color only while no wireframe color is given.
				if (opaque)
					gl.glColor4f(this.opaqueColor.getRedFloat(), this.opaqueColor.getGreenFloat(), this.opaqueColor.getBlueFloat(),
							this.opaqueColor.getAlphaFloat());
				else if(properties.getWireframeColor() == null)
					gl.glColor4f(p1.rgb.r, p1.rgb.g, p1.rgb.b, p1.rgb.a);
				else
					gl.glColor4f(properties.getWireframeColor().getRedFloat(), properties.getWireframeColor().getGreenFloat(), properties.getWireframeColor().getBlueFloat(), 1f);

				gl.glVertex3f( p1.xyz.x, p1.xyz.y, p1.xyz.z );

				Point p2 = f.getVertex2();
				// With no wireframe color given, the edges blend the colors of the vertices.
				if(properties.getWireframeColor() == null)
					gl.glColor4f(p2.rgb.r, p2.rgb.g, p2.rgb.b, p2.rgb.a);
				gl.glVertex3f( p2.xyz.x, p2.xyz.y, p2.xyz.z );

				Point p3 = f.getVertex3();
				if(properties.getWireframeColor() == null)
					gl.glColor4f(p3.rgb.r, p3.rgb.g, p3.rgb.b, p3.rgb.a);
				gl.glVertex3f( p3.xyz.x, p3.xyz.y, p3.xyz.z );

				gl.glEnd();
			}			
		}
	}
	
	/**
	 * Draw faces.
	 *
	 * @param gl the gl
	 */
	protected void drawFaces( GL2 gl ) {
		// draw triangles
		if(properties.isSurfaceVisible() && !faces.isEmpty()) {
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
			for(Triangle f: faces) {
				gl.glBegin( GL.GL_TRIANGLES );
				Point p1 = f.getVertex1();
								
				// The face colors always come from the points themselves, whatever the opaque flag
				// is.
				gl.glColor4f(p1.rgb.r, p1.rgb.g, p1.rgb.b, p1.rgb.a);
				gl.glVertex3f( p1.xyz.x, p1.xyz.y, p1.xyz.z );

				Point p2 = f.getVertex2();

				gl.glColor4f(p2.rgb.r, p2.rgb.g, p2.rgb.b, p2.rgb.a);
				gl.glVertex3f( p2.xyz.x, p2.xyz.y, p2.xyz.z );

				Point p3 = f.getVertex3();
				gl.glColor4f(p3.rgb.r, p3.rgb.g, p3.rgb.b, p3.rgb.a);
				gl.glVertex3f( p3.xyz.x, p3.xyz.y, p3.xyz.z );

				gl.glEnd();
			}
		}
	}
}
