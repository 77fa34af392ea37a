package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.SwtUtils;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * Opens an overlay shell when the user left-clicks one of the three ternary axes; subclasses
 * decide which shell to build.
 */
public abstract class TernaryLeftClickSupport {

	// members
	private static final int LEFT_KEY = 1;
	private final ATernaryGraph<?, ?> graph;
	private final Canvas canvas;
	private OverlayShell currentShell;

	private final MouseListener listener = new MouseAdapter() {

		@Override
		public void mouseUp(final MouseEvent e) {
			// Dispose currently opened shell, if any
			disposeShell();
			// Any click first closes the open shell, so a non-left click only dismisses it.
			if (e.button != LEFT_KEY)
				return;
			Display display = canvas.getDisplay();
			// Maps the display cursor position into canvas coordinates instead of using the event
			// position.
			Point loc = display.map(null, canvas, display.getCursorLocation());
			GraphPart activePart = null;
			if (graph != null) {
				XTernaryAxis xAxis = graph.getAxisX();
				YTernaryAxis yAxis = graph.getAxisY();
				ZTernaryAxis zAxis = graph.getAxisZ();
				// The preferred height of the X axis is used as the hit tolerance for the slanted
				// Y and Z axes.
				int TOLERANCE = xAxis.getPreferredSize().height; // pixels

				if (xAxis.containsPoint(loc.x, loc.y)) {
					activePart = GraphPart.AXIS_X;
				}
				if (yAxis.containsPoint(loc.x, loc.y)) {
					org.eclipse.draw2d.geometry.Point orig = yAxis.getOrigin();
					org.eclipse.draw2d.geometry.Point end = yAxis.getEnd();
					// check if we are computing the distance from the right
					// side of the axis.
					// Otherwise, distance of right-side points will be very low
					double distance = Utils.signedDistanceOfPointFromLine(loc.x, loc.y, orig, end);
					// Only points on the negative side of the axis line, within the tolerance,
					// count as a hit.
					if (distance < 0)
						if (Math.abs(distance) <= TOLERANCE)
							activePart = GraphPart.AXIS_Y;
				}
				// Checks run in X, Y, Z order, so when regions overlap the last matching axis
				// wins.
				if (zAxis.containsPoint(loc.x, loc.y)) {
					org.eclipse.draw2d.geometry.Point orig = zAxis.getOrigin();
					org.eclipse.draw2d.geometry.Point end = zAxis.getEnd();
					// check if we are computing the distance from the right
					// side of the axis.
					// Otherwise, distance of right-side points will be very low
					double distance = Utils.signedDistanceOfPointFromLine(loc.x, loc.y, orig, end);
					if (distance < 0)
						if (Math.abs(distance) <= TOLERANCE)
							activePart = GraphPart.AXIS_Z;
				}

				if (activePart == GraphPart.AXIS_X || activePart == GraphPart.AXIS_Y
						|| activePart == GraphPart.AXIS_Z) {
					openShell(activePart);
				}
			}
		}

	};

	public TernaryLeftClickSupport(Canvas canvas, ATernaryGraph<?, ?> graph) {
		this.graph = graph;
		this.canvas = canvas;
		canvas.addMouseListener(listener);
	}

	private void openShell(GraphPart activePart) {
		// create and open the shell
		currentShell = createShell(activePart);
		currentShell.openShell(SwtUtils.getDisplay().getCursorLocation());
	}

	protected abstract OverlayShell createShell(GraphPart part);

	private void disposeShell() {
		if (currentShell != null) {
			currentShell.dispose();
			currentShell = null;
		}
	}

}
