/*
 * Stand-in for org.eclipse.draw2d.UpdateManager (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Collects the areas of the canvas to paint again. It keeps no queue of its own: a dirty region is handed at once
 * to the canvas of the figure, which paints it on its next paint event.
 */
public class UpdateManager {

	/** Marks the given area of the figure, in canvas coordinates, to be painted again. */
	public void addDirtyRegion(final IFigure figure, final Rectangle rect) {
		// Repaints at once; Draw2d's deferred update manager gathers dirty regions and paints them
		// later.
		figure.repaint(rect);
	}
}
