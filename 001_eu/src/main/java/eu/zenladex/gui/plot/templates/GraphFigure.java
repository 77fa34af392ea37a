/*
 * Draw2D figure that creates its own double-buffered SWT canvas and installs itself as the
 * contents of a lightweight system on it. It also manages movable elements, tool switching, axis
 * synchronisation and image export. The constructor fixes the order of setup: resource manager and
 * canvas, then the beforeDraw2DInitialization hook, then the lightweight system and the
 * customPaint listener, then the sketch layer. The resource manager, sketch layer and movables
 * cleanup are added to one disposable chain, and the canvas is registered for disposal with it.
 * Tool handling mirrors Graph, since this class extends Figure.
 */
package eu.zenladex.gui.plot.templates;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchLayerFigure;
import eu.zenladex.gui.plot.util.IMovable;
import eu.zenladex.gui.plot.util.MovableUtils;
import eu.zenladex.gui.utils.ImageUtils;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public abstract class GraphFigure extends Figure implements IGraph {

	public static final int ANTIALIAS = SWT.ON;

	//FIELDS
	/** The canvas in which the Figure is drawn. */
	private final Canvas canvas;
	private final SketchLayerFigure sketchLayer;

	/**
	 * A set, so adding the same movable twice has no effect.
	 */
	private final Set<IMovable<?>> movables = Sets.newHashSet();

	protected final IDisposableChain chain = IDisposableChain.newInstance();

	/** The Resource Manager used for constructing the colors, images, fonts, etc.*/
	protected final ResourceManager resourceManager;

	/** Returns the Plotarea of the Figure, the area in which the actual data are drawn.*/
	public abstract IFigure getPlotArea();
	@Override
	public abstract AGraphFigureProperties getProperties();

	//GRAPH CONSTRUCTION
	protected GraphFigure(final Composite parent) {
		setFocusTraversable(true);
		this.resourceManager = new ResourceManager(parent.getDisplay());
		this.chain.addElementToDispose(this.resourceManager);

		this.canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER);
		SwtUtils.registerForDisposal(this.canvas, this.chain);

		// This hook is called from the base constructor, so subclass field initializers have not
		// run yet. At this point only the canvas and the resource manager exist.
		beforeDraw2DInitialization();

		final LightweightSystem lightweightSystem = new LightweightSystem(this.canvas);
		// From here on, Draw2D paints this figure into the canvas.
		lightweightSystem.setContents(this);

		// customPaint lets subclasses draw directly with the canvas GC on every paint event.
		this.canvas.addPaintListener(this::customPaint);

		this.sketchLayer = this.chain.addElementToDispose(new SketchLayerFigure(this));

		// Clearing the movables set is itself a chain step, so dispose also empties it.
		this.chain.addElementToDispose(() -> GraphFigure.this.movables.clear());
	}

	protected void beforeDraw2DInitialization() {
	}

	protected void customPaint(final PaintEvent e) {
	}

	/**
	 * Null is rejected with a NullPointerException. Only a movable that is new to the set is wired
	 * up: it is registered to adapt the graph bounds, its own chain gets a step that removes it
	 * from this graph, and then the layout is refreshed.
	 */
	public final void addMovable(final IMovable<?> movable) {
		Preconditions.checkNotNull(movable);
		if (movables.add(movable)) {
			MovableUtils.registerToAdaptGraphBounds(movable, this);
			movable.getChain().addElementToDispose(() -> removeMovable(movable));
			layout();
		}
	}
	public final void removeMovable(final IMovable<?> movable) {
		Preconditions.checkNotNull(movable);
		// The layout is redone only if the movable was actually present.
		if (movables.remove(movable)) layout();
	}
	protected final Collection<? extends IMovable<?>> getMovables() {
		return Collections.unmodifiableCollection(movables);
	}

	@Override
	public void layout() {
		super.layout();
	}

	/**
	 * @return The {@link ResourceManager}
	 */
	public final ResourceManager getResourceManager() {
		return this.resourceManager;
	}

	/**
	 * @return The canvas associated with the {@link GraphFigure}
	 */
	@Override
	public final Canvas getCanvas() {
		return this.canvas;
	}

	@Override
	public final ASketchLayer<?> getSketchLayer() {
		return sketchLayer;
	}

	@Override
	public final void paint(final Graphics graphics) {
		// Exceptions thrown while painting are reported instead of propagated out of the paint
		// call.
		try {
			super.paint(graphics);
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}
	@Override
	public final void repaint() {
		// Display.getCurrent is non-null only on a thread that owns a display. Calls from other
		// threads post the repaint asynchronously to the default display.
		if (Display.getCurrent() != null) {
			super.repaint();
		} else {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// GraphFigure.super is needed to reach Figure's repaint from inside the
					// anonymous class.
					GraphFigure.super.repaint();
				}
			});
		}

	}

	//TOOLS
	private GraphTool<?> enabledTool;
	private GraphTool<?> defaultTool;

	@Override
	public final GraphTool<?> getDefaultTool() { return defaultTool; }
	/**
	 * Same rules as in Graph: the default becomes active only when no tool is enabled, and
	 * enabling the current tool again does nothing.
	 */
	@Override
	public final void setDefaultTool(final GraphTool<?> tool) {
		defaultTool = tool;
		if (enabledTool == null) enable(defaultTool);
	}
	@Override
	public final GraphTool<?> getEnabledTool() { return enabledTool; }
	@Override
	public final void enable(final GraphTool<?> tool) {
		if (tool == enabledTool) return;
		final GraphTool<?> wasEnabled = getEnabledTool();
		if (enabledTool != null) enabledTool.disabled();
		enabledTool = tool;
		if (enabledTool != null) enabledTool.enabled();
		firePropertyChange("enabledTool", wasEnabled, getEnabledTool());
		if (wasEnabled != null) wasEnabled.firePropertyChange("enabled", true, false);
		if (enabledTool != null) enabledTool.firePropertyChange("enabled", false, true);
	}
	@Override
	public final void enableDefaultTool() { enable(defaultTool); }




	//DISPOSABLE CHAIN
	@Override
	public final <T extends IDisposable> T addElementToDispose(final T d) {
		return this.chain.addElementToDispose(d);
	}
	@Override
	public final <T extends Iterable<? extends IDisposable>> T addElementsToDispose(final T toDispose) {
		return this.chain.addElementsToDispose(toDispose);
	}
	@Override
	public final <T extends IDisposable> T removeElementToDispose(final T d) {
		return this.chain.removeElementToDispose(d);
	}
	@Override
	public final <T extends Iterable<? extends IDisposable>> T removeElementsToDispose(final T toDispose) {
		return this.chain.removeElementsToDispose(toDispose);
	}
	@Override
	public void dispose() {
		this.chain.dispose();
	}
	@Override
	public boolean isDisposed() {
		return this.chain.isDisposed();
	}


	/**
	 * Keeps the axis properties and a range manager consistent in both directions. Both listeners
	 * share one updating flag, so writes made by one listener are ignored by the other instead of
	 * bouncing back. For example, if the axis is set to manual with min 0 and max 10, the manager
	 * gets the manual domain [0, 10]. The manager's resulting "domain" event is dropped because
	 * the flag is still held. Both subscriptions are registered with the chain.
	 */
	protected final void syncAxis(final AxisProperties axis, final IRangeManager<DoubleRange, ?> rangeManager) {
		final AtomicBoolean updating = new AtomicBoolean(false);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(final PropertyChangeEvent evt) {
				// If the flag is already set, this event came from the other listener's writes and
				// is ignored.
				if (!updating.compareAndSet(false, true)) return;
				try {
					// In auto mode the manual domain is cleared and the manager's input domain is
					// copied onto the axis. Otherwise the axis min and max become the manual
					// domain.
					if (axis.isScaleAuto()) {
						rangeManager.setManualDomain(null);
						final DoubleRange dom = rangeManager.getInputDomain();
						if (dom != null) {
							axis.setScaleMin(dom.start);
							axis.setScaleMax(dom.end);
						}
					} else {
						rangeManager.setManualDomain(new DoubleRange(axis.getScaleMin(), axis.getScaleMax()));
					}
					repaint();
				} finally {
					// The flag is reset in finally, so a failing setter does not block all later
					// synchronisation.
					updating.set(false);
				}
			}
		}, chain, "scaleAuto", "scaleMin", "scaleMax").subscribeAndSync(axis);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override public void propertyChange(final PropertyChangeEvent evt) {
				if (!updating.compareAndSet(false, true)) return;
				try {
					// Here the manager is the source: its automatic flag and its current domain
					// are copied onto the axis. When the domain is null, the axis min and max stay
					// unchanged.
					axis.setScaleAuto(rangeManager.isAutomatic());
					final DoubleRange d = rangeManager.getDomain();
					if (d != null) {
						axis.setScaleMin(d.start);
						axis.setScaleMax(d.end);
					}
					repaint();
				} finally {
					updating.set(false);
				}
			}
		}, chain, "automatic", "domain").subscribe(rangeManager);
	}

	/**
	 * Prints the whole canvas into an off-screen image, then copies the inner area offset by the
	 * border width, so the result excludes the border. For example, a 200x100 canvas with a border
	 * of 2 gives a 196x96 image taken from (2, 2). The images and GC are disposed in finally, and
	 * only the extracted ImageData is converted to AWT.
	 */
	@Override
	public final BufferedImage getImage() throws Exception {
		// print to bitmap and convert to BufferedImage
		final ObjectReferenceNullable<ImageData> imgRef = new ObjectReferenceNullable<>();
		SwtUtils.syncExec(() -> {
			final Rectangle bounds = canvas.getBounds();
			final int border = canvas.getBorderWidth();
			final Image fullImg = new Image(Display.getDefault(), bounds.width, bounds.height);
			final GC fullGC = new GC(fullImg);
			final Image cropImg = new Image(Display.getDefault(), bounds.width - 2 * border, bounds.height - 2 * border);
			try {
				SwtUtils.syncExec(() -> canvas.print(fullGC));
				fullGC.copyArea(cropImg, border, border);
				imgRef.setValue(cropImg.getImageData());
			} finally {
				fullImg.dispose();
				fullGC.dispose();
				cropImg.dispose();
			}
		});
		return ImageUtils.convertToAWT(imgRef.getValue());
	}
}
