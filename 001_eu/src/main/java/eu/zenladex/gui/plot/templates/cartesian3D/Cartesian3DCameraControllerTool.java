/*
 * Rotates the 3D graph's view point from input on the jzy3d SWT canvas. Ctrl plus an arrow key
 * rotates in fixed steps, and dragging with the first mouse button rotates by the pointer's
 * movement. The mouse-down and drag listeners share mouseX and mouseY, so each drag step is
 * measured from the previous event. enabled() attaches the listeners and sets the hand cursor, and
 * disabled() detaches them and restores the arrow cursor.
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
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;

/**
 * Main tool used to control camera in 3D plot.
 *
 */
public class Cartesian3DCameraControllerTool extends GraphTool<Cartesian3DGraph> {

	private final CanvasSWT canvas;

	/**
	 * Cursor used when tool is enabled. May be <tt>null</tt>.
	 */
	private final Cursor cursorEnabled = getCursorEnabled();

	private final Cursor cursorDisabled = safeGetCursorDisabled();

	protected Cursor getCursorEnabled() {
		return new Cursor(null, SWT.CURSOR_HAND);
	}

	protected Cursor getCursorDisabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}

	/**
	 * Falls back to the arrow cursor when getCursorDisabled returns null, so disabled() always has
	 * a cursor to set.
	 */
	private Cursor safeGetCursorDisabled() {
		// Subclasses may return null; fall back to the arrow cursor
		Cursor cursor = getCursorDisabled();
		if (cursor == null) {
			cursor = new Cursor(null, SWT.CURSOR_ARROW);
		}
		return cursor;
	}

	public Cartesian3DCameraControllerTool(Cartesian3DGraph graph) {
		super(graph);

		this.canvas = graph.jzyChart.getCanvas();
	}

	protected int mouseX = 0;
	protected int mouseY = 0;

	private final KeyListener keyController = new KeyAdapter() {
		// Each Ctrl+arrow press rotates by 0.1 on one axis; up and left use a negative step, down
		// and right a positive one.
		private final static float offset = 0.1f;

		@Override
		public void keyPressed(KeyEvent e) {
			if ((e.stateMask & SWT.CTRL) != 0) {
				switch (e.keyCode) {
				case SWT.ARROW_UP:
					graph.rotateViewPoint(0, -offset);
					break;
				case SWT.ARROW_DOWN:
					graph.rotateViewPoint(0, offset);
					break;
				case SWT.ARROW_LEFT:
					graph.rotateViewPoint(-offset, 0);
					break;
				case SWT.ARROW_RIGHT:
					graph.rotateViewPoint(offset, 0);
					break;
				default:
					break;
				}
			}
		}
	};

	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseDown(MouseEvent e) {
			// Records the press point as the drag's starting reference; without it the first drag
			// step would be measured from a stale position.
			mouseX = e.x;
			mouseY = e.y;
		}
	};

	// TODO: use Cartesian3DGraph as Listener & Tool
	private final MouseMoveListener mouseMoveListener = new MouseMoveListener() {

		@Override
		public void mouseMove(MouseEvent e) {
			if ((e.stateMask & SWT.BUTTON1) != 0) {
				final int oldX = mouseX;
				final int oldY = mouseY;

				mouseX = e.x;
				mouseY = e.y;

				// The pixel delta is divided by 100, e.g. a 50-pixel move to the right gives dx =
				// 0.5.
				final float dx = (float) (mouseX - oldX) / 100f;
				final float dy = (float) (mouseY - oldY) / 100f;

				graph.rotateViewPoint(dx, dy);
			}
		}
	};

	@Override
	protected void enabled() {
		canvas.addKeyListener(keyController);
		canvas.addMouseListener(mouseListener);
		canvas.addMouseMoveListener(mouseMoveListener);

		if (cursorEnabled != null) {
			canvas.setCursor(cursorEnabled);
		}
	}

	@Override
	protected void disabled() {
		// Only these same listener instances can be removed, which is why they are held in fields
		// instead of being created on each enable.
		canvas.removeKeyListener(keyController);
		canvas.removeMouseListener(mouseListener);
		canvas.removeMouseMoveListener(mouseMoveListener);

		if (cursorEnabled != null) {
			canvas.setCursor(cursorDisabled);
		}
	}
}
