/*
 * Selection tool for a GraphFigure that adds its own listeners to those of MouseSelectionTool. A
 * double-click selects a point, and Ctrl decides whether that selection replaces or adds to the
 * current one. A drag that has left the plot area selects the plot bounds grown by SPEED pixels
 * toward the mouse on each event. perform applies the same Ctrl rule to a finished rectangle. The
 * private wrappers read the client area into one reused rectangle and pass it to the subclass's
 * abstract methods, and Escape clears the selection through resetSelection.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.templates.GraphFigure;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public abstract class GraphSelectionTool extends MouseSelectionTool {
	
	public GraphSelectionTool(final GraphFigure graph) {
		super(graph);
	}
	
	@Override
	public void enabled() {
		// The superclass listeners are registered first and removed first in disabled, which keeps
		// the two sets paired.
		super.enabled();
		graph.addKeyListener(keyListener);
		graph.addMouseListener(mouseListener);
		graph.addMouseMotionListener(mouseMotionListener);
	}
	
	@Override
	public void disabled() {
		super.disabled();
		graph.removeKeyListener(keyListener);
		graph.removeMouseListener(mouseListener);
		graph.removeMouseMotionListener(mouseMotionListener);
	}

	protected final MouseListener mouseListener = new MouseListener.Stub() {

		@Override
		public void mouseDoubleClicked(final MouseEvent me) {
			if (me.button != 1)
				return;
			if (!inPlotarea(me))
				return;
			if (ctrlPressed) {
				selectPointAdding(me.getLocation());
				me.consume();
			} else {
				selectPointReplacing(me.getLocation());
				me.consume();
			}
		}

	};
	private final MouseMotionListener mouseMotionListener = new MouseMotionListener.Stub() {

		private final int SPEED = 5;
		private final Rectangle rectangle = new Rectangle();

		@Override
		public void mouseDragged(MouseEvent me) {
			// Selection drag that has left the plot area: grow the area towards the mouse.
			if (getStart() == null)
				return;
			if (inPlotarea(me))
				return;
			final int x = me.x;
			final int y = me.y;

			// The rectangle starts from the plot bounds, not from the drag start. With x=10 and
			// width=100, a mouse at x=5 gives x=5 and width=105: the left edge moves out while the
			// right edge stays. A mouse past the right edge only widens it.
			final Rectangle ca = rectangle.setBounds(plotArea.getBounds());
			boolean changed = false;
			if (x < ca.x) {
				changed = true;
				ca.x -= SPEED;
				ca.width += SPEED;
			} else if (x > ca.right()) {
				changed = true;
				ca.width += SPEED;
			}
			if (y < ca.y) {
				changed = true;
				ca.y -= SPEED;
				ca.height += SPEED;
			} else if (y > ca.bottom()) {
				changed = true;
				ca.height += SPEED;
			}

			// Nothing is selected when the mouse is outside the area only on a side the checks
			// ignore, which cannot happen here because inPlotarea already returned false.
			if (changed) {
				if (ctrlPressed)
					selectAreaAdding(ca);
				else
					selectAreaReplacing(ca);
			}
		}
	};

	/**
	 * Set and cleared by keyListener. It chooses between adding to and replacing the selection in
	 * every selection path.
	 */
	private boolean ctrlPressed = false;

	protected final KeyListener keyListener = new KeyListener() {
		@Override
		public void keyPressed(KeyEvent ke) {
			switch (ke.keycode) {
			case SWT.ESC:
				resetSelection();
				ke.consume();
				break;
			case SWT.CONTROL:
				ctrlPressed = true;
				ke.consume();
				break;
			default:
				break;
			}
		}

		@Override
		public void keyReleased(KeyEvent ke) {
			switch (ke.keycode) {
			case SWT.CONTROL:
				ctrlPressed = false;
				ke.consume();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void perform(final Rectangle selection) {
		if (ctrlPressed)
			selectAreaAdding(selection);
		else
			selectAreaReplacing(selection);
	}

	/**
	 * getClientArea fills this shared rectangle and returns it. Each call overwrites the values,
	 * so subclasses should copy it rather than keep a reference.
	 */
	private final Rectangle clientArea = new Rectangle();

	/**
	 * @param selection
	 *            in absolute coordinates.
	 */
	private void selectAreaReplacing(final Rectangle selection) {
		selectAreaReplacing(selection, plotArea.getClientArea(clientArea));
	}
	
	/**
	 * @param selection
	 *            in absolute coordinates.
	 */
	protected abstract void selectAreaReplacing(final Rectangle selection, final Rectangle clientArea);

	/**
	 * @param selection
	 *            in absolute coordinates.
	 */
	private void selectAreaAdding(final Rectangle selection) {
		selectAreaAdding(selection, plotArea.getClientArea(clientArea));
	}
	
	/**
	 * @param selection
	 *            in absolute coordinates.
	 */
	protected abstract void selectAreaAdding(final Rectangle selection, final Rectangle clientArea);

	/**
	 * @param location
	 *            in absolute coordinates.
	 */
	private void selectPointReplacing(final Point location) {
		selectPointReplacing(location, plotArea.getClientArea(clientArea));
	}
	
	/**
	 * @param location
	 *            in absolute coordinates.
	 */
	protected abstract void selectPointReplacing(final Point location, final Rectangle clientArea);

	/**
	 * @param location
	 *            in absolute coordinates.
	 */
	private void selectPointAdding(final Point location) {
		selectPointAdding(location, plotArea.getClientArea(clientArea));
	}
	

	/**
	 * @param location
	 *            in absolute coordinates.
	 */
	protected abstract void selectPointAdding(final Point location, final Rectangle clientArea);

	/**
	 * Called when Escape is pressed while the tool is enabled.
	 */
	protected abstract void resetSelection();

}
