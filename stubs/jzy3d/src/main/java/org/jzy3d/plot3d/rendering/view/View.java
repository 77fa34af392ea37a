/*
 * Stand-in for org.jzy3d.plot3d.rendering.view.View (jzy3d, served by no reachable registry):
 * written from its callers in this project; only the members they use. No 3D renderer is rebuilt:
 * the view keeps the drawables' scene, bounds, view point and camera settings, and on each frame
 * lets the drawables issue their GL calls to a software GL (SoftwareGL) that only keeps matrix and
 * enable state and records what is drawn; the view then paints a simple projection of it (flat
 * points, lines and polygons, farthest first) on the plain SWT canvas, with the axis box, its tick
 * labels and the 2D overlay. Matrices read back through getCurrentGL() match that projection, so
 * picking code built on them works.
 */
package org.jzy3d.plot3d.rendering.view;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.math.FloatUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.jzy3d.chart.factories.IChartComponentFactory;
import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.axes.AxeBox;
import org.jzy3d.plot3d.primitives.axes.layout.IAxeLayout;
import org.jzy3d.plot3d.primitives.axes.layout.renderers.ITickRenderer;
import org.jzy3d.plot3d.rendering.canvas.ICanvas;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.modes.CameraMode;
import org.jzy3d.plot3d.transform.Scale;
import org.jzy3d.plot3d.transform.Transform;

/**
 * Shows a scene on a canvas from a view point.
 * <p>
 * The view point is given in polar form: x is the azimuth (rotation around z), y the elevation
 * and z a distance factor. The scene is scaled so every axis of the bounds spans as much as the x
 * axis ({@link #getLastViewScaling()}); the camera looks at the centre of the scaled bounds. The
 * projection (orthographic) holds the camera look-at, the model-view the scaling.
 */
public class View {

	private static final int TICK_COUNT = 5;
	private static final int LABEL_GAP = 6;

	protected final Scene scene;
	protected final ICanvas canvas;
	protected final Quality quality;
	/** The 2D layer painted over the scene; sized to the canvas before each overlay pass. */
	protected Overlay overlay = new Overlay(1, 1);

	private final AxeBox axe;
	private final Camera camera = new Camera();
	private final SoftwareGL gl = new SoftwareGL();
	private final SoftwareGLContext context;

	private CameraMode cameraMode = CameraMode.ORTHOGONAL;
	private boolean axeBoxDisplayed = true;
	private Coord3d viewPoint = new Coord3d(Math.PI / 3, Math.PI / 3, 1);
	private BoundingBox3d manualBounds;
	private Color backgroundColor = new Color(1f, 1f, 1f, 1f);

	private Coord3d lastViewScaling = new Coord3d(1f, 1f, 1f);
	private BoundingBox3d bounds = new BoundingBox3d(0f, 1f, 0f, 1f, 0f, 1f);
	private final float[] projection = FloatUtil.makeIdentity(new float[16]);
	private final float[] sceneModelview = FloatUtil.makeIdentity(new float[16]);
	private int width = 1;
	private int height = 1;

	public View(final IChartComponentFactory factory, final Scene scene, final ICanvas canvas, final Quality quality) {
		this.scene = scene;
		this.canvas = canvas;
		this.quality = quality;
		this.context = new SoftwareGLContext(this.gl.getGL());
		this.gl.setContext(this.context);
		this.axe = factory.newAxe(new BoundingBox3d(this.bounds), this);
		scene.getGraph().addUpdateListener(this::shoot);
	}

	// --- Settings

	public Camera getCamera() {
		return this.camera;
	}

	public AxeBox getAxe() {
		return this.axe;
	}

	/**
	 * The mode is stored but never read here: updateCamera always builds an orthographic
	 * projection, where jzy3d also offers a perspective one.
	 */
	public void setCameraMode(final CameraMode mode) {
		this.cameraMode = mode;
	}

	public void setAxeBoxDisplayed(final boolean displayed) {
		this.axeBoxDisplayed = displayed;
	}

