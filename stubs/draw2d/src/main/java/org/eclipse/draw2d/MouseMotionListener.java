/*
 * Stand-in for org.eclipse.draw2d.MouseMotionListener (Eclipse Draw2d): written from its callers in this
 * project; only the members they use.
 */
package org.eclipse.draw2d;

/**
 * Receives the cursor moves over a figure: moves, drags (moves with a button down), entering and leaving
 * the figure, and resting on it (hover).
 */
public interface MouseMotionListener {

	void mouseDragged(MouseEvent me);

	void mouseEntered(MouseEvent me);

	void mouseExited(MouseEvent me);

	void mouseHover(MouseEvent me);

	void mouseMoved(MouseEvent me);

	/** Does nothing on every event; subclasses override what they need. */
	class Stub implements MouseMotionListener {

		@Override
		public void mouseDragged(final MouseEvent me) {
		}

		@Override
		public void mouseEntered(final MouseEvent me) {
		}

		@Override
		public void mouseExited(final MouseEvent me) {
		}

		@Override
		public void mouseHover(final MouseEvent me) {
		}

		@Override
		public void mouseMoved(final MouseEvent me) {
		}
	}
}
