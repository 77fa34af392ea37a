/*
 * Stand-in for org.eclipse.draw2d.KeyListener (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

/**
 * Receives the key events of the figure holding the focus.
 */
public interface KeyListener {

	void keyPressed(KeyEvent ke);

	void keyReleased(KeyEvent ke);

	/** Does nothing on every event; subclasses override what they need. */
	class Stub implements KeyListener {

		@Override
		public void keyPressed(final KeyEvent ke) {
		}

		@Override
		public void keyReleased(final KeyEvent ke) {
		}
	}
}
