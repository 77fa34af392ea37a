/*
 * Hosts a jzy3d AWT chart inside an SWT canvas and keeps the chart's view in step with the graph's
 * properties, series and axis settings. The constructor builds the chart, view and clipping, then
 * registers PropertyListeners (tied to chain for disposal). Each listener pushes a later change
 * into the view, and the current value is applied right after. The shown domain is built from the
 * union of series bounds (inputDomain) and per-axis overrides (manualDomain, NaN meaning auto).
 * Each "domain" change resets the view bounds. Axis scale settings and manualDomain feed each
 * other both ways under an AtomicBoolean guard. Repaints are queued on the AWT event thread.
 */
package eu.zenladex.gui.plot.xyz;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.jogamp.opengl.util.texture.TextureData;

import eu.zenladex.gui.plot.AGraphProperties;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.GraphWithSeries;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.plot.xyz.surface.XYZSurfaceSeriesProperties;
import eu.zenladex.gui.plot.xyz.utils.ZenlaDexTickRenderer;
import eu.zenladex.gui.plot.xyz.utils.JZYUtils;
import eu.zenladex.gui.plot.xyz.utils.UnClipper;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.PropertyListeners;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jzy3d.bridge.swt.Bridge;
import org.jzy3d.chart.AWTChart;
import org.jzy3d.chart.Settings;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.primitives.axes.layout.IAxeLayout;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Graph;
import org.jzy3d.plot3d.rendering.view.View;
import org.jzy3d.plot3d.rendering.view.modes.CameraMode;

public abstract class AXYZGraph<S extends AXYZSeries<?,?,?>> extends GraphWithSeries<S>{
	static {
		// Runs once, when the class loads, so the setting is in place before any instance creates
		// its chart.
		Settings.getInstance().setHardwareAccelerated(true);
	}
	
	/**
	 * Unit cube used as the input domain while no series has a valid bound, and as the first view
	 * bounds.
	 */
	private static final BoundingBox3d DEFAULT_INPUT = new BoundingBox3d(0f, 1f, 0f, 1f, 0f, 1f);
	
	private final XYZGraphProperties graphProperties;
	private final Canvas canvas;
	protected Coord3d viewPoint;
	/**
	 * Stays null until the first calculateDomain call, which syncScale's initial setManualDomain
	 * triggers during construction.
	 */
	protected BoundingBox3d domain;
	protected BoundingBox3d inputDomain = DEFAULT_INPUT;
	/**
	 * Null means every axis is automatic; otherwise an axis whose min or max is NaN is automatic
	 * and takes its range from inputDomain.
	 */
	protected BoundingBox3d manualDomain;

	protected final AWTChart jzyChart;
	protected final View jzyView;
	protected final UnClipper unclipper;
	/**
	 * This instance is handed to setupClipping and is only ever mutated in place by setClipping,
	 * never replaced.
	 */
	protected final BoundingBox3d clippingBox = new BoundingBox3d(0f, 1f, 0f, 1f, 0f, 1f);
	protected final Graph jzyGraph;
	/**
	 * Maps each series to its bounds so updateInputDomain can union them lazily through Guava
	 * views.
	 */
	private static final Function<AXYZSeries<?,?,?>, BoundingBox3d> seriesToBound;
	static {
		seriesToBound = new Function<AXYZSeries<?,?,?>, BoundingBox3d>() {
			public BoundingBox3d apply(AXYZSeries<?,?,?> s) { return s.getBounds(); }
		};
	}
	
	public AXYZGraph(Composite parent) {
		this(parent, new XYZGraphProperties());
	}

