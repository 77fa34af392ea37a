/*
 * Stand-in for org.eclipse.draw2d.MouseEvent (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

/**
 * A mouse event handed to a figure's listeners by the {@link LightweightSystem}; coordinates are those of
 * the canvas, which are also the figures' coordinates.
 */
public class MouseEvent {

	/** Position of the cursor. */
	public final int x;
	public final int y;
	/** The button pressed or released (1 left, 2 middle, 3 right), 0 for moves. */
	public final int button;
	/** The SWT modifier and button mask at the time of the event. */
	public final int stateMask;

	private boolean consumed;

	MouseEvent(final int x, final int y, final int button, final int stateMask) {
		this.x = x;
		this.y = y;
		this.button = button;
		this.stateMask = stateMask;
	}

	/** A new point at the cursor position. */
	public Point getLocation() {
		return new Point(x, y);
	}

	/** Marks the event as handled; a consumed button press makes its figure receive the mouse until release. */
	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
