/*
 * Stand-in for org.jzy3d.plot3d.rendering.canvas.ICanvas (jzy3d, served by no reachable registry):
 * written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.rendering.canvas;

import org.jzy3d.plot3d.rendering.view.View;

/**
 * The surface a view renders on.
 */
public interface ICanvas {

	/** @return the view shown on this canvas */
	View getView();

	/** @return width of the rendered surface, in pixels */
	int getRendererWidth();

	/** @return height of the rendered surface, in pixels */
	int getRendererHeight();

	/** Asks for a new frame to be rendered. */
	void forceRepaint();
}
