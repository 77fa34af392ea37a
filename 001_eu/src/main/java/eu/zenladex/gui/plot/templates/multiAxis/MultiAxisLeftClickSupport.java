/*
 * Opens a subclass-built overlay shell for the axis under the cursor when the left mouse button is
 * released over the graph's plot area. The constructor subscribes to the "value" property of the
 * enabled reference and adds or removes the mouse listener on the canvas according to that
 * boolean. Only one shell is tracked at a time; each mouse release disposes the previous one.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

public abstract class MultiAxisLeftClickSupport {

	private static final int LEFT_KEY = 1;

	private final MultiAxisGraph<?, ?> graph;
	private final Canvas canvas;
	private OverlayShell currentShell;
	private final MouseListener listener = new MouseAdapter() {

		@Override
		public void mouseUp(final MouseEvent e) {
			// Disposal comes before the button check, so any release, including a right-click,
			// closes an open shell.
			disposeShell();
			if (e.button != LEFT_KEY) {
				return;
			}
			final Display display = canvas.getDisplay();
			// Uses the current cursor position, not the event coordinates; a null source maps from
			// display to canvas coordinates.
			final Point loc = display.map(null, canvas, display.getCursorLocation());
			if (graph == null) {
				return;
			}
			final MultiAxisPlotArea<?, ?> plotArea = graph.getPlotArea();
			final Rectangle clientArea = plotArea.getClientArea();
			// Shifts into plot-area coordinates: a cursor at (120, 80) with the client area at
			// (20, 10) gives (100, 70).
			final int x = loc.x - clientArea.x;
			final int y = loc.y - clientArea.y;
			final SingleAxis<?, ?> activeAxis = plotArea.findAxisAt(x, y);
			if (activeAxis != null) {
				openShell(activeAxis);
			}
		}
	};

	public MultiAxisLeftClickSupport(final Canvas canvas, final MultiAxisGraph<?, ?> graph,
			final IBooleanReference enabled) {
		super();
		this.graph = graph;
		this.canvas = canvas;
		PropertyListeners.subscribeSome(e -> {
			// The new value is cast directly to Boolean; true attaches the listener and false
			// detaches it.
			if ((Boolean) e.getNewValue()) {
				canvas.addMouseListener(listener);
			} else {
				canvas.removeMouseListener(listener);
			}
		} , graph, "value").subscribeAndSync(enabled);
	}

	private void openShell(final SingleAxis<?, ?> activeAxis) {
		currentShell = createShell(activeAxis);
		currentShell.openShell(SwtUtils.getDisplay().getCursorLocation());
	}

	protected abstract OverlayShell createShell(SingleAxis<?, ?> axis);

	private void disposeShell() {
		if (currentShell != null) {
			currentShell.dispose();
			currentShell = null;
		}
	}
}
