package eu.zenladex.gui.plot.sketch;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.sketch.internal.ASketchTool;
import eu.zenladex.gui.plot.templates.GraphTool;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.ModelObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Queue;
import java.util.function.Consumer;

import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 * <p>
 * An annotation layer that allow a user to draw figures on a graph.<br>
 * Each layer defines several {@link SketchTool} that can drawn different types
 * of figures.
 * </p>
 * <p>
 * Developers can add new {@link SketchTool}s to this class
 * <ul>
 * <li>Add an enumeration value corresponding to the new tool</li>
 * <li>Create a class extending {@link ASketchTool} that implements the tool
 * logic and own it a public constructor with the same signature as
 * {@link ASketchTool}'s</li>
 * <li>Associate this enumeration value to your new class, in the
 * {@link SketchTool} enumeration constructor</li>
 * </ul>
 * </p>
 * <p>
 * This class is designed with JavaAWT rendering and manipulation in mind,
 * because it uses heavily BufferedImage for manipulating graphical data.
 * Extending classes such as {@link SketchLayerFigure} deal with SWT undelying
 * rendering for displaying the actual graph contents.
 * </p>
 *
 * @param <G>
 *            Type of the associated graph.
 */
public abstract class ASketchLayer<G extends IGraph> extends ModelObject implements IDisposable {

	public static final String PROPERTY_ENABLED = "enabled";
	public static final String PROPERTY_ACTIVE_TOOL = "activeTool";

	/** The default color of a created sketch layer */
	public static final RGBA LAYER_DEFAULT_COLOR = RGBA.fromRGB(240, 240, 240, 78);

	/** Transparent color used by the erase tool */
	public static final Color ERASER_COLOR = RGBA.fromRGB(RGB.white(), 0).toAwt();

	/** Handles the disposing of resources and listeners by this sketch layer. */
	protected final IDisposableChain chain = IDisposableChain.newInstance();
	protected final ResourceManager resourceManager;

	private final SketchToolSettings toolSettings = new SketchToolSettings();
	private final G graph;
	private final DummyTool<G> dummyTool;
	private final Map<SketchTool, ASketchTool> tools = Maps.newHashMap();
	private RGBA layerColor = LAYER_DEFAULT_COLOR;

	/** Rendering buffer */
	private BufferedImage image;
	/** Rendering context for the render buffer */
	private Graphics2D imageGraphics;

	private boolean enabled = false;
	private SketchTool activeTool = SketchTool.PENCIL;
	private ISketchFigure tempFigure = null;

	private GraphTool<?> lastDefaultGraphTool = null;
	private GraphTool<?> lastEnabledGraphTool = null;
	private MutableIntObjectMap<Queue<Listener>> listenersMap;

	private final MenuDetectListener disableMenuListener = e -> e.doit = false;
	private final Consumer<Consumer<? super Canvas>> uiThreadRunner = r -> {
		Canvas canvasNow = getCanvas();
		if (canvasNow != null && !canvasNow.isDisposed())
			r.accept(canvasNow);
	};
	/** SWT event types whose canvas listeners are suspended while the layer is enabled */
	private static final ImmutableList<Integer> DISABLED_EVENTS = ImmutableList.of(
			1, 2, 3, 4, 5, 8, 37, 38, 35);

