/*
 * Opens a subclass-built overlay when the left mouse button is released over an X, Y or Z axis of
 * a graph. A single mouse listener is added to or removed from the canvas as the enabled reference
 * changes. On each release it first disposes any open overlay. It then maps the cursor into canvas
 * coordinates and hit-tests the graph's figures. If the hit figure exposes an axis part, it asks
 * createShell for an overlay and opens it at the cursor. At most one overlay is kept, in
 * currentShell.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * Implements the left click on axes support for all types of plots.
 * 
 * 
 */
public abstract class LeftClickSupport {
	private final static int LEFT_KEY = 1;
	private OverlayShell currentShell;

	private final MouseListener listener = new MouseAdapter() {

		@Override
		public void mouseUp(MouseEvent e) {
			// Disposing before the button test means a release of any button closes the current
			// overlay.
			disposeShell();
			if (e.button != LEFT_KEY) {
				return;
			}

			final Display display = canvas.getDisplay();

			// Find part where the click was done :
			final Point loc = display.map(null, canvas, display.getCursorLocation());
			GraphPart activePart = null;
			if (graph != null) {
				final IFigure f = graph.findFigureAt(loc.x, loc.y);
				if (f instanceof GraphPart.Exposer) {
					activePart = ((GraphPart.Exposer) f).getGraphPart();
				}
				if (activePart == GraphPart.AXIS_X || activePart == GraphPart.AXIS_Y || activePart == GraphPart.AXIS_Z) {
					openShell(activePart);
				}
			}

		}
	};

	private final IFigure graph;
	private final Canvas canvas;

	public LeftClickSupport(final Canvas canvas, GraphFigure graph, IBooleanReference enabled) {
		this.graph = graph;
		this.canvas = canvas;
		// The listener is added when the reference's value becomes true and removed when it
		// becomes false, so the enabled flag decides whether clicks are seen at all.
		PropertyListeners.subscribeSome(e -> {
			if ((Boolean) e.getNewValue()) {
				canvas.addMouseListener(listener);
			} else {
				canvas.removeMouseListener(listener);
			}
		}, graph, "value").subscribeAndSync(enabled);
	}

	private void openShell(GraphPart activePart) {
		currentShell = createShell(activePart);
		// The overlay opens at the cursor in display coordinates, not at the canvas-mapped point
		// used for hit-testing.
		currentShell.openShell(SwtUtils.getDisplay().getCursorLocation());
	}

	protected abstract OverlayShell createShell(GraphPart activePart);

	private void disposeShell() {
		// Clearing the field after dispose makes repeated calls do nothing.
		if (currentShell != null) {
			currentShell.dispose();
			currentShell = null;
		}
	}

}
