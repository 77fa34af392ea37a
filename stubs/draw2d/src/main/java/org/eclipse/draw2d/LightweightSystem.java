/*
 * Stand-in for org.eclipse.draw2d.LightweightSystem (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows a tree of figures in an SWT canvas: the contents fill the canvas, are laid out and painted on the
 * canvas paint events, and receive its input.
 * <ul>
 * <li>Mouse events go to the topmost visible figure under the cursor that has mouse or motion listeners;
 * figures without listeners are passed through. Entering and leaving such a figure is reported to it. A
 * figure that consumes a button press receives every mouse event until the button is released.</li>
 * <li>Key events go to the focused figure: the focus-traversable figure (or nearest such ancestor) last
 * clicked, else the first focus-traversable figure of the tree.</li>
 * <li>The canvas shows the cursor of the figure under the mouse (or of its nearest ancestor setting one).</li>
 * </ul>
 */
public class LightweightSystem {

	/** The invisible top of the tree: as big as the canvas, painted with the canvas colours. */
	private final class RootFigure extends Figure {

		@Override
		LightweightSystem getLightweightSystem() {
			return LightweightSystem.this;
		}

		@Override
		public Color getForegroundColor() {
			return canvas.getForeground();
		}

		@Override
		public Color getBackgroundColor() {
			return canvas.getBackground();
		}

		@Override
		protected void layout() {
			// the contents fill the canvas
			for (final IFigure child : getChildren()) child.setBounds(getClientArea());
		}

		@Override
		protected void paintFigure(final Graphics graphics) {
			graphics.setBackgroundColor(getBackgroundColor());
			graphics.fillRectangle(getBounds());
		}
	}

	private final Canvas canvas;
	private final RootFigure root = new RootFigure();
	private IFigure contents;

	/** The figure under the cursor that receives the motion events. */
	private Figure mouseTarget;
	/** The figure that consumed the last button press, until the button is released. */
	private Figure captured;
	private Figure focusOwner;
	private int mouseX = -1, mouseY = -1;
	private Cursor shownCursor;
	private boolean validationQueued;

	public LightweightSystem(final Canvas canvas) {
		this.canvas = canvas;
		final Listener listener = this::handleEvent;
		for (final int type : new int[] { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick,
				SWT.MouseMove, SWT.MouseEnter, SWT.MouseExit, SWT.MouseHover, SWT.KeyDown, SWT.KeyUp, SWT.Traverse,
				SWT.FocusIn }) {
			canvas.addListener(type, listener);
		}
		resize();
	}

	/** Shows the figure, in place of the former contents, filling the canvas. */
	public void setContents(final IFigure figure) {
		if (contents != null) root.remove(contents);
		contents = figure;
		if (figure != null) root.add(figure);
		root.revalidate();
	}

