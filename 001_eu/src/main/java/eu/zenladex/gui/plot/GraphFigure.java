/*
 * Hosts a draw2d figure as the root content of a LightweightSystem on a double-buffered, bordered
 * SWT canvas. The canvas, a ResourceManager and any syncAxis listeners are registered with a
 * shared disposable chain, and dispose() disposes that chain. At most one tool is enabled at a
 * time, with a default tool to fall back on, and switching tools fires property changes on the
 * figure and on the old and new tools. Subclasses supply the plot area and properties, and
 * getImage captures the canvas without its border as an AWT image.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.util.RangeManager;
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
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public abstract  class GraphFigure extends Figure implements IGraph{

	public static final int ANTIALIAS = 1;
	private final Canvas canvas;

	/**
	 * Collects everything this figure must release; the IDisposable methods below all delegate to
	 * it, and subclasses add their own elements here.
	 */
	protected final IDisposableChain chain = IDisposableChain.newInstance();
	protected final ResourceManager resourceManager;
	/**
	 * The tool that last received enabled(); null until setDefaultTool or enable sets one.
	 */
	private GraphTool<?> enabledTool;
	/**
	 * Target of enableDefaultTool and so of GraphTool.disable; if it is null, falling back leaves
	 * no tool enabled.
	 */
	private GraphTool<?> defaultTool;

	public GraphFigure(Composite parent) {
		setFocusTraversable(true);

		this.resourceManager = new ResourceManager(parent.getDisplay());
		chain.addElementToDispose(resourceManager);

		// this figure is the root content of a lightweight system hosted by the canvas
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER);
		SwtUtils.registerForDisposal(canvas, chain);
		LightweightSystem lws = new LightweightSystem(canvas);
		lws.setContents(this);
	}
	
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	@Override
	public Canvas getCanvas() {
		return canvas;
	}

	@Override
	public abstract AGraphFigureProperties getProperties();

	public abstract IFigure getPlotArea();

	@Override
	public final void paint(Graphics graphics) {
		// Exceptions thrown while painting are handed to ErrorReport instead of escaping paint.
		try {
			super.paint(graphics);
		} catch (Exception e) {
			ErrorReport.report(e);
		}
	}

	@Override
	public void repaint() {
		// Display.getCurrent() is non-null only on a UI thread; from any other thread the repaint
		// is posted with asyncExec to the default display.
		if(Display.getCurrent() != null){
			super.repaint();
		} else {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// Qualified super is required because a bare super inside the anonymous
					// Runnable would refer to Object.
					GraphFigure.super.repaint();
				}
			});
		}
	}

	@Override
	public void setDefaultTool(GraphTool<?> tool) {
		this.defaultTool = tool;
		// A newly set default takes over only when no tool is active; an enabled tool stays, and
		// the new default applies on the next fallback.
		if (enabledTool == null) {
			enable(defaultTool);
		}
	}

	@Override
	public GraphTool<?> getEnabledTool() {
		return enabledTool;
	}

	@Override
	public void enable(GraphTool<?> tool) {
		// Re-enabling the current tool, including null when nothing is enabled, fires no events.
		if (tool == enabledTool) {
			return;
		}
		GraphTool<?> wasEnabled = getEnabledTool();
		if (enabledTool != null) {
			// The outgoing tool is disabled before the incoming one is enabled, and every event
			// below fires after both hooks have run.
			enabledTool.disabled();
		}
		this.enabledTool = tool;
		if (enabledTool != null) {
			enabledTool.enabled();
		}
		// Fires on the figure first, then "enabled" false on the old tool and true on the new one;
		// GraphTool.isEnabled reads getEnabledTool, so it already agrees.
		firePropertyChange("enabledTool", wasEnabled, getEnabledTool());
		if (wasEnabled != null) {
			wasEnabled.firePropertyChange("enabled", true, false);
		}
		if (enabledTool != null) {
			enabledTool.firePropertyChange("enabled", false, true);
		}

	}

	@Override
	public void enableDefaultTool() {
		enable(defaultTool);
	}

	@Override
	public <T extends IDisposable> T addElementToDispose(T d) {
		return chain.addElementToDispose(d);
	}

	@Override
	public <T extends Iterable<? extends IDisposable>> T addElementsToDispose(T toDispose) {
		return chain.addElementsToDispose(toDispose);
	}

	@Override
	public <T extends IDisposable> T removeElementToDispose(T d) {
		return chain.removeElementToDispose(d);
	}

	@Override
	public <T extends Iterable<? extends IDisposable>> T removeElementsToDispose(T toDispose) {
		return chain.removeElementsToDispose(toDispose);
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

	@Override
	public boolean isDisposed() {
		return chain.isDisposed();
	}

	/**
	 * Binds an axis and a range manager both ways: axis scale changes set or clear the manager's
	 * manual domain, and manager changes write the automatic flag and domain back into the axis.
	 * Both listeners are registered with chain.
	 */
	protected void syncAxis(final AxisProperties axis, final RangeManager<DoubleRange, ?, ?> rangeManager) {

		// guards against the two listeners triggering each other
		final AtomicBoolean updating = new AtomicBoolean(false);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				// Fails while either listener is mid-update, so the setter calls below, which fire
				// these same properties, do not bounce back and forth.
				if (!updating.compareAndSet(false, true)) {
					return;
				}
				try {
					// In auto mode the manual domain is cleared and a non-null input domain, say
					// 0..50, becomes scaleMin 0 and scaleMax 50; otherwise the axis min and max
					// become the manual domain.
					if (axis.isScaleAuto()) {
						rangeManager.setManualDomain(null);
						DoubleRange dom = rangeManager.getInputDomain();
						if (dom != null) {
							axis.setScaleMin(dom.start);
							axis.setScaleMax(dom.end);
						}
					} else {
						rangeManager.setManualDomain(new DoubleRange(axis.getScaleMin(), axis.getScaleMax()));
					}
					repaint();
				} finally {
					// Reset in finally so an exception in a setter cannot leave both listeners
					// muted for good.
					updating.set(false);
				}
			}
		}, chain, new String[]{"scaleAuto", "scaleMin", "scaleMax"}).subscribeAndSync(axis);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				if (!updating.compareAndSet(false, true)) {
					return;
				}
				try {
					// A null domain leaves the axis min and max unchanged; only the automatic flag
					// is copied.
					axis.setScaleAuto(rangeManager.isAutomatic());
					DoubleRange d = rangeManager.getDomain();
					if (d != null) {
						axis.setScaleMin(d.start);
						axis.setScaleMax(d.end);
					}
					repaint();
				} finally {
					updating.set(false);
				}
			}
		}, chain, new String[]{"automatic", "domain"}).subscribe(rangeManager);
	}

	@Override
	public BufferedImage getImage() throws Exception {
		// Carries the image data out of the UI-thread lambda, which cannot assign a local
		// variable.
		ObjectReferenceNullable<ImageData> imgRef = new ObjectReferenceNullable<ImageData>();
		SwtUtils.syncExec(()->{
			Rectangle bounds = canvas.getBounds();
			int border = canvas.getBorderWidth();

			// The full image covers the whole canvas including the border; the crop is smaller by
			// the border on each side, e.g. 200x100 with a 2-pixel border gives 196x96.
			Image fullImg= new Image(Display.getDefault(), bounds.width, bounds.height);
			GC fullGC = new GC(fullImg);
			Image cropImg= new Image(Display.getDefault(), bounds.width-2*border, bounds.height-2*border);
			try {
				SwtUtils.syncExec(()->{
					canvas.print(fullGC);
				});

				// Copies starting at (border, border) so the border is cut away.
				fullGC.copyArea(cropImg, border, border);
				imgRef.setValue(cropImg.getImageData());
			} finally {
				// All three OS-backed resources are disposed even if printing fails; only the
				// ImageData, plain Java data, leaves this block.
				fullImg.dispose();
				fullGC.dispose();
				cropImg.dispose();	
			}
		});
		return ImageUtils.convertToAWT(imgRef.getValue());
	}

}