	public AXYZGraph(Composite parent, XYZGraphProperties graphProperties) {
		this.graphProperties = graphProperties;
		
		// Animation is turned off, so frames are produced by the explicit jzyView.shoot calls that
		// repaint queues.
		Quality quality = new Quality(true, true, true, true, true, true, true);
		quality.setAnimated(false);
		jzyChart = new AWTChart(quality, "awt");
		jzyView = jzyChart.getView();
		jzyGraph = jzyChart.getScene().getGraph();
		unclipper = JZYUtils.setupClipping(jzyChart, clippingBox);
		
		// Registering the chart with chain means disposing the graph also releases the jzy3d
		// chart.
		chain.addElementToDispose(SwtUtils.makeDisposable(jzyChart));
		
		// SWT.EMBEDDED is what lets Bridge place the AWT chart canvas inside this SWT widget;
		// disposing the widget disposes the whole graph.
		canvas = new Canvas(parent, SWT.CENTER | SWT.EMBEDDED);
		Bridge.adaptIn(canvas, (Component) jzyChart.getCanvas());
		canvas.addDisposeListener(new DisposeListener() {	
			@Override public void widgetDisposed(DisposeEvent e) { dispose(); }
		});
		
		jzyView.setCameraMode(CameraMode.ORTHOGONAL);
		jzyView.setAxeBoxDisplayed(true);
		jzyView.getAxe().getLayout().setFaceDisplayed(true);
		
		// Starts with x and y each at about 1.047 and a third component of 1; rotateViewPoint
		// later shifts the first two.
		viewPoint = new Coord3d(Math.PI/3f, Math.PI/3f, 1f);
		jzyView.setViewPoint(viewPoint);
		jzyView.setBoundManual(inputDomain);
		
		// Every "domain" event from this graph replaces the view bounds with the new box, so
		// calculateDomain results reach the screen here.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				jzyView.setBoundManual((BoundingBox3d) evt.getNewValue());
			}
		}, chain, "domain").subscribe(this);
		
		IAxeLayout axe = jzyView.getAxe().getLayout();
		
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				IAxeLayout axe = jzyView.getAxe().getLayout();
				axe.setQuadColor(Utils.fromRgbToJzycolor(graphProperties.getBackgroundColor()));
				repaint();
			}
		}, chain, "backgroundColor").subscribe(graphProperties);
		// The listener above only reacts to later changes, so the current colour is applied once
		// here; each listener below follows the same pattern.
		axe.setQuadColor(Utils.fromRgbToJzycolor(graphProperties.getBackgroundColor()));
		
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				jzyView.setBackgroundColor(Utils.fromRgbToJzycolor(graphProperties.getPaddingColor()));
				repaint();
			}
		}, chain, "paddingColor").subscribe(graphProperties);
		jzyView.setBackgroundColor(Utils.fromRgbToJzycolor(graphProperties.getPaddingColor()));
		
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				IAxeLayout axe = jzyView.getAxe().getLayout();
				axe.setXTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				axe.setYTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				axe.setZTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				axe.setGridColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
				repaint();
			}
		}, chain, "axesColor").subscribe(graphProperties);
		axe.setXTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
		axe.setYTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
		axe.setZTickColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
		axe.setGridColor(Utils.fromRgbToJzycolor(graphProperties.getAxesColor()));
		
		// Axes are wired last. syncScale calls setManualDomain, and that fires "domain" events
		// that the listener above must already be able to handle.
		syncAxisX(axe, graphProperties.getAxisX());
		syncAxisY(axe, graphProperties.getAxisY());
		syncAxisZ(axe, graphProperties.getAxisZ());
		syncScale(graphProperties.getAxisX(), graphProperties.getAxisY(), graphProperties.getAxisZ());
		
		repaint();
	}
	
	/**
	 * Keeps the X label and tick format live. The renderer is created once and its format string
	 * is changed in place rather than swapping renderers.
	 */
	private void syncAxisX(final IAxeLayout axe, final AxisProperties axis) {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				axe.setXAxeLabel(axis.getAxisName());
				repaint();
			}
		}, chain, "axisName").subscribe(axis);
		axe.setXAxeLabel(axis.getAxisName());
		
		final ZenlaDexTickRenderer tickRenderer = new ZenlaDexTickRenderer(axis.getFormatPattern());
		axe.setXTickRenderer(tickRenderer);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				tickRenderer.setFormatString(axis.getFormatPattern());
				repaint();
			}
		}, chain, "formatPattern").subscribe(axis);
	}
	
	private void syncAxisY(final IAxeLayout axe, final AxisProperties axis) {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				axe.setYAxeLabel(axis.getAxisName());
				repaint();
			}
		}, chain, "axisName").subscribe(axis);
		axe.setYAxeLabel(axis.getAxisName());
		
		final ZenlaDexTickRenderer tickRenderer = new ZenlaDexTickRenderer(axis.getFormatPattern());
		axe.setYTickRenderer(tickRenderer);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				tickRenderer.setFormatString(axis.getFormatPattern());
				repaint();
			}
		}, chain, "formatPattern").subscribe(axis);
	}
	
	private void syncAxisZ(final IAxeLayout axe, final AxisProperties axis) {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				axe.setZAxeLabel(axis.getAxisName());
				repaint();
			}
		}, chain, "axisName").subscribe(axis);
		axe.setZAxeLabel(axis.getAxisName());
		
		final ZenlaDexTickRenderer tickRenderer = new ZenlaDexTickRenderer(axis.getFormatPattern());
		axe.setZTickRenderer(tickRenderer);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				tickRenderer.setFormatString(axis.getFormatPattern());
				repaint();
			}
		}, chain, "formatPattern").subscribe(axis);
	}
	
	/**
	 * Links the three axes' scale settings to manualDomain in both directions: user edits on an
	 * axis become a manual domain, and domain changes are written back to the axes.
	 */
	private void syncScale(final AxisProperties x, final AxisProperties y, final AxisProperties z) {
		// guards against feedback while the axis properties are updated from the domain
		final AtomicBoolean selfUpdating = new AtomicBoolean(false);
		
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				if (selfUpdating.get()) return;
				// All three automatic clears the override entirely. Otherwise each automatic axis
				// gets NaN, and min and max are ordered. For example, x with scaleMin 5 and
				// scaleMax 2 becomes the range 2 to 5.
				if (x.isScaleAuto() && y.isScaleAuto() && z.isScaleAuto())
					setManualDomain(null);
				else setManualDomain(
					new BoundingBox3d(
						x.isScaleAuto() ? Float.NaN : Math.min((float) x.getScaleMin(), (float) x.getScaleMax()),
						x.isScaleAuto() ? Float.NaN : Math.max((float) x.getScaleMin(), (float) x.getScaleMax()),
						y.isScaleAuto() ? Float.NaN : Math.min((float) y.getScaleMin(), (float) y.getScaleMax()),
						y.isScaleAuto() ? Float.NaN : Math.max((float) y.getScaleMin(), (float) y.getScaleMax()),
						z.isScaleAuto() ? Float.NaN : Math.min((float) z.getScaleMin(), (float) z.getScaleMax()),
						z.isScaleAuto() ? Float.NaN : Math.max((float) z.getScaleMin(), (float) z.getScaleMax())
					)
				);
			}
		}, chain, "scaleAuto", "scaleMin", "scaleMax").subscribe(x,y,z);
		
		// Setting the axis properties below fires their own events, so selfUpdating makes the
		// listener above ignore them. Without it, each setter would rebuild manualDomain from
		// half-written axis values.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(final PropertyChangeEvent evt) {
				try {
					selfUpdating.set(true);
					// An axis counts as automatic under the same NaN/null rule calculateDomain
					// uses, so the flags match the domain just computed.
					x.setScaleAuto(manualDomain == null || Float.isNaN(manualDomain.getXmin()) || Float.isNaN(manualDomain.getXmax()));
					y.setScaleAuto(manualDomain == null || Float.isNaN(manualDomain.getYmin()) || Float.isNaN(manualDomain.getYmax()));
					z.setScaleAuto(manualDomain == null || Float.isNaN(manualDomain.getZmin()) || Float.isNaN(manualDomain.getZmax()));
					// Scale min and max always show the effective domain, including inputDomain
					// ranges on automatic axes.
					if (domain != null) {
						x.setScaleMin(domain.getXmin());
						x.setScaleMax(domain.getXmax());
						y.setScaleMin(domain.getYmin());
						y.setScaleMax(domain.getYmax());
						z.setScaleMin(domain.getZmin());
						z.setScaleMax(domain.getZmax());
					}
				}
				finally { selfUpdating.set(false); }
			}
		}, chain, "manualDomain", "domain").subscribe(this);
		
		// Applies the axes' settings once at construction, building the initial manual domain from
		// their current values.
		if (x.isScaleAuto() && y.isScaleAuto() && z.isScaleAuto())
			setManualDomain(null);
		else setManualDomain(
			new BoundingBox3d(
				x.isScaleAuto() ? Float.NaN : (float) x.getScaleMin(),
				x.isScaleAuto() ? Float.NaN : (float) x.getScaleMax(),
				y.isScaleAuto() ? Float.NaN : (float) y.getScaleMin(),
				y.isScaleAuto() ? Float.NaN : (float) y.getScaleMax(),
				z.isScaleAuto() ? Float.NaN : (float) z.getScaleMin(),
				z.isScaleAuto() ? Float.NaN : (float) z.getScaleMax()
			)
		);
	}
	
	@Override
	public Canvas getCanvas() {
		return canvas;
	}
	
	@Override
	public AGraphProperties getProperties() {
		return graphProperties;
	}
	
	public Coord3d getViewPoint() {
		return viewPoint;
	}
	
	/**
	 * The old value is captured before the field is overwritten so the event carries both; the
	 * final repaint draws the new angle.
	 */
	public void setViewPoint(Coord3d c) {
		jzyView.setViewPoint(c, false);
		Coord3d viewPoint = this.viewPoint;
		this.viewPoint = c;
		firePropertyChange("viewPoint", viewPoint, c);
		repaint();
	}
	
	/**
	 * Works on a clone so the Coord3d held as the old value is left untouched. For example, (1.0,
	 * 1.0, 1) with rotate(0.1, 0.2) becomes (0.9, 1.2, 1).
	 */
	public void rotateViewPoint(float x, float y) {
		Coord3d newViewPoint = getViewPoint().clone();
		newViewPoint.x -= x;
		newViewPoint.y += y;
		setViewPoint(newViewPoint);
	}
	
	
	/**
	 * The six bounds are stored as given, with no ordering or range checks.
	 */
	public void setClipping(float xmin, float xmax, float ymin, float ymax, float zmin, float zmax) {
		clippingBox.setXmin(xmin);
		clippingBox.setXmax(xmax);
		clippingBox.setYmin(ymin);
		clippingBox.setYmax(ymax);
		clippingBox.setZmin(zmin);
		clippingBox.setZmax(zmax);
		repaint();
	}
	
	/**
	 * Returns a fresh array ordered xmin, xmax, ymin, ymax, zmin, zmax, so callers cannot alter
	 * the box through it.
	 */
	public float[] getClipping() {
		return new float[] {
			clippingBox.getXmin(),
			clippingBox.getXmax(),
			clippingBox.getYmin(),
			clippingBox.getYmax(),
			clippingBox.getZmin(),
			clippingBox.getZmax()
		};
	}
	
	/**
	 * viewBounds toggles the unclipper's wireframe and alfa sets its plane transparency, followed
	 * by one repaint.
	 */
	public void setClippingOptions(boolean viewBounds, float alfa) {
		unclipper.setWireframe(viewBounds);
		unclipper.setPlaneAlfa(alfa);
		repaint();
	}
	
	public float getClippingAlfa() {
		return unclipper.getPlaneAlfa();
	}
	
	public boolean getClippingWireframe() {
		return unclipper.getWireframe();
	}
	
	/**
	 * Recomputes inputDomain as the union of every series bound that passes JZYUtils.validBound.
	 * For example, x ranges 0..2 and 1..5 give 0..5. With no valid bound it falls back to the unit
	 * cube, then fires "inputDomain" and "domain" in that order.
	 */
	void updateInputDomain() {
		final BoundingBox3d oldDomain = domain;
		BoundingBox3d newInputDomain;
		// transform and filter are lazy views, so isEmpty and the loop each call getBounds again
		// on the series.
		final Iterable<BoundingBox3d> bounds = Iterables.filter(Iterables.transform(getSeries(), seriesToBound), JZYUtils.validBound);
		if (!Iterables.isEmpty(bounds)) {
			// Starts empty and is grown by each add to cover every valid bound.
			newInputDomain = new BoundingBox3d();
			for (BoundingBox3d bound : bounds)
				newInputDomain.add(bound);
		}
		else {
			newInputDomain = DEFAULT_INPUT;
		}
		final BoundingBox3d inputDomain = this.inputDomain;
		this.inputDomain = newInputDomain;
		firePropertyChange("inputDomain", inputDomain, newInputDomain);
		firePropertyChange("domain", oldDomain, domain = calculateDomain());
	}
	
	public BoundingBox3d getInputDomain() {
		return inputDomain;
	}
	
	/**
	 * Fires "manualDomain" before "domain", so syncScale's write-back sees both fields already
	 * updated. Repaint happens only when the effective domain really changed.
	 */
	public void setManualDomain(BoundingBox3d manualDomain) {
		final BoundingBox3d oldDomain = domain;
		final BoundingBox3d previousManualDomain = this.manualDomain;
		this.manualDomain = manualDomain;
		firePropertyChange("manualDomain", previousManualDomain, manualDomain);
		firePropertyChange("domain", oldDomain, domain = calculateDomain());
        if ((oldDomain == null && domain != null) || (oldDomain != null && !oldDomain.equals(domain))) {
        	repaint();
        }
	}
	
	public BoundingBox3d getManualDomain() {
		return manualDomain;
	}
	
	/**
	 * Builds the effective domain axis by axis. For example, manualDomain (NaN, NaN, 0, 10, NaN,
	 * NaN) with inputDomain x 0..5 gives x 0..5 and y 0..10, with z taken from inputDomain. When
	 * all or no axes are manual, the existing inputDomain or manualDomain instance itself is
	 * returned.
	 */
	private BoundingBox3d calculateDomain() {
		final boolean xAuto = (manualDomain == null || Float.isNaN(manualDomain.getXmin()) || Float.isNaN(manualDomain.getXmax()));
		final boolean yAuto = (manualDomain == null || Float.isNaN(manualDomain.getYmin()) || Float.isNaN(manualDomain.getYmax()));
		final boolean zAuto = (manualDomain == null || Float.isNaN(manualDomain.getZmin()) || Float.isNaN(manualDomain.getZmax()));
		return (xAuto && yAuto && zAuto) ?
			inputDomain :
			(!xAuto && !yAuto && !zAuto) ?
				manualDomain :
				new BoundingBox3d(
					xAuto ? inputDomain.getXmin() : manualDomain.getXmin(),
					xAuto ? inputDomain.getXmax() : manualDomain.getXmax(),
					yAuto ? inputDomain.getYmin() : manualDomain.getYmin(),
					yAuto ? inputDomain.getYmax() : manualDomain.getYmax(),
					zAuto ? inputDomain.getZmin() : manualDomain.getZmin(),
					zAuto ? inputDomain.getZmax() : manualDomain.getZmax()
				);
	}
	
	public BoundingBox3d getDomain() {
		return domain;
	}
	
	/**
	 * Uses the default properties from createNewSeriesProperties, which subclasses can override to
	 * supply another kind.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public S create() {
		return create((ASeriesProperties) createNewSeriesProperties());
	}
	
	protected ASeriesProperties createNewSeriesProperties() {
		return new XYZSurfaceSeriesProperties();
	}
	
	/**
	 * Every drawable of the new series joins the jzy3d scene graph so it is rendered with the
	 * chart.
	 */
	@Override
	public S create(ASeriesProperties seriesProperties) {
		S series = super.create(seriesProperties);
		for (AbstractDrawable jzySeries : series.getDrawables()) jzyChart.getScene().getGraph().add(jzySeries, false);
		return series;
	}
	
	/**
	 * Detaches the series' drawables, recomputes the domain without it, sets the view bounds
	 * directly and redraws.
	 */
	@Override
	public void remove(S series) {
		super.remove(series);
		for (AbstractDrawable jzySeries : series.getDrawables()) jzyChart.getScene().getGraph().remove(jzySeries, false);
		updateInputDomain();
		jzyView.setBoundManual(domain);
		repaint();
	}
	
	/**
	 * Does nothing once chain is disposed. Otherwise it posts jzyView.shoot to the AWT event queue
	 * and returns without waiting for the frame.
	 */
	@Override
	public synchronized void repaint() {
		if (chain.isDisposed()) return;
		try {
			EventQueue.invokeLater(new Runnable() { public void run() { jzyView.shoot(); } });
		}
		catch (Exception e) { ErrorReport.report(e); }
	}
	
	@Override
	protected void updateSeries() {
		repaint();
	}
	
	/**
	 * Copies a chart screenshot into an RGB BufferedImage. The buffer is read as three bytes per
	 * pixel (red, green, blue) with no row padding.
	 */
	@Override
	public BufferedImage getImage() {
		TextureData textureData = jzyChart.screenshot();
		ByteBuffer texture = (ByteBuffer) textureData.getBuffer();
		// Rewinds so reading starts at the first pixel whatever the buffer's position was.
		texture.rewind();
		final int width = textureData.getWidth();
		final int height = textureData.getHeight();
		final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final int[] imgData = ((DataBufferInt) (img.getRaster().getDataBuffer())).getData();
		int integer;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Masking with 0xFF undoes sign extension. For example, bytes 0x12, 0x34, 0x56
				// pack to 0x123456.
				final int r = texture.get() & 0xFF;
				final int g = texture.get() & 0xFF;
				final int b = texture.get() & 0xFF;
				// texture rows run bottom-up, so rows are flipped into the image
				integer = (r << 16) | (g << 8) | b;
				// For example, buffer row y = 0 lands in image row height - 1.
				imgData[(height - y - 1) * width + x] = integer;
			}
		}
		return img;
	}
}
