/*
 * Shows a 3D Cartesian plot inside an SWT composite using jzy3d, with a chart built by a custom
 * factory. The factory's view draws annotation leader lines into the GL scene and paints the
 * legend, annotation images and sketch layer as a transparent 2D overlay. Three boxes hold the
 * domain state. The input domain is the union of series bounds, or the unit cube when there are
 * none. The manual domain is null or holds NaN on axes left automatic. The effective domain merges
 * the two, and its "domain" events move the view bound and write back into the axis properties.
 * Property listeners registered on the chain restyle the axes and repaint when graph or axis
 * properties change.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.math.FloatUtil;
import com.jogamp.opengl.util.texture.TextureData;

import eu.zenladex.gui.plot.IGraphWithTooltips;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationMouseListener;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.GraphWithSeries;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.ZenlaDexTickRenderer;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.JZYUtils;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.UnClipper;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.model.PropertyListeners;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jzy3d.chart.ChartView;
import org.jzy3d.chart.SWTChart;
import org.jzy3d.chart.Settings;
import org.jzy3d.chart.factories.SWTChartComponentFactory;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.axes.AxeBox;
import org.jzy3d.plot3d.primitives.axes.layout.IAxeLayout;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;
import org.jzy3d.plot3d.rendering.canvas.ICanvas;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Graph;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.rendering.view.View;
import org.jzy3d.plot3d.rendering.view.ViewportConfiguration;
import org.jzy3d.plot3d.rendering.view.modes.CameraMode;
import org.jzy3d.plot3d.transform.Scale;
import org.jzy3d.plot3d.transform.Transform;

public class Cartesian3DGraph extends GraphWithSeries<ICartesian3DSeries<?, ?, ?>>
		implements IWithProperties<Cartesian3DGraphProperties>, IGraphWithTooltips {

	static {
		// Runs once when the class loads, so hardware acceleration is set before any chart in the
		// process is created.
		Settings.getInstance().setHardwareAccelerated(true);
	}

	/**
	 * Shared unit cube used when no series reports a valid bound. calculateDomain can return this
	 * same instance as the domain, so mutating a returned domain would change it for every graph.
	 */
	private static final BoundingBox3d DEFAULT_INPUT = new BoundingBox3d(0L, 1L, 0L, 1L, 0L, 1L);

	private final Cartesian3DGraphProperties graphProperties;

	/**
	 * Current camera view point as (azimuth, inclination, distance). The constructor starts it at
	 * (π/3, π/3, 1).
	 */
	protected Coord3d viewPoint;

	/**
	 * Effective domain produced by calculateDomain. It stays null until syncScale calls
	 * setManualDomain near the end of construction.
	 */
	protected BoundingBox3d domain;
	protected BoundingBox3d inputDomain = DEFAULT_INPUT;
	/**
	 * Null means every axis is automatic. Otherwise an axis is automatic when either its min or
	 * its max is NaN.
	 */
	protected BoundingBox3d manualDomain;

	protected final SWTChart jzyChart;
	protected final View jzyView;

	protected final UnClipper unclipper;
	/**
	 * Per-axis fractions of the domain, starting at 0..1. setClipping changes this instance in
	 * place instead of replacing it, so the box handed to setupClipping is the one that changes.
	 */
	protected final BoundingBox3d clippingBox = new BoundingBox3d(0L, 1L, 0L, 1L, 0L, 1L);

	protected final Graph jzyGraph;

	private final Cartesian3DGraphLegend legend;
	private final Cartesian3DSketchLayer sketchLayer;

	public Cartesian3DGraph(final Composite parent) {
		this(parent, new Cartesian3DGraphProperties());
	}

	/**
	 * Order matters here. The chart and view come first, and each style listener is paired with an
	 * immediate apply so initial values show before any change event. Domain syncing runs before
	 * the legend and sketch layer exist. repaint comes last, after the legend and sketch layer
	 * that the overlay renderer paints.
	 */
	public Cartesian3DGraph(final Composite parent, final Cartesian3DGraphProperties graphProperties) {
		/* Setup environment for SWT */
		try (final ResourceManager dummy = new ResourceManager(parent.getDisplay())) {
		} catch (final Exception e) {
			// A failure while opening or closing the resource manager is only reported, so
			// construction carries on.
			ErrorReport.report(e);
		}

		this.graphProperties = graphProperties;

		final Quality quality = new Quality(true, true, true, true, true, true, true);
		// Animation is off, so frames are produced on demand through repaint, which calls shoot.
		quality.setAnimated(false);

		// newAxe supplies the CustomAxeBox bound to the view. newView supplies a ChartView that
		// adds the overlay painting and the annotation arrows.
		final SWTChartComponentFactory factory = new SWTChartComponentFactory(parent) {
			@Override
			public CustomAxeBox newAxe(final BoundingBox3d box, final View view) {
				final CustomAxeBox axe = new CustomAxeBox(box);
				axe.setView(view);
				return axe;
			}

			@Override
			public View newView(final Scene scene, final ICanvas canvas, final Quality quality) {
				return new ChartView(this, scene, canvas, quality) {
					// Fully transparent, so clearing the overlay does not hide the 3D scene behind
					// it.
					private final Color OVERLAY_BG = new Color(0, 0, 0, 0);

					@Override
					public void renderOverlay(final GL gl, final ViewportConfiguration viewport) {
						// A zero-width or zero-height viewport skips overlay painting entirely.
						if (viewport.getWidth() > 0 && viewport.getHeight() > 0) {
							// Forces filled polygons before the overlay is drawn, in case scene
							// rendering left another polygon mode set.
							if (gl.isGL2())
								gl.getGL2().glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

							gl.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());

							final Graphics2D globalGraphics = overlay.createGraphics();
							try {
								globalGraphics.setBackground(this.OVERLAY_BG);

								globalGraphics.clearRect(0, 0, this.canvas.getRendererWidth(),
										this.canvas.getRendererHeight());

								// Paint order sets stacking: the legend is at the bottom, then
								// annotation images, then the sketch layer on top.
								Cartesian3DGraph.this.legend.paint(globalGraphics);
								Cartesian3DGraph.this.drawAnnotationContents(globalGraphics);
								Cartesian3DGraph.this.sketchLayer.paint(globalGraphics);

								// The whole renderer area is marked dirty, so drawAll uploads the
								// full overlay rather than a changed part.
								this.overlay.markDirty(0, 0, this.canvas.getRendererWidth(), this.canvas.getRendererHeight());

								this.overlay.drawAll();
							} finally {
								// Released in finally, so a painter that throws does not leak the
								// graphics context.
								globalGraphics.dispose();
							}
						}
					}

					@Override
					public void renderSceneGraph(final GL gl, final GLU glu, final boolean light) {
						final GL2 gl2 = gl.getGL2();

						/*
						 * ENSURE ANNOTATION ARROWHEADS WILL BE IN THE CORRECT
						 * PLACE
						 */

						gl2.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
						// Applies the view's last scaling to the modelview matrix first, so arrow
						// endpoints given in data coordinates match where the scaled series
						// drawables appear.
						new Transform(new Scale(getLastViewScaling())).execute(gl2);

						// Arrows are drawn before the scene graph, and depth testing inside
						// drawAnnotationArrows lets the series occlude them.
						Cartesian3DGraph.this.drawAnnotationArrows(gl2, getCamera());

						super.renderSceneGraph(gl, glu, light);
					}
				};
			}
		};

		this.jzyChart = new SWTChart(factory, quality);

		this.jzyView = this.jzyChart.getView();
		this.jzyGraph = this.jzyChart.getScene().getGraph();

		/* Set up clipping */

		this.unclipper = JZYUtils.setupClipping(this.jzyChart, this.clippingBox);

		// The chart is disposed with the chain. Disposing the canvas also disposes this graph, so
		// either path cleans up both.
		this.chain.addElementToDispose(SwtUtils.makeDisposable(this.jzyChart));

		getCanvas().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				Cartesian3DGraph.this.dispose();
			}
		});

		new AnnotationMouseListener(this);

		/* Adjust the view */

		this.jzyView.setCameraMode(CameraMode.ORTHOGONAL);
		this.jzyView.setAxeBoxDisplayed(true);
		this.jzyView.getAxe().getLayout().setFaceDisplayed(true);

		// Initial camera: azimuth and inclination are both π/3, at distance 1.
		this.viewPoint = new Coord3d(Math.PI / 3L, Math.PI / 3L, 1L);
		this.jzyView.setViewPoint(this.viewPoint);

		/* Coherently update view when domain changes */

		this.jzyView.setBoundManual(this.inputDomain);

		// Keeps the view's bounding box equal to every new effective domain. Before the first
		// event it shows the unit-cube input domain.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				Cartesian3DGraph.this.jzyView.setBoundManual((BoundingBox3d) evt.getNewValue());
			}
		}, this.chain, "domain").subscribe(this);

		/* Style the axeBox */

		final IAxeLayout axe = this.jzyView.getAxe().getLayout();

		// Background colour fills the axe box faces, which the constructor turned on just above.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				final IAxeLayout axe = Cartesian3DGraph.this.jzyView.getAxe().getLayout();
				axe.setQuadColor(Utils.fromRgbToJzycolor(graphProperties.getBackgroundColor()));
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "backgroundColor").subscribe(graphProperties);

		axe.setQuadColor(Utils.fromRgbToJzycolor(graphProperties.getBackgroundColor()));

		// Padding colour becomes the view background, around the axe box.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				Cartesian3DGraph.this.jzyView
						.setBackgroundColor(Utils.fromRgbToJzycolor(graphProperties.getPaddingColor()));
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "paddingColor").subscribe(graphProperties);

		this.jzyView.setBackgroundColor(Utils.fromRgbToJzycolor(graphProperties.getPaddingColor()));

		// One axes colour drives the ticks of all three axes and the grid.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				final IAxeLayout axe = Cartesian3DGraph.this.jzyView.getAxe().getLayout();
				axe.setXTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				axe.setYTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				axe.setZTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				axe.setGridColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "axesColor").subscribe(graphProperties);

		axe.setXTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
		axe.setYTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
		axe.setZTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
		axe.setGridColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));

		/* Style each axe as per properties */

		syncAxisX(axe, graphProperties.getAxisX());
		syncAxisY(axe, graphProperties.getAxisY());
		syncAxisZ(axe, graphProperties.getAxisZ());

		// Links the three axis scale settings with the manual domain in both directions.
		syncScale(graphProperties.getAxisX(), graphProperties.getAxisY(), graphProperties.getAxisZ());

		/* Add legend */

		this.legend = new Cartesian3DGraphLegend(this, this.chain);

		/* Add sketch layer */

		this.sketchLayer = this.chain.addElementToDispose(new Cartesian3DSketchLayer(this));

		/* Repaint everything to apply changes */

		repaint();
	}

	/**
	 * Binds the X label and tick format to the axis properties. One tick renderer is created and
	 * kept by the listener, so format changes update that instance instead of installing a new
	 * one.
	 */
	private void syncAxisX(final IAxeLayout axe, final AxisProperties axis) {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				axe.setXAxeLabel(axis.getAxisName());
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "axisName").subscribe(axis);

		axe.setXAxeLabel(axis.getAxisName());

		final ZenlaDexTickRenderer tickRenderer = new ZenlaDexTickRenderer(axis.getFormatPattern());
		axe.setXTickRenderer(tickRenderer);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				tickRenderer.setFormatString(axis.getFormatPattern());
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "formatPattern").subscribe(axis);
	}

	/**
	 * Same binding as syncAxisX, applied to the Y label and Y tick renderer.
	 */
	private void syncAxisY(final IAxeLayout axe, final AxisProperties axis) {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				axe.setYAxeLabel(axis.getAxisName());
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "axisName").subscribe(axis);

		axe.setYAxeLabel(axis.getAxisName());

		final ZenlaDexTickRenderer tickRenderer = new ZenlaDexTickRenderer(axis.getFormatPattern());
		axe.setYTickRenderer(tickRenderer);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				tickRenderer.setFormatString(axis.getFormatPattern());
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "formatPattern").subscribe(axis);
	}

	/**
	 * Same binding as syncAxisX, applied to the Z label and Z tick renderer.
	 */
	private void syncAxisZ(final IAxeLayout axe, final AxisProperties axis) {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				axe.setZAxeLabel(axis.getAxisName());
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "axisName").subscribe(axis);

		axe.setZAxeLabel(axis.getAxisName());

		final ZenlaDexTickRenderer tickRenderer = new ZenlaDexTickRenderer(axis.getFormatPattern());
		axe.setZTickRenderer(tickRenderer);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				tickRenderer.setFormatString(axis.getFormatPattern());
				Cartesian3DGraph.this.repaint();
			}
		}, this.chain, "formatPattern").subscribe(axis);
	}

	private void syncScale(final AxisProperties x, final AxisProperties y, final AxisProperties z) {
		// Guard for the two-way sync. The second listener writes axis properties, which would
		// otherwise fire the first listener and call setManualDomain again in a loop.
		final AtomicBoolean selfUpdating = new AtomicBoolean(false);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (selfUpdating.get())
					return;

				// Example: x automatic, y min 5 max 2, z 0..10 gives (NaN, NaN, 2, 5, 0, 10). Min
				// and max are sorted, so a reversed entry still gives an ordered range. All three
				// automatic clears the manual domain.
				if (x.isScaleAuto() && y.isScaleAuto() && z.isScaleAuto())
					setManualDomain(null);
				else
					setManualDomain(new BoundingBox3d(
							x.isScaleAuto() ? Float.NaN
									: (float) Math.min(x.getScaleMin(), x.getScaleMax()),
							x.isScaleAuto() ? Float.NaN
									: (float) Math.max(x.getScaleMin(), x.getScaleMax()),

							y.isScaleAuto() ? Float.NaN
									: (float) Math.min(y.getScaleMin(), y.getScaleMax()),
							y.isScaleAuto() ? Float.NaN
									: (float) Math.max(y.getScaleMin(), y.getScaleMax()),

							z.isScaleAuto() ? Float.NaN
									: (float) Math.min(z.getScaleMin(), z.getScaleMax()),
							z.isScaleAuto() ? Float.NaN
									: (float) Math.max(z.getScaleMin(), z.getScaleMax())));
			}
		}, this.chain, "scaleAuto", "scaleMin", "scaleMax").subscribe(x, y, z);

		// Reverse direction: each axis is marked automatic when the manual domain is null or NaN
		// on that axis. Min and max are then set from the effective domain, so automatic axes also
		// display their computed range.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				try {
					selfUpdating.set(true);

					x.setScaleAuto(Cartesian3DGraph.this.manualDomain == null
							|| Float.isNaN(Cartesian3DGraph.this.manualDomain.getXmin())
							|| Float.isNaN(Cartesian3DGraph.this.manualDomain.getXmax()));

					y.setScaleAuto(Cartesian3DGraph.this.manualDomain == null
							|| Float.isNaN(Cartesian3DGraph.this.manualDomain.getYmin())
							|| Float.isNaN(Cartesian3DGraph.this.manualDomain.getYmax()));

					z.setScaleAuto(Cartesian3DGraph.this.manualDomain == null
							|| Float.isNaN(Cartesian3DGraph.this.manualDomain.getZmin())
							|| Float.isNaN(Cartesian3DGraph.this.manualDomain.getZmax()));

					// Domain is null before the first setManualDomain, and then only the auto
					// flags are written.
					if (Cartesian3DGraph.this.domain != null) {
						x.setScaleMin(Cartesian3DGraph.this.domain.getXmin());
						x.setScaleMax(Cartesian3DGraph.this.domain.getXmax());

						y.setScaleMin(Cartesian3DGraph.this.domain.getYmin());
						y.setScaleMax(Cartesian3DGraph.this.domain.getYmax());

						z.setScaleMin(Cartesian3DGraph.this.domain.getZmin());
						z.setScaleMax(Cartesian3DGraph.this.domain.getZmax());
					}
				} finally {
					// Reset in finally, so an exception in a setter cannot leave the first
					// listener permanently muted.
					selfUpdating.set(false);
				}
			}
		}, this.chain, "manualDomain", "domain").subscribe(this);

		// Initial push from the properties. Unlike the listener above, min and max are taken as
		// given without ordering.
		if (x.isScaleAuto() && y.isScaleAuto() && z.isScaleAuto())
			setManualDomain(null);
		else
			setManualDomain(new BoundingBox3d(

					x.isScaleAuto() ? Float.NaN : (float) x.getScaleMin(),
					x.isScaleAuto() ? Float.NaN : (float) x.getScaleMax(),

					y.isScaleAuto() ? Float.NaN : (float) y.getScaleMin(),
					y.isScaleAuto() ? Float.NaN : (float) y.getScaleMax(),

					z.isScaleAuto() ? Float.NaN : (float) z.getScaleMin(),
					z.isScaleAuto() ? Float.NaN : (float) z.getScaleMax()));
	}

	public Cartesian3DGraphLegend getLegend() {
		return this.legend;
	}

	@Override
	public CanvasSWT getCanvas() {
		return this.jzyChart.getCanvas();
	}

	@Override
	public ASketchLayer<?> getSketchLayer() {
		return this.sketchLayer;
	}

	@Override
	public Cartesian3DGraphProperties getProperties() {
		return this.graphProperties;
	}

	/**
	 * Returns the y and z ranges relative to the x range, with x fixed at 1. Example: x 0..10, y
	 * 0..5, z 0..20 gives (1, 0.5, 2). A zero x range gives an infinite or NaN float, not an
	 * exception.
	 */
	public Coord3d getScaling() {
		final BoundingBox3d box = getDomain();

		final float yScale = (float) (box.getYRange().getRange() / box.getXRange().getRange());
		final float zScale = (float) (box.getZRange().getRange() / box.getXRange().getRange());

		return new Coord3d(1.0f, yScale, zScale);
	}

	public Coord3d getViewPoint() {
		return this.viewPoint;
	}

	/**
	 * Updates the jzy3d view first, then stores the point and fires "viewPoint" with the old and
	 * new values, then repaints.
	 */
	public void setViewPoint(final Coord3d c) {
		this.jzyView.setViewPoint(c, false);

		final Coord3d viewPoint = this.viewPoint;
		this.viewPoint = c;
		firePropertyChange("viewPoint", viewPoint, c);

		repaint();
	}

	/**
	 * Rotate around z by azimuth and around x The azimuth is rotation around z
	 * And the inlination is rotation around x The first moves around the upper
	 * surface of the scene (face of z) The sencond increase its height
	 *
	 * @param azimuth
	 * @param inclination
	 */
	public void rotateViewPoint(final float azimuth, final float inclination) {
		// Cloned so the stored point is not mutated and the old value in the property event stays
		// distinct. Example: (1.0, 1.0, 1) with azimuth 0.2 and inclination 0.1 becomes (0.8, 1.1,
		// 1).
		final Coord3d newViewPoint = getViewPoint().clone();
		newViewPoint.x -= azimuth;
		newViewPoint.y += inclination;
		setViewPoint(newViewPoint);
	}

	/**
	 * Values are fractions of the domain on each axis, as getClippedDomain reads them. They are
	 * stored without validation or ordering.
	 */
	public void setClipping(final float xmin, final float xmax, final float ymin, final float ymax, final float zmin,
			final float zmax) {
		this.clippingBox.setXmin(xmin);
		this.clippingBox.setXmax(xmax);
		this.clippingBox.setYmin(ymin);
		this.clippingBox.setYmax(ymax);
		this.clippingBox.setZmin(zmin);
		this.clippingBox.setZmax(zmax);

		repaint();
	}

	public float[] getClipping() {
		// Order is xmin, xmax, ymin, ymax, zmin, zmax, matching setClipping's parameters.
		return new float[] {
				this.clippingBox.getXmin(), this.clippingBox.getXmax(),
				this.clippingBox.getYmin(), this.clippingBox.getYmax(),
				this.clippingBox.getZmin(), this.clippingBox.getZmax() };
	}

	public void setClippingOptions(final boolean viewBounds, final float alfa) {
		// viewBounds turns the unclipper's wireframe on or off, and alfa sets the clipping plane
		// transparency.
		this.unclipper.setWireframe(viewBounds);
		this.unclipper.setPlaneAlfa(alfa);

		repaint();
	}

	public float getClippingAlfa() {
		return this.unclipper.getPlaneAlfa();
	}

	public boolean getClippingWireframe() {
		return this.unclipper.getWireframe();
	}

	/**
	 * Rebuilds the input domain from series bounds and then recomputes the effective domain,
	 * firing "inputDomain" and then "domain". It does not repaint; remove does that afterwards.
	 */
	void updateInputDomain() {
		final BoundingBox3d oldDomain = this.domain;

		// Iterables.transform is a lazy view, so getBounds runs again for each pass. The isEmpty
		// check and the loop below each call it per series.
		final Iterable<BoundingBox3d> bounds = Iterables
				.filter(Iterables.transform(getSeries(), seriesToBound), JZYUtils.validBound);

		final BoundingBox3d newInputDomain;

		if (!Iterables.isEmpty(bounds)) {
			// Starts from an empty box and grows it with each valid bound, giving their union.
			newInputDomain = new BoundingBox3d();

			for (final BoundingBox3d bound : bounds)
				newInputDomain.add(bound);
		} else {
			newInputDomain = DEFAULT_INPUT;
		}

		final BoundingBox3d inputDomain = this.inputDomain;
		this.inputDomain = newInputDomain;
		firePropertyChange("inputDomain", inputDomain, newInputDomain);

		firePropertyChange("domain", oldDomain, this.domain = calculateDomain());
	}

	public BoundingBox3d getInputDomain() {
		return this.inputDomain;
	}

	/**
	 * Fires "manualDomain", then "domain" with the recomputed value. The "domain" listeners move
	 * the view bound and rewrite the axis properties. It repaints only when the domain goes from
	 * null to set or changes by equals. Passing null returns every axis to automatic.
	 */
	public void setManualDomain(final BoundingBox3d manualDomain) {
		final BoundingBox3d oldDomain = this.domain;
		final BoundingBox3d oldManualDomain = this.manualDomain;
		this.manualDomain = manualDomain;
		firePropertyChange("manualDomain", oldManualDomain, manualDomain);

		firePropertyChange("domain", oldDomain, this.domain = calculateDomain());

		if ((oldDomain == null && this.domain != null) || (oldDomain != null && !oldDomain.equals(this.domain)))
			repaint();
	}

	public BoundingBox3d getManualDomain() {
		return this.manualDomain;
	}

	/**
	 * An axis follows the input domain when the manual domain is null or NaN on it. Example:
	 * manual (NaN, NaN, 2, 5, 0, 10) with input x 0..4 gives x 0..4, y 2..5, z 0..10. The fully
	 * automatic and fully manual cases return the existing instance, not a copy.
	 */
	private BoundingBox3d calculateDomain() {
		final boolean xAuto = this.manualDomain == null || Float.isNaN(this.manualDomain.getXmin())
				|| Float.isNaN(this.manualDomain.getXmax());

		final boolean yAuto = this.manualDomain == null || Float.isNaN(this.manualDomain.getYmin())
				|| Float.isNaN(this.manualDomain.getYmax());

		final boolean zAuto = this.manualDomain == null || Float.isNaN(this.manualDomain.getZmin())
				|| Float.isNaN(this.manualDomain.getZmax());

		if (xAuto && yAuto && zAuto)
			return this.inputDomain;

		if (!xAuto && !yAuto && !zAuto)
			return this.manualDomain;

		return new BoundingBox3d(

				xAuto ? this.inputDomain.getXmin() : this.manualDomain.getXmin(),
				xAuto ? this.inputDomain.getXmax() : this.manualDomain.getXmax(),

				yAuto ? this.inputDomain.getYmin() : this.manualDomain.getYmin(),
				yAuto ? this.inputDomain.getYmax() : this.manualDomain.getYmax(),

				zAuto ? this.inputDomain.getZmin() : this.manualDomain.getZmin(),
				zAuto ? this.inputDomain.getZmax() : this.manualDomain.getZmax());
	}

	public BoundingBox3d getDomain() {
		return this.domain;
	}

	/**
	 * Maps the clipping fractions into data coordinates, clamped to [0, 1] so the result never
	 * extends past the domain. Example: domain x 10..30 with clip 0.25..0.5 gives 15..20. Both
	 * boxes are copied, so neither field is changed.
	 */
	public BoundingBox3d getClippedDomain() {
		final BoundingBox3d d = new BoundingBox3d(this.domain);
		final BoundingBox3d c = new BoundingBox3d(this.clippingBox);

		final float xRange = d.getXmax() - d.getXmin();
		final float clipMinX = Math.max(0f, c.getXmin());
		final float clipMaxX = Math.min(1f, c.getXmax());
		final float xMin = d.getXmin() + clipMinX * xRange;
		final float xMax = d.getXmin() + clipMaxX * xRange;

		final float yRange = d.getYmax() - d.getYmin();
		final float clipMinY = Math.max(0f, c.getYmin());
		final float clipMaxY = Math.min(1f, c.getYmax());
		final float yMin = d.getYmin() + clipMinY * yRange;
		final float yMax = d.getYmin() + clipMaxY * yRange;

		final float zRange = d.getZmax() - d.getZmin();
		final float clipMinZ = Math.max(0f, c.getZmin());
		final float clipMaxZ = Math.min(1f, c.getZmax());
		final float zMin = d.getZmin() + clipMinZ * zRange;
		final float zMax = d.getZmin() + clipMaxZ * zRange;

		return new BoundingBox3d(xMin, xMax, yMin, yMax, zMin, zMax);
	}

	/**
	 * Registers the series with the superclass, then puts its drawables into the scene graph. The
	 * cast means the series must extend ACartesian3DSeries, or a ClassCastException is thrown.
	 */
	@Override
	public void add(final ICartesian3DSeries<?, ?, ?> series) {
		super.add(series);

		for (final AbstractDrawable drawable : (Iterable<AbstractDrawable>) ((ACartesian3DSeries) series).getDrawables())
			this.jzyChart.getScene().getGraph().add(drawable, false);
	}

	/**
	 * After its drawables leave the scene, the input domain is recomputed without this series. The
	 * view bound is set directly from the new domain, then the graph repaints.
	 */
	@Override
	public void remove(final ICartesian3DSeries<?, ?, ?> series) {
		super.remove(series);

		for (final AbstractDrawable drawable : (Iterable<AbstractDrawable>) ((ACartesian3DSeries) series).getDrawables())
			this.jzyChart.getScene().getGraph().remove(drawable, false);

		updateInputDomain();
		this.jzyView.setBoundManual(this.domain);

		repaint();
	}

	@Override
	public synchronized void repaint() {
		if (this.chain.isDisposed())
			return;

		this.jzyView.shoot();
	}

	@Override
	protected void updateSeries() {
		// Series changes only refresh the legend here.
		this.legend.update();
	}

	/**
	 * Takes a GL screenshot and converts it to an RGB BufferedImage. It returns null when no
	 * screenshot data was produced.
	 */
	@Override
	public BufferedImage getImage() {
		final ObjectReferenceNullable<TextureData> dataRef = new ObjectReferenceNullable<>();

		// A thread with no current display hands the screenshot to the UI thread with syncExec and
		// waits for the result.
		if (Display.getCurrent() == null)
			SwtUtils.syncExec(() -> dataRef.setValue(this.jzyChart.screenshot()));
		else
			dataRef.setValue(this.jzyChart.screenshot());

		if (!dataRef.isPresent())
			return null;

		final TextureData textureData = dataRef.getValue();
		final ByteBuffer texture = (ByteBuffer) textureData.getBuffer();
		// Rewound so reading starts at the first byte whatever position the buffer was left at.
		texture.rewind();

		final int width = textureData.getWidth();
		final int height = textureData.getHeight();

		final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final int[] imgData = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();

		// Reads exactly three bytes per pixel, R, G, B, with no row padding. Rows are flipped
		// because the GL buffer starts at the bottom row. Example: width 4, height 3, source row 0
		// pixel 0 lands at index (3 - 0 - 1) * 4 + 0 = 8.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final int r = texture.get() & 0xFF;
				final int g = texture.get() & 0xFF;
				final int b = texture.get() & 0xFF;
				imgData[(height - y - 1) * width + x] = r << 16 | g << 8 | b;
			}
		}

		return img;
	}

	/**
	 * Draws one GL line per visible annotation, from its on-screen box centre (unprojected to
	 * world coordinates) to its target point in the data. Depth test and line smoothing are
	 * changed only for the duration of the call and restored to their prior state.
	 */
	private void drawAnnotationArrows(final GL2 gl, final Camera camera) {
		final int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);

		final float[] mv = new float[16];
		final float[] proj = new float[16];
		JZYUtils.getMatrices(gl, camera, mv, proj);

		// multMatrix stores proj × modelview into proj, and the inversion also writes into proj.
		// The resulting inverse maps window coordinates back to world coordinates.
		FloatUtil.multMatrix(proj, mv);
		final float[] pmvInverse = FloatUtil.invertMatrix(proj, proj);

		final float[] worldCenter = new float[3];
		final float[] tmp1 = new float[4];
		final float[] tmp2 = new float[4];

		final boolean depthTestEnabled = gl.glIsEnabled(GL.GL_DEPTH_TEST);

		if (!depthTestEnabled)
			gl.glEnable(GL.GL_DEPTH_TEST);

		final boolean lineSmoothEnabled = gl.glIsEnabled(GL2ES1.GL_LINE_SMOOTH);

		if (lineSmoothEnabled)
			gl.glDisable(GL2ES1.GL_LINE_SMOOTH);

		getVisibleAnnotations().forEach(annotation -> {
			final AnnotationProperties annotationProperties = annotation.getProperties();

			// Line width and colour come from each annotation's properties, with alpha fixed at 1.
			gl.glLineWidth(annotationProperties.getLineWidth());

			final RGB lineColor = annotationProperties.getLineColor();
			gl.glColor4f(lineColor.getRedFloat(), lineColor.getGreenFloat(), lineColor.getBlueFloat(), 1f);

			gl.glBegin(GL.GL_LINES);

			{
				final Point center = annotation.getAnnotationCenter();

				final float centerX = center.x;
				// SWT measures y downward from the top while GL window coordinates grow upward, so
				// the y value is flipped against the surface height. A window depth of 0 selects
				// the near plane.
				final float centerY = getCanvas().getSurfaceHeight() - center.y;
				final float centerZ = 0.0f;

				FloatUtil.mapWinToObjCoords(centerX, centerY, centerZ, pmvInverse, viewport, 0, worldCenter, 0, tmp1,
						tmp2);

				final Coord3d target = getAnnotationTarget(annotation);

				gl.glVertex3f(worldCenter[0], worldCenter[1], worldCenter[2]);
				gl.glVertex3f(target.x, target.y, target.z);
			}

			gl.glEnd();
		});

		if (!depthTestEnabled)
			gl.glDisable(GL.GL_DEPTH_TEST);

		if (lineSmoothEnabled)
			gl.glEnable(GL2ES1.GL_LINE_SMOOTH);
	}

	/**
	 * Blits each visible annotation's prerendered image at its screen location. It is called from
	 * the overlay between the legend and the sketch layer.
	 */
	private void drawAnnotationContents(final Graphics2D gc) {
		getVisibleAnnotations().forEach(annotation -> {
			final Point location = annotation.getLocation();
			gc.drawImage(annotation.getImage(), location.x, location.y, null);
		});
	}

	/** Binds the annotation's element type, so its series accepts its element. */
	private static <E> Coord3d getAnnotationTarget(final Cartesian3DAnnotation<E> annotation) {
		return annotation.getSeries().getAnnotationTarget(annotation.getElement());
	}

	private Stream<? extends Cartesian3DAnnotation<?>> getVisibleAnnotations() {
		// Flattens the annotations of every series and keeps the visible ones. Arrow and content
		// drawing both use this, so they cover the same annotations.
		return getSeries().stream().flatMap(s -> s.getAnnotations().stream()).filter(Annotation::isVisible);
	}

	/**
	 * Adapter used by updateInputDomain. It casts to ACartesian3DSeries to reach getBounds.
	 */
	private static final Function<ICartesian3DSeries<?, ?, ?>, BoundingBox3d> seriesToBound = new Function<ICartesian3DSeries<?, ?, ?>, BoundingBox3d>() {
		@Override
		public BoundingBox3d apply(final ICartesian3DSeries<?, ?, ?> s) {
			return ((ACartesian3DSeries) s).getBounds();
		}
	};

	/**
	 * Axe box type produced by the factory's newAxe. Its only override passes straight through to
	 * AxeBox.
	 */
	public static class CustomAxeBox extends AxeBox {
		public CustomAxeBox(final BoundingBox3d bbox) {
			super(bbox);
		}

		@Override
		public boolean[] getHiddenQuads(final GL gl, final Camera cam) {
			return super.getHiddenQuads(gl, cam);
		}
	}

}
