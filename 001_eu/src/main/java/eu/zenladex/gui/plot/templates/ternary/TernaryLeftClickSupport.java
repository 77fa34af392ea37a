/*
 * Opens an overlay shell when the left mouse button is released over one of the three axes of a
 * ternary graph. The listener added in the constructor maps the cursor into canvas coordinates and
 * tests the X axis by its bounds. It tests the slanted Y and Z axes by bounds and by signed
 * distance from their line, then asks the subclass for a shell through createShell. At most one
 * shell is kept, and every mouse-up closes the previous one first.
 */
package eu.zenladex.gui.plot.templates.ternary;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.SwtUtils;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * The Class TernaryLeftClickSupport.
 *
 */
public abstract class TernaryLeftClickSupport {

	/** The Constant LEFT_KEY. */
	private static final int LEFT_KEY = 1;

	/** The canvas. */
	private final Canvas canvas;

	/** The current shell. */
	private OverlayShell currentShell;

	/** The graph. */
	private final TernaryGraph graph;

	/** The listener. */
	private final MouseListener listener = new MouseAdapter() {
		@Override
		public void mouseUp(MouseEvent e) {
			// This runs for every button, so a right or middle click only closes the open shell.
			disposeShell();
			if (e.button != LEFT_KEY) {
				return;
			}
			Display display = canvas.getDisplay();
			// Cursor position converted from display coordinates to the canvas, so it can be
			// passed to the figures' containsPoint.
			Point loc = display.map(null, canvas, display.getCursorLocation());

			GraphPart activePart = null;

			if (graph != null) {
				TernaryAxisX xAxis = graph.getAxisX();
				TernaryAxisY yAxis = graph.getAxisY();
				TernaryAxisZ zAxis = graph.getAxisZ();

				// How far from a slanted axis line a click may be: the preferred height of the X
				// axis figure.
				final int TOLERANCE = xAxis.getPreferredSize().height;

				if (xAxis.containsPoint(loc.x, loc.y)) {
					activePart = GraphPart.AXIS_X;
				}

				// The Y and Z bounds are rectangles that also cover part of the triangle. A hit
				// therefore also needs the point on the negative side of the line from origin to
				// end, and within TOLERANCE of it.
				if (yAxis.containsPoint(loc.x, loc.y)) {
					org.eclipse.draw2d.geometry.Point orig = yAxis.getOrigin();
					org.eclipse.draw2d.geometry.Point end = yAxis.getEnd();
					double d = Utils.signedDistanceOfPointFromLine(loc.x, loc.y, orig, end);
					if (d < 0.0) {
						if (Math.abs(d) <= TOLERANCE) {
							activePart = GraphPart.AXIS_Y;
						}
					}
				}

				// Tested last, so when a point passes more than one test, Z wins over Y and Y wins
				// over X.
				if (zAxis.containsPoint(loc.x, loc.y)) {
					org.eclipse.draw2d.geometry.Point orig = zAxis.getOrigin();
					org.eclipse.draw2d.geometry.Point end = zAxis.getEnd();
					double d = Utils.signedDistanceOfPointFromLine(loc.x, loc.y, orig, end);
					if (d < 0.0) {
						if (Math.abs(d) <= TOLERANCE) {
							activePart = GraphPart.AXIS_Z;
						}
					}
				}

				// A shell opens only when one of the axes was hit.
				if (activePart == GraphPart.AXIS_X || activePart == GraphPart.AXIS_Y || activePart == GraphPart.AXIS_Z) {
					openShell(activePart);
				}

			}
		}
	};

	/**
	 * Instantiates a new ternary left click support.
	 *
	 * @param canvas
	 *            the canvas
	 * @param graph
	 *            the graph
	 */
	public TernaryLeftClickSupport(Canvas canvas, TernaryGraph graph) {
		this.graph = graph;
		this.canvas = canvas;
		canvas.addMouseListener(listener);
	}

	/**
	 * Open shell.
	 *
	 * @param activePart
	 *            the active part
	 */
	private void openShell(GraphPart activePart) {
		// The shell is kept so the next mouse-up can dispose it. It opens at the cursor position
		// in display coordinates.
		currentShell = createShell(activePart);
		currentShell.openShell(SwtUtils.getDisplay().getCursorLocation());

	}

	/**
	 * Creates the shell.
	 *
	 * @param activePart
	 *            the active part
	 * @return the overlay shell
	 */
	protected abstract OverlayShell createShell(GraphPart activePart);

	/**
	 * Dispose shell.
	 */
	private void disposeShell() {
		if (currentShell != null) {
			currentShell.dispose();
			// Cleared so a later call does nothing until a new shell is opened.
			currentShell = null;
		}
	}

}
