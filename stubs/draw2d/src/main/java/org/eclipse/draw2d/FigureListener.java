/*
 * Stand-in for org.eclipse.draw2d.FigureListener (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

/**
 * Told when a figure is moved or resized.
 */
public interface FigureListener {

	void figureMoved(IFigure source);
}
