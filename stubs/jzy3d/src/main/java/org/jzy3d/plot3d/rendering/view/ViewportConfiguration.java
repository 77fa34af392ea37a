/*
 * Stand-in for org.jzy3d.plot3d.rendering.view.ViewportConfiguration (jzy3d, served by no
 * reachable registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.rendering.view;

/**
 * Size and origin of the area a view renders into, in pixels.
 */
public class ViewportConfiguration {

	private final int width;
	private final int height;
	private final int x;
	private final int y;

	public ViewportConfiguration(final int width, final int height, final int x, final int y) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}
}
