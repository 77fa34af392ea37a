/*
 * Stand-in for org.eclipse.draw2d.MouseListener (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

/**
 * Receives the button events of a figure.
 */
public interface MouseListener {

	void mousePressed(MouseEvent me);

	void mouseReleased(MouseEvent me);

	void mouseDoubleClicked(MouseEvent me);

	/** Does nothing on every event; subclasses override what they need. */
	class Stub implements MouseListener {

		@Override
		public void mousePressed(final MouseEvent me) {
		}

		@Override
		public void mouseReleased(final MouseEvent me) {
		}

		@Override
		public void mouseDoubleClicked(final MouseEvent me) {
		}
	}
}
