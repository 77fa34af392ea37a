/*
 * Part of the stand-in for jzy3d (served by no reachable registry): written for this project, not
 * taken from jzy3d. The 2D layer a view paints over the scene: callers draw on it with Java2D
 * (createGraphics, markDirty, drawAll, as the project's view code does) and the view then paints it
 * on the SWT canvas.
 */
package org.jzy3d.plot3d.rendering.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A transparent Java2D image the size of the canvas.
 */
public class Overlay {

	private BufferedImage image;
	private Rectangle dirty;
	private boolean drawn;

	Overlay(final int width, final int height) {
		this.image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
	}

	/** Gives the overlay a new size; its content is lost when the size changes. */
	void setSize(final int width, final int height) {
		if (this.image.getWidth() != Math.max(1, width) || this.image.getHeight() != Math.max(1, height))
			this.image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		this.dirty = null;
		this.drawn = false;
	}

	/** @return a new Java2D graphics drawing on the overlay; the caller disposes it */
	public Graphics2D createGraphics() {
		return this.image.createGraphics();
	}

	/** Marks an area as changed, so the next {@link #drawAll()} shows it. */
	public void markDirty(final int x, final int y, final int width, final int height) {
		final Rectangle r = new Rectangle(x, y, width, height);
		this.dirty = this.dirty == null ? r : this.dirty.union(r);
	}

	/** Makes the changed areas show over the scene of the current frame. */
	public void drawAll() {
		this.drawn = this.dirty != null;
	}

	/** @return the overlay image */
	BufferedImage getImage() {
		return this.image;
	}

	/** @return the area to show over the scene, clipped to the image, or null when nothing is */
	Rectangle getShownArea() {
		if (!this.drawn)
			return null;
		final Rectangle r = this.dirty.intersection(new Rectangle(0, 0, this.image.getWidth(), this.image.getHeight()));
		return r.isEmpty() ? null : r;
	}
}