	/**
	 * Constructor
	 * 
	 * @param graph
	 *            The associated graph.
	 */
	protected ASketchLayer(G graph) {
		this.graph = Preconditions.checkNotNull(graph);

		this.dummyTool = new DummyTool<>(graph);

		Canvas canvas = graph.getCanvas();
		this.resourceManager = chain.addElementToDispose(
				new ResourceManager(canvas.getDisplay()));
		// The buffer only ever grows on resize, so drawings outside a shrunk canvas survive and
		// reappear when it grows back.
		canvas.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				resized();
			}
		});

		// Initialize the rendering image and context
		Point initialSize = canvas.getSize();
		// The buffer is at least 1x1 because BufferedImage rejects a zero width or height, which a
		// canvas not yet laid out can report.
		this.image = IGraphics.JavaAwtImage.newBufferedImage(Math.max(1, initialSize.x), Math.max(1, initialSize.y));
		this.imageGraphics = image.createGraphics();
		IGraphics.JavaAwt.configureAwt(imageGraphics);
		// The lambda reads the field at dispose time, so it disposes whichever context resized()
		// last installed, not the one created here.
		chain.addElementToDispose(() -> imageGraphics.dispose());
	}

	/**
	 * Returns the live buffer when no temporary figure exists; callers must not draw into it. With
	 * a temporary figure a fresh merged copy is returned, so the committed drawing is never
	 * touched.
	 */
	protected final BufferedImage getDisplayImage() {
		// The field is read once into a local so the null check and the render use the same figure
		// even if it is replaced meanwhile.
		ISketchFigure tmp = tempFigure;
		if (tmp == null)
			return image;
		else
			return getMergedImage(image, tmp, 0, 0);
	}

	/**
	 * The region is clipped to the buffer's right and bottom edges; for example x=90, width=30 on
	 * a 100-pixel buffer gives a width of 10. x and y must already lie inside the buffer, or
	 * getSubimage throws.
	 */
	protected final BufferedImage getDisplayImage(int x, int y, int width, int height) {
		int realWidth = Math.min(x + width, image.getWidth()) - x;
		int realHeight = Math.min(y + height, image.getHeight()) - y;

		BufferedImage subImage = image.getSubimage(x, y, realWidth, realHeight);
		ISketchFigure tmp = tempFigure;
		// The figure is merged only when it overlaps the region, to avoid copying the sub-image on
		// every paint.
		if ((tmp != null) && tmp.getBounds().intersects(x, y, realWidth, realHeight))
			return getMergedImage(subImage, tmp, -x, -y);
		else
			return subImage;
	}

	/**
	 * Draws the source into a new image and renders the figure on top with the given offset, so
	 * neither the source nor the layer buffer is changed. Negative offsets move buffer coordinates
	 * into sub-image coordinates.
	 */
	private static BufferedImage getMergedImage(BufferedImage sourceImage, ISketchFigure tmpFigure, int figureOffsetX, int figureOffsetY) {
		BufferedImage tmpImage = IGraphics.JavaAwtImage.newBufferedImage(sourceImage.getWidth(), sourceImage.getHeight());
		Graphics2D tmpGraphics = tmpImage.createGraphics();
		// The source is copied before configureAwt so the figure alone is rendered with the
		// configured hints.
		tmpGraphics.drawImage(sourceImage, 0, 0, null);
		IGraphics.JavaAwt.configureAwt(tmpGraphics);
		tmpFigure.render(tmpGraphics, figureOffsetX, figureOffsetY);
		tmpGraphics.dispose();
		return tmpImage;
	}

	/**
	 * Returns the user settings for this layer.
	 * 
	 * @return The user settings for this layer.
	 */
	public final SketchToolSettings getToolSettings() {
		return toolSettings;
	}

	public final void setLayerColor(RGBA layerColor) {
		this.layerColor = Preconditions.checkNotNull(layerColor);
		if (isEnabled())
			redraw();
	}

	public final RGBA getLayerColor() {
		return layerColor;
	}

	/**
	 * Activates or deactivates this sketch layer.
	 * 
	 * @param newEnabled
	 *            <code>true</code> to activate and <code>false</code> to
	 *            deactivate.
	 */
	public final void setEnabled(boolean newEnabled) {
		if (newEnabled)
			enable();
		else
			disable();
	}

	/**
	 * Indicate if this sketch layer is currently active.
	 * 
	 * @return <code>true</code> if this sketch layer is active,
	 *         <code>false</code> otherwise.
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set the graph tool that will be restored when this layer is disabled.<br>
	 * WARNING: must be called while this layer is enabled!
	 * 
	 * @param tool
	 *            The graph tool to restore.
	 */
	public final void setRestoredGraphTool(GraphTool<?> tool) {
		Preconditions.checkNotNull(tool);
		Preconditions.checkState(isEnabled());
		this.lastEnabledGraphTool = tool;
		this.lastDefaultGraphTool = tool;
	}

	/**
	 * Sets the drawing tool used by this layer.
	 * 
	 * @param newTool
	 *            The new drawing tool.
	 */
	public final void setActiveTool(SketchTool newTool) {
		Preconditions.checkNotNull(newTool);
		// Only an enabled layer swaps live tool instances; otherwise the new tool is enabled later
		// by enable().
		if (this.activeTool != newTool) {
			if (isEnabled()) {
				getToolImpl(this.activeTool).disable();
				getToolImpl(newTool).enable();
			}

			SketchTool activeTool = this.activeTool;
			this.activeTool = newTool;
			firePropertyChange(PROPERTY_ACTIVE_TOOL, activeTool, newTool);
		}
	}

	/**
	 * Returns the current drawing tool used by this layer.
	 * 
	 * @return The current drawing tool.
	 */
	public final SketchTool getActiveTool() {
		return activeTool;
	}

	/**
	 * Returns the IGraph associated to this layer.
	 * 
	 * @return The IGraph associated to this layer.
	 */
	public final G getGraph() {
		return graph;
	}

	public final Canvas getCanvas() {
		return graph.getCanvas();
	}

	/**
	 * Returns the associated {@link Graphics2D} object for drawing in this
	 * layer.
	 * 
	 * @return The associated {@link Graphics2D} object for drawing in this
	 *         layer.
	 */
	public final Graphics2D getGraphics() {
		return imageGraphics;
	}

	/**
	 * Clears all drawings of this layer.
	 */
	public final void clearAll() {
		// Redraw is suspended so the clear and the repaint show as one update instead of
		// flickering.
		runInUIThread(canvas -> {
			canvas.setRedraw(false);
			clearTempFigure();
			Rectangle bounds = canvas.getClientArea();
			// clearRect fills with the background colour, so the fully transparent eraser colour
			// erases pixels instead of painting white.
			imageGraphics.setBackground(ERASER_COLOR);
			imageGraphics.clearRect(0, 0, Math.max(bounds.width, image.getWidth()), Math.max(bounds.height, image.getHeight()));
			redraw();
			canvas.setRedraw(true);
		});
	}

	/**
	 * Paints temporary figures. These figures should last only for the current
	 * drawing operation. This method automatically calls {@link #redraw(Rectangle)}.
	 * 
	 * @param figure
	 *            Figure to paint.
	 */
	public final void setTempFigure(ISketchFigure figure) {
		Preconditions.checkNotNull(figure);

		// The repaint region covers the old and new figures so traces of the previous figure are
		// erased.
		Rectangle dirty = figure.getBounds();
		if (tempFigure != null)
			dirty = dirty.union(tempFigure.getBounds());

		tempFigure = figure;
		redraw(dirty);
	}

	/** Clears the temporary figure. */
	public final void clearTempFigure() {
		Rectangle dirty = null;
		if (tempFigure != null)
			dirty = tempFigure.getBounds();

		tempFigure = null;

		if (dirty != null)
			redraw(dirty);
	}

	/**
	 * Commits a temporary figure to the permanent buffer. Does nothing if there
	 * is no uncommitted temporary figure.
	 */
	public final void commitTempFigure() {
		if (tempFigure != null) {
			// The figure is drawn into the buffer at its own coordinates before being dropped, so
			// it becomes permanent.
			tempFigure.render(imageGraphics, 0, 0);
			Rectangle dirty = tempFigure.getBounds();
			tempFigure = null;
			redraw(dirty);
		}
	}

	/**
	 * Queues a paint request for the whole associated canvas.
	 */
	public final void redraw() {
		runInUIThread(canvas -> redraw(canvas.getClientArea()));
	}

	/**
	 * Queues a paint request for the specified region.
	 * 
	 * @param r
	 *            The region to repaint.
	 * @see #redraw(int, int, int, int)
	 */
	public final void redraw(Rectangle r) {
		redraw(r.x, r.y, r.width, r.height);
	}

	/**
	 * Queues a paint request for the specified region.
	 * 
	 * @param x
	 *            The x coordinate of the region.
	 * @param y
	 *            The y coordinate of the region.
	 * @param width
	 *            The width of the region.
	 * @param height
	 *            The height of the region.
	 */
	public final void redraw(int x, int y, int width, int height) {
		runInUIThread(canvas -> canvas.redraw(x, y, width, height, true));
	}

	/**
	 * Releases resources associated with this layer.
	 */
	@Override
	public final void dispose() {
		chain.dispose();
	}

	private void enable() {
		if (!isEnabled()) {
			// Activate the dummy tool
			lastDefaultGraphTool = graph.getDefaultTool();
			lastEnabledGraphTool = graph.getEnabledTool();
			graph.setDefaultTool(dummyTool);
			graph.enableDefaultTool();

			// The canvas listeners are detached before the sketch tool is enabled, so only the
			// sketch tool's own listeners stay attached.
			disableListeners();
			getToolImpl(activeTool).enable();

			// The flag is set after all switching, so listeners notified of the change see a fully
			// enabled layer.
			Boolean wasEnabled = enabled;
			enabled = true;
			firePropertyChange(PROPERTY_ENABLED, wasEnabled, true);
			redraw();
		}
	}

	private void disable() {
		if (isEnabled()) {
			// Teardown runs in reverse order of enable(): the sketch tool first, then the
			// listeners, then the graph tools.
			getToolImpl(activeTool).disable();
			restoreListeners();
			graph.setDefaultTool(lastDefaultGraphTool);
			lastDefaultGraphTool = null;
			// An enabled tool is restored only when one was recorded at enable time.
			if (lastEnabledGraphTool != null) {
				graph.enable(lastEnabledGraphTool);
				lastEnabledGraphTool = null;
			}

			Boolean wasEnabled = enabled;
			enabled = false;
			firePropertyChange(PROPERTY_ENABLED, wasEnabled, false);
			redraw();
		}
	}

	private void disableListeners() {
		Canvas canvas = getCanvas();

		// Disable listeners
		listenersMap = new IntObjectHashMap<>();
		// Each event type keeps its listeners in order in a FIFO, so restoreListeners re-adds them
		// in their original order.
		DISABLED_EVENTS.forEach(evt -> {
			Listener[] listeners = canvas.getListeners(evt);
			for (Listener l : listeners) {
				canvas.removeListener(evt, l);
				if (!listenersMap.containsKey(evt))
					listenersMap.put(evt, Lists.newLinkedList());
				listenersMap.get(evt).add(l);
			}
		});

		// Add the menu disabling listener
		canvas.addMenuDetectListener(disableMenuListener);
	}

	private void restoreListeners() {
		Canvas canvas = getCanvas();

		// Restore listeners
		if (listenersMap != null) {
			listenersMap.forEachKeyValue((evt, fifo) -> {
				while (!fifo.isEmpty()) {
					Listener l = fifo.remove();
					canvas.addListener(evt, l);
				}
			});
			listenersMap.clear();
			// Setting the map to null makes a second restore call skip the re-adding of listeners.
			listenersMap = null;
		}

		canvas.removeMenuDetectListener(disableMenuListener);
	}

	private void resized() {
		Point newSize = getCanvas().getSize();
		// The buffer is replaced only when the canvas outgrows it in some dimension; each
		// dimension keeps the larger size.
		if ((newSize.x > image.getWidth()) || (newSize.y > image.getHeight())) {
			imageGraphics.dispose();
			int newWidth = Math.max(newSize.x, image.getWidth());
			int newHeight = Math.max(newSize.y, image.getHeight());
			BufferedImage newImage = IGraphics.JavaAwtImage.newBufferedImage(newWidth, newHeight);
			Graphics2D newGraphics = newImage.createGraphics();
			IGraphics.JavaAwt.configureAwt(newGraphics);
			// The old drawings are copied to the top-left corner of the new buffer, so their
			// coordinates stay the same.
			newGraphics.drawImage(image, 0, 0, null);
			this.image = newImage;
			this.imageGraphics = newGraphics;
		}
	}

	/**
	 * Runs a {@link Consumer} with the associated {@link Canvas}, on the UI
	 * thread (through a synchronous execution if called from another
	 * thread).<br>
	 * WARNING: in case of a canvas being manipulated while disposing the
	 * associated graph, the canvas may be disposed and in this case the
	 * {@link Consumer} would not be run.
	 * 
	 * @param r
	 *            The {@link Consumer} to run in the UI thread.
	 */
	private void runInUIThread(Consumer<? super Canvas> r) {
		// A null current display means the caller is not on a UI thread, so the work is run
		// synchronously on the UI thread.
		if (Display.getCurrent() == null)
			SwtUtils.syncExec(() -> uiThreadRunner.accept(r));
		// Already on a UI thread, we can work on this thread
		else
			uiThreadRunner.accept(r);
	}

	private ASketchTool getToolImpl(SketchTool tool) {
		// Tool instances are created lazily once per layer and then reused, so each tool keeps its
		// state across activations.
		return tools.computeIfAbsent(tool, t -> t.getFactory().apply(this));
	}

	/**
	 * A graph tool with no behaviour, installed as the default tool so the graph does nothing
	 * while the layer is enabled.
	 */
	private static class DummyTool<G extends IGraph> extends GraphTool<G> {

		public DummyTool(G graph) {
			super(graph);
		}

		@Override
		protected void enabled() {
			// Do nothing
		}

		@Override
		protected void disabled() {
			// Do nothing
		}

	}
}
