/*
 * Pans the 3D graph by dragging with the left button on the jzy3d canvas. Each drag step projects
 * the previous and current mouse positions into 3D and shifts the graph's manual domain by their
 * scaled difference. Holding Shift, Ctrl or Alt freezes X, Y or Z. Mouse-down records the domain
 * in `state`, mouse-up pushes it into the shared zoom history, and Backspace goes back in that
 * history. `enabled` and `disabled` attach and detach the listeners and switch the cursor.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.templates.GraphTool;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;
import org.jzy3d.plot3d.rendering.view.View;

public class Cartesian3DPanControllerTool extends GraphTool<Cartesian3DGraph> {
	/**
	 * Called from a field initializer while the object is still being built, so an override must
	 * not read fields of its own subclass, because they are not yet set.
	 */
	protected Cursor getCursorEnabled() {
		return new Cursor(null, SWT.CURSOR_HAND);
	}

	protected Cursor getCursorDisabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}

	/**
	 * Falls back to an arrow cursor when the override returns null, so `cursorDisabled` is never
	 * null.
	 */
	private Cursor safeGetCursorDisabled() {
		Cursor cursor = getCursorDisabled();
		if(cursor == null) {
			cursor = new Cursor(null, SWT.CURSOR_ARROW);
		}
		return cursor;
	}

	/**
	 * Dividing by -0.5 multiplies the mouse delta by -2, so the domain moves opposite to the drag
	 * at twice its length.
	 */
	private static final float PAN_FACTOR = -0.5f;

	private final View view;
	private final CanvasSWT canvas;
	private final Cartesian3DZoomHistoryManager history;

	private final Cursor cursorEnabled = getCursorEnabled();
	private final Cursor cursorDisabled = safeGetCursorDisabled();

	private final KeyListener keyController = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if(e.character == SWT.BS && history != null) {
				history.goBack();
				e.doit = false;
			}
		}
	};

	/**
	 * The manual domain as it was at mouse-down; mouse-up pushes it to the history so a back step
	 * restores the view from before the drag.
	 */
	private BoundingBox3d state;
	protected Coord3d prevPoint;

	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseDown(MouseEvent e) {
			state = graph.getManualDomain();
			// Cleared so the first move of a new drag only sets an anchor instead of panning from
			// the last drag's end point.
			prevPoint = null;
		}
		@Override
		public void mouseUp(MouseEvent e) {
			// Runs on every release, even without a drag, so a click alone still adds an entry;
			// skipped when there is no history, as in the key handler.
			if(history != null) {
				history.push(state);
			}
		}
	};

	/**
	 * Not reset on mouse-down, so the every-other-move alternation carries over from one drag to
	 * the next.
	 */
	private boolean panned = false;

	private final MouseMoveListener mouseMoveListener = new MouseMoveListener() {
		@Override
		public void mouseMove(MouseEvent e) {
			int stateMask = e.stateMask;
			if((stateMask & SWT.BUTTON1) == 0) {
				return;
			}

			boolean panX = (stateMask & SWT.SHIFT) == 0;
			boolean panY = (stateMask & SWT.CTRL) == 0;
			boolean panZ = (stateMask & SWT.ALT) == 0;

			// SWT y grows downward, while the view projects with the origin at the bottom, so y is
			// flipped against the surface height.
			int yFlipped = canvas.getSurfaceHeight() - e.y;

			if(prevPoint == null) {
				prevPoint = view.projectMouse(e.x, yFlipped);
				return;
			}

			Coord3d newPoint = view.projectMouse(e.x, yFlipped);

			// A null projection changes nothing, so the next valid point pans from the last valid
			// one.
			if(newPoint != null && prevPoint != null) {
				// Compute the pan only on one move out of two.
				if(!panned) {
					panView(prevPoint, newPoint, panX, panY, panZ);
					panned = true;
				}
				else {
					panned = false;
				}
				// Advances even on skipped moves, so a skipped delta is dropped, not accumulated:
				// for projected x values 0, 1, 2, 3 the tool pans 0→1 and 2→3 only.
				prevPoint = newPoint;
			}
		}
	};

	public Cartesian3DPanControllerTool(Cartesian3DGraph graph, Cartesian3DZoomHistoryManager history) {
		super(graph);
		// May be null; the key and mouse-up handlers then skip history work.
		this.history = history;
		canvas = graph.jzyChart.getCanvas();
		view = graph.jzyChart.getView();
	}

	@Override
	protected void enabled() {
		canvas.addKeyListener(keyController);
		canvas.addMouseListener(mouseListener);
		canvas.addMouseMoveListener(mouseMoveListener);
		if(cursorEnabled != null)
			canvas.setCursor(cursorEnabled);
	}

	@Override
	protected void disabled() {
		canvas.removeKeyListener(keyController);
		canvas.removeMouseListener(mouseListener);
		canvas.removeMouseMoveListener(mouseMoveListener);
		if(cursorEnabled != null)
			canvas.setCursor(cursorDisabled);
	}

	/**
	 * Offset example: from (0,0,0) to (1,0.5,0) gives (-2,-1,0), and with Ctrl held its y is
	 * zeroed to (-2,0,0). The shift is applied to a copy of the current domain and set as the new
	 * manual domain.
	 */
	private void panView(Coord3d from, Coord3d to, boolean panX, boolean panY, boolean panZ) {
		BoundingBox3d bounds = new BoundingBox3d(graph.getDomain());
		Coord3d offset = to.sub(from).div(PAN_FACTOR);

		if(!panX) {
			offset.x = 0;
		}
		if(!panY) {
			offset.y = 0;
		}
		if(!panZ) {
			offset.z = 0;
		}

		BoundingBox3d newBounds = bounds.shift(offset);
		graph.setManualDomain(newBounds);
	}
}
