/*
 * Stand-in for org.eclipse.draw2d.KeyEvent (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

/**
 * A key event handed by the {@link LightweightSystem} to the listeners of the figure holding the focus.
 */
public class KeyEvent {

	/** The SWT key code (SWT.ARROW_LEFT, 'a', ...). */
	public final int keycode;
	/** The character typed, 0 if none. */
	public final char character;
	/** The SWT modifier mask at the time of the event. */
	public final int stateMask;

	private boolean consumed;

	KeyEvent(final int keycode, final char character, final int stateMask) {
		this.keycode = keycode;
		this.character = character;
		this.stateMask = stateMask;
	}

	/** Marks the key as handled. */
	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