	private void handleEvent(final Event e) {
		switch (e.type) {
		case SWT.Paint:
			paint(e);
			break;
		case SWT.Resize:
			resize();
			break;
		case SWT.MouseDown:
			mousePressed(e);
			break;
		case SWT.MouseUp:
			mouseReleased(e);
			break;
		case SWT.MouseDoubleClick:
			final Figure doubleTarget = target();
			if (doubleTarget != null) doubleTarget.handleMouseDoubleClicked(mouseEvent(e));
			break;
		case SWT.MouseMove:
			mouseMoved(e);
			break;
		case SWT.MouseEnter:
			mouseX = e.x;
			mouseY = e.y;
			if (captured == null) updateMouseTarget(e);
			break;
		case SWT.MouseExit:
			mouseX = mouseY = -1;
			if (captured == null) setMouseTarget(null, e);
			break;
		case SWT.MouseHover:
			final Figure hoverTarget = target();
			if (hoverTarget != null) hoverTarget.handleMouseHover(mouseEvent(e));
			break;
		case SWT.KeyDown:
		case SWT.KeyUp:
			keyEvent(e);
			break;
		case SWT.Traverse:
			// arrow keys are kept as key events for the figures
			if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) e.doit = false;
			break;
		case SWT.FocusIn:
			if (focusOwner == null) focusOwner = firstFocusTraversable(root);
			break;
		default:
			break;
		}
	}

	// PAINTING AND LAYOUT

	private void paint(final Event e) {
		root.validate();
		final GCGraphics graphics = new GCGraphics(e.gc);
		try {
			graphics.clipRect(new Rectangle(e.x, e.y, e.width, e.height));
			root.paint(graphics);
		} finally {
			graphics.dispose();
		}
	}

	private void resize() {
		final org.eclipse.swt.graphics.Rectangle area = canvas.getClientArea();
		root.setBounds(new Rectangle(area.x, area.y, area.width, area.height));
		root.revalidate();
	}

	/** Validates the tree soon, on the UI thread; repeated requests before then give one validation. */
	void queueValidation() {
		if (validationQueued || canvas.isDisposed()) return;
		validationQueued = true;
		canvas.getDisplay().asyncExec(() -> {
			validationQueued = false;
			if (!canvas.isDisposed()) root.validate();
		});
	}

	/** Has the area painted again; from another thread the request is posted to the UI thread. */
	void redraw(final Rectangle rect) {
		if (canvas.isDisposed() || rect.isEmpty()) return;
		final Rectangle r = rect.getCopy();
		if (Display.getCurrent() == canvas.getDisplay()) {
			canvas.redraw(r.x, r.y, r.width, r.height, true);
		} else {
			canvas.getDisplay().asyncExec(() -> {
				if (!canvas.isDisposed()) canvas.redraw(r.x, r.y, r.width, r.height, true);
			});
		}
	}

	/** Drops every reference to a figure that leaves the tree. */
	void forget(final Figure figure) {
		if (mouseTarget == figure) mouseTarget = null;
		if (captured == figure) captured = null;
		if (focusOwner == figure) focusOwner = null;
	}

	// MOUSE

	private Figure target() {
		return captured != null ? captured : mouseTarget;
	}

	private MouseEvent mouseEvent(final Event e) {
		return new MouseEvent(e.x, e.y, e.button, e.stateMask);
	}

	private void mousePressed(final Event e) {
		mouseX = e.x;
		mouseY = e.y;
		if (captured == null) updateMouseTarget(e);
		// focus to the clicked figure, or its nearest focus-traversable ancestor
		IFigure f = root.findFigureAt(e.x, e.y);
		while (f != null && !f.isFocusTraversable()) f = f.getParent();
		if (f != null) {
			focusOwner = (Figure) f;
			if (!canvas.isFocusControl()) canvas.setFocus();
		}
		final Figure target = target();
		if (target == null) return;
		final MouseEvent me = mouseEvent(e);
		target.handleMousePressed(me);
		if (me.isConsumed()) captured = target;
	}

	private void mouseReleased(final Event e) {
		final Figure target = target();
		captured = null;
		if (target != null) target.handleMouseReleased(mouseEvent(e));
		updateMouseTarget(e);
	}

	private void mouseMoved(final Event e) {
		mouseX = e.x;
		mouseY = e.y;
		if (captured == null) updateMouseTarget(e);
		final Figure target = target();
		if (target != null) {
			if ((e.stateMask & SWT.BUTTON_MASK) != 0) target.handleMouseDragged(mouseEvent(e));
			else target.handleMouseMoved(mouseEvent(e));
		}
		updateCursor();
	}

	private void updateMouseTarget(final Event e) {
		setMouseTarget(root.findMouseTargetAt(e.x, e.y), e);
	}

	private void setMouseTarget(final Figure target, final Event e) {
		if (target == mouseTarget) return;
		final Figure old = mouseTarget;
		mouseTarget = target;
		if (old != null) old.handleMouseExited(mouseEvent(e));
		if (target != null) target.handleMouseEntered(mouseEvent(e));
	}

	/** Shows the cursor of the figure under the mouse; the canvas cursor is only set when that one changes. */
	void updateCursor() {
		if (canvas.isDisposed() || mouseX < 0) return;
		Cursor c = null;
		for (IFigure f = root.findFigureAt(mouseX, mouseY); f != null && c == null; f = f.getParent()) {
			c = f.getCursor();
		}
		if (c != shownCursor) {
			shownCursor = c;
			canvas.setCursor(c);
		}
	}

	// KEYS

	private void keyEvent(final Event e) {
		if (focusOwner == null) focusOwner = firstFocusTraversable(root);
		if (focusOwner == null) return;
		final KeyEvent ke = new KeyEvent(e.keyCode, e.character, e.stateMask);
		if (e.type == SWT.KeyDown) focusOwner.handleKeyPressed(ke);
		else focusOwner.handleKeyReleased(ke);
		if (ke.isConsumed()) e.doit = false;
	}

	private static Figure firstFocusTraversable(final IFigure figure) {
		if (figure.isFocusTraversable() && figure.isVisible()) return (Figure) figure;
		for (final IFigure child : figure.getChildren()) {
			final Figure found = firstFocusTraversable(child);
			if (found != null) return found;
		}
		return null;
	}
}