	public void setBackgroundColor(final Color color) {
		this.backgroundColor = color;
	}

	/** Sets the view point (see class comment) and renders again. */
	public void setViewPoint(final Coord3d polar) {
		setViewPoint(polar, true);
	}

	/**
	 * Sets the view point (see class comment).
	 *
	 * @param updateView
	 *            true to render again at once
	 */
	public void setViewPoint(final Coord3d polar, final boolean updateView) {
		this.viewPoint = polar.clone();
		if (updateView)
			shoot();
	}

	/**
	 * Fixes the shown bounds; null goes back to the bounds of the scene's drawables. The view is
	 * rendered again.
	 */
	public void setBoundManual(final BoundingBox3d bounds) {
		this.manualBounds = bounds == null ? null : new BoundingBox3d(bounds);
		shoot();
	}

	/**
	 * @return the shown bounds: the manual ones when set, otherwise those of the scene's drawables
	 *         (the unit box when there is none)
	 */
	public BoundingBox3d getBounds() {
		if (this.manualBounds != null && this.manualBounds.valid())
			return new BoundingBox3d(this.manualBounds);
		final BoundingBox3d sceneBounds = this.scene.getGraph().getBounds();
		return sceneBounds.valid() ? sceneBounds : new BoundingBox3d(0f, 1f, 0f, 1f, 0f, 1f);
	}

	/**
	 * @return the scaling applied to the scene so each axis of the bounds spans as much as x: (1,
	 *         xRange / yRange, xRange / zRange); an axis of no finite positive range is not scaled
	 */
	public Coord3d getLastViewScaling() {
		return this.lastViewScaling.clone();
	}

	// --- GL access

	/**
	 * Makes the view's GL context current on this thread and returns its GL, holding the matrices
	 * of the last frame (projection with the camera, model-view with the scaling). Callers release
	 * the context with {@code getCurrentContext().release()}.
	 */
	public synchronized GL getCurrentGL() {
		updateCamera(this.width, this.height);
		this.gl.reset(this.width, this.height, this.projection, this.sceneModelview);
		this.context.makeCurrent();
		return this.gl.getGL();
	}

	public GLContext getCurrentContext() {
		return this.context;
	}

	/**
	 * @return the point, in data coordinates, under the window position (y measured from the
	 *         bottom) on the near side of the scene; null when the projection cannot be inverted
	 */
	public synchronized Coord3d projectMouse(final int x, final int y) {
		updateCamera(this.width, this.height);
		final float[] obj = new float[3];
		final boolean ok = FloatUtil.mapWinToObjCoords(x, y, 0f, this.sceneModelview, 0, this.projection, 0,
				new int[] { 0, 0, this.width, this.height }, 0, obj, 0, new float[16], new float[16]);
		return ok && Float.isFinite(obj[0]) && Float.isFinite(obj[1]) && Float.isFinite(obj[2]) ? new Coord3d(obj)
				: null;
	}

	// --- Rendering

	/** Asks the canvas for a new frame. */
	public void shoot() {
		this.canvas.forceRepaint();
	}

	/**
	 * Draws the scene graph. The model-view holds the view scaling when this is called.
	 */
	public void renderSceneGraph(final GL gl, final GLU glu, final boolean light) {
		// The light flag is ignored in this stub, while jzy3d applies the scene's lights when it
		// is true.
		this.scene.getGraph().setTransform(new Transform(new Scale(this.lastViewScaling)));
		this.scene.getGraph().draw(gl, glu, this.camera);
	}

	/**
	 * Draws 2D content over the scene on {@link #overlay}; this view has none of its own.
	 */
	public void renderOverlay(final GL gl, final ViewportConfiguration viewport) {
	}

	/**
	 * Paints one frame on the graphics context: background, axis box with its labels, scene and
	 * overlay. Runs on the display thread.
	 */
	public synchronized void paint(final GC gc, final int width, final int height) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		updateCamera(this.width, this.height);

