/*
 * Opens an overlay shell when the graph canvas gets a left-button mouse-up on an axis part, and
 * only while the given boolean reference is true. The mouse listener is added when that value
 * becomes true and removed when it becomes false. Each mouse-up first closes any open shell, so at
 * most one shell is held at a time. Subclasses decide which part lies under a point and which
 * shell to build for it.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.Optional;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * This class gives filtered left click support for every axis part in the given {@link IGraph} arg.
 */
public abstract class AAxisLeftClickSupport<T extends IGraph> {

	/** Swt listener value of the left button */
	private static final int LEFT_KEY = 1;

	private final T graph;
	/**
	 * Holds the shell opened by the last left click on an axis, or null once it has been disposed.
	 */
	private OverlayShell currentShell;

	private final MouseListener listener = new MouseAdapter() {

		@Override
		public void mouseUp(final MouseEvent e) {

			// Disposing runs before the button check, so a click with any button closes the open
			// shell.
			disposeShell();

			if (e.button != LEFT_KEY) {
				return; // Filter out non-left mouse
			}

			final Canvas canvas = graph.getCanvas();
			final Display display = canvas.getDisplay();
			// Mapping from a null source converts the display cursor position into canvas
			// coordinates, the form getClickedAxis receives.
			final Point loc = display.map(null, canvas, display.getCursorLocation());

			// A part that is not an axis is ignored, even when a subclass reports it.
			getClickedAxis(loc).filter(GraphPart::isAxis).ifPresent(clickedAxis -> {
				AAxisLeftClickSupport.this.openShell(clickedAxis);
			});
		}
	};

	protected abstract Optional<GraphPart> getClickedAxis(Point p);

	protected abstract OverlayShell createShell(GraphPart axis);

	protected AAxisLeftClickSupport(final T graph, final IBooleanReference enabled) {
		this.graph = graph;
		// Keeps the listener in step with the "value" property of the enabled reference, adding it
		// on true and removing it on false.
		PropertyListeners.subscribeSome(e -> {
			if ((boolean) e.getNewValue()) {
				graph.getCanvas().addMouseListener(listener);
			} else {
				graph.getCanvas().removeMouseListener(listener);
			}
		}, graph, "value").subscribeAndSync(enabled);
	}

	protected final T getGraph() {
		return this.graph;
	}

	/**
	 * In mouseUp this always follows disposeShell, so the earlier shell is never overwritten while
	 * it is still open.
	 */
	private void openShell(final GraphPart clickedAxis) {
		currentShell = createShell(clickedAxis);
		currentShell.openShell(SwtUtils.getDisplay().getCursorLocation());
	}

	private void disposeShell() {
		if (currentShell != null) {
			currentShell.dispose();
			currentShell = null;
		}
	}
}