		final org.eclipse.swt.graphics.Color bg = swtColor(this.backgroundColor);
		gc.setAlpha(255);
		gc.setBackground(bg);
		gc.fillRectangle(0, 0, this.width, this.height);
		gc.setAntialias(this.quality.isSmooth() ? SWT.ON : SWT.OFF);

		final GL2 gl2 = this.gl.getGL();
		this.context.makeCurrent();
		try {
			if (this.axeBoxDisplayed) {
				this.gl.reset(this.width, this.height, this.projection, this.sceneModelview);
				this.axe.draw(gl2, null, this.camera);
				paintPrimitives(gc, this.gl.getPrimitives());
				paintAxisLabels(gc);
			}

			this.gl.reset(this.width, this.height, this.projection, this.sceneModelview);
			gl2.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
			try {
				renderSceneGraph(gl2, null, true);
			} catch (final RuntimeException e) {
				// what was drawn before the failure is still painted
			}
			paintPrimitives(gc, this.gl.getPrimitives());

			this.overlay.setSize(this.width, this.height);
			this.gl.reset(this.width, this.height, this.projection, this.sceneModelview);
			renderOverlay(gl2, new ViewportConfiguration(this.width, this.height, 0, 0));
			paintOverlay(gc);
		} finally {
			this.gl.reset(this.width, this.height, this.projection, this.sceneModelview);
			this.context.release();
		}
	}

	/**
	 * Computes the scaling, camera and projection for the current bounds and view point.
	 */
	private void updateCamera(final int width, final int height) {
		this.bounds = getBounds();
		this.axe.setAxe(new BoundingBox3d(this.bounds));

		final float xr = this.bounds.getXRange().getRange();
		final float yr = this.bounds.getYRange().getRange();
		final float zr = this.bounds.getZRange().getRange();
		this.lastViewScaling = new Coord3d(1f, ratio(xr, yr), ratio(xr, zr));

		final Coord3d s = this.lastViewScaling;
		final Coord3d c = this.bounds.getCenter();
		final Coord3d target = new Coord3d(c.x * s.x, c.y * s.y, c.z * s.z);
		final float sx = usable(xr) * s.x;
		final float sy = usable(yr) * s.y;
		final float sz = usable(zr) * s.z;
		float radius = (float) Math.sqrt(sx * sx + sy * sy + sz * sz) / 2f;
		if (!(radius > 0f) || !Float.isFinite(radius))
			radius = 1f;

		final double azimuth = this.viewPoint.x;
		final double elevation = this.viewPoint.y;
		final float factor = this.viewPoint.z > 0f ? this.viewPoint.z : 1f;
		final float distance = 2f * radius * factor;
		final Coord3d direction = new Coord3d(Math.cos(elevation) * Math.cos(azimuth),
				Math.cos(elevation) * Math.sin(azimuth), Math.sin(elevation));
		final Coord3d eye = new Coord3d(target.x + direction.x * distance, target.y + direction.y * distance,
				target.z + direction.z * distance);
		// Tangent towards growing elevation: never parallel to the viewing direction.
		final Coord3d up = new Coord3d(-Math.sin(elevation) * Math.cos(azimuth),
				-Math.sin(elevation) * Math.sin(azimuth), Math.cos(elevation));
		this.camera.set(eye, target, up);

		// Orthographic volume holding the whole box, with a margin for the axis labels.
		final float half = radius * 1.25f;
		final float aspect = (float) width / (float) height;
		final float halfWidth = aspect >= 1f ? half * aspect : half;
		final float halfHeight = aspect >= 1f ? half : half / aspect;
		final float[] ortho = FloatUtil.makeOrtho(new float[16], 0, true, -halfWidth, halfWidth, -halfHeight,
				halfHeight, distance - 2f * radius, distance + 2f * radius);
		final float[] lookAt = FloatUtil.makeLookAt(new float[16], 0, eye.toArray(), 0, target.toArray(), 0,
				up.toArray(), 0, new float[16]);
		System.arraycopy(FloatUtil.multMatrix(ortho, lookAt), 0, this.projection, 0, 16);
		FloatUtil.makeScale(this.sceneModelview, true, s.x, s.y, s.z);
	}

	/** @return reference / range, or 1 when that is not a finite positive number */
	private static float ratio(final float reference, final float range) {
		final float r = usable(reference) / usable(range);
		return r > 0f && Float.isFinite(r) ? r : 1f;
	}

	private static float usable(final float range) {
		return range > 0f && Float.isFinite(range) ? range : 1f;
	}

	/** @return window position (SWT orientation) of a point in data coordinates, or null */
	private float[] toScreen(final float x, final float y, final float z) {
		final float[] win = new float[3];
		final float[] mvp = FloatUtil.multMatrix(this.projection, this.sceneModelview, new float[16]);
		if (!FloatUtil.mapObjToWinCoords(x, y, z, mvp, new int[] { 0, 0, this.width, this.height }, 0, win, 0,
				new float[4], new float[4]))
			return null;
		return new float[] { win[0], this.height - win[1] };
	}

	private void paintPrimitives(final GC gc, final List<SoftwareGL.Primitive> primitives) {
		final List<SoftwareGL.Primitive> ordered = new ArrayList<>(primitives);
		if (this.quality.isDepthActivated())
			// Farthest first, so nearer primitives cover them (stable for equal depths).
			ordered.sort(Comparator.comparingDouble((SoftwareGL.Primitive p) -> p.depth).reversed());
		for (final SoftwareGL.Primitive p : ordered) {
			final org.eclipse.swt.graphics.Color color = swtColor(p.rgba[0], p.rgba[1], p.rgba[2]);
			gc.setAlpha(this.quality.isAlphaActivated() ? clamp(p.rgba[3]) : 255);
			switch (p.kind) {
			case POINT: {
				final int d = Math.max(1, Math.round(p.size));
				gc.setBackground(color);
				gc.fillOval(Math.round(p.xs[0] - d / 2f), Math.round(p.ys[0] - d / 2f), d, d);
				break;
			}
			case LINE:
				gc.setForeground(color);
				gc.setLineWidth(Math.max(1, Math.round(p.size)));
				gc.drawLine(Math.round(p.xs[0]), Math.round(p.ys[0]), Math.round(p.xs[1]), Math.round(p.ys[1]));
				break;
			case POLYGON:
				gc.setBackground(color);
				gc.fillPolygon(polygon(p));
				break;
			case POLYGON_OUTLINE:
				gc.setForeground(color);
				gc.setLineWidth(Math.max(1, Math.round(p.size)));
				gc.drawPolygon(polygon(p));
				break;
			default:
				break;
			}
		}
		gc.setAlpha(255);
		gc.setLineWidth(1);
	}

	private static int[] polygon(final SoftwareGL.Primitive p) {
		final int[] points = new int[p.xs.length * 2];
		for (int i = 0; i < p.xs.length; i++) {
			points[2 * i] = Math.round(p.xs[i]);
			points[2 * i + 1] = Math.round(p.ys[i]);
		}
		return points;
	}

	/**
	 * Paints tick labels and axis names along three box edges: x and y on the bottom edges nearest
	 * the camera, z on the vertical edge at the near x and far y corner.
	 */
	private void paintAxisLabels(final GC gc) {
		final BoundingBox3d b = this.bounds;
		final Coord3d s = this.lastViewScaling;
		final Coord3d eye = this.camera.getEye();
		final Coord3d c = b.getCenter();
		final float nearX = eye.x / s.x >= c.x ? b.getXmax() : b.getXmin();
		final float nearY = eye.y / s.y >= c.y ? b.getYmax() : b.getYmin();
		final float farY = eye.y / s.y >= c.y ? b.getYmin() : b.getYmax();
		final float[] center = toScreen(c.x, c.y, c.z);
		if (center == null)
			return;
		final IAxeLayout layout = this.axe.getLayout();

		paintAxis(gc, center, 0, b.getXmin(), b.getXmax(), new float[] { 0f, nearY, b.getZmin() },
				layout.getXTickRenderer(), layout.getXTickColor(), layout.getXAxeLabel());
		paintAxis(gc, center, 1, b.getYmin(), b.getYmax(), new float[] { nearX, 0f, b.getZmin() },
				layout.getYTickRenderer(), layout.getYTickColor(), layout.getYAxeLabel());
		paintAxis(gc, center, 2, b.getZmin(), b.getZmax(), new float[] { nearX, farY, 0f },
				layout.getZTickRenderer(), layout.getZTickColor(), layout.getZAxeLabel());
	}

	private void paintAxis(final GC gc, final float[] center, final int axis, final float min, final float max,
			final float[] edge, final ITickRenderer renderer, final Color color, final String name) {
		final float range = max - min;
		if (!(range > 0f) || !Float.isFinite(range))
			return;
		gc.setForeground(swtColor(color));
		final double step = niceStep(range / TICK_COUNT);
		for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
			final float[] pos = edge.clone();
			pos[axis] = (float) v;
			String text;
			try {
				text = renderer != null ? renderer.format(v) : String.valueOf(v);
			} catch (final RuntimeException e) {
				text = String.valueOf(v);
			}
			paintLabel(gc, center, pos, text, 1);
		}
		if (name != null && !name.isEmpty()) {
			final float[] pos = edge.clone();
			pos[axis] = (min + max) / 2f;
			paintLabel(gc, center, pos, name, 3);
		}
	}

	/** Paints the text beside the projected point, pushed away from the projected box centre. */
	private void paintLabel(final GC gc, final float[] center, final float[] point, final String text,
			final int distance) {
		final float[] p = toScreen(point[0], point[1], point[2]);
		if (p == null || text == null)
			return;
		final Point extent = gc.textExtent(text);
		float dx = p[0] - center[0];
		float dy = p[1] - center[1];
		final float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length > 0f) {
			dx /= length;
			dy /= length;
		}
		final float push = distance * LABEL_GAP + Math.max(extent.x, extent.y) / 2f;
		gc.drawText(text, Math.round(p[0] + dx * push - extent.x / 2f), Math.round(p[1] + dy * push - extent.y / 2f),
				true);
	}

	/** @return 1, 2 or 5 times a power of ten, near the raw step */
	private static double niceStep(final double raw) {
		final double exponent = Math.floor(Math.log10(raw));
		final double magnitude = Math.pow(10, exponent);
		final double fraction = raw / magnitude;
		final double nice = fraction < 1.5 ? 1 : fraction < 3 ? 2 : fraction < 7 ? 5 : 10;
		return nice * magnitude;
	}

	/** Paints the shown area of the overlay over the frame, honouring its transparency. */
	private void paintOverlay(final GC gc) {
		final Rectangle area = this.overlay.getShownArea();
		if (area == null)
			return;
		final BufferedImage image = this.overlay.getImage();
		final ImageData data = new ImageData(area.width, area.height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		final int[] argb = image.getRGB(area.x, area.y, area.width, area.height, null, 0, area.width);
		final byte[] alpha = new byte[argb.length];
		for (int i = 0; i < argb.length; i++)
			alpha[i] = (byte) (argb[i] >>> 24);
		for (int y = 0; y < area.height; y++)
			data.setPixels(0, y, area.width, argb, y * area.width);
		data.alphaData = alpha;
		final Image swtImage = new Image(gc.getDevice(), data);
		try {
			gc.drawImage(swtImage, area.x, area.y);
		} finally {
			swtImage.dispose();
		}
	}

	private static org.eclipse.swt.graphics.Color swtColor(final Color color) {
		return swtColor(color.r, color.g, color.b);
	}

	private static org.eclipse.swt.graphics.Color swtColor(final float r, final float g, final float b) {
		return new org.eclipse.swt.graphics.Color(clamp(r), clamp(g), clamp(b));
	}

	private static int clamp(final float channel) {
		return Math.max(0, Math.min(255, Math.round(channel * 255f)));
	}
}
