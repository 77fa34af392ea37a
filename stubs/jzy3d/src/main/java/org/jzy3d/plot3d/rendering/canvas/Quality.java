/*
 * Stand-in for org.jzy3d.plot3d.rendering.canvas.Quality (jzy3d, served by no reachable
 * registry): written from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.rendering.canvas;

/**
 * Rendering quality settings of a view.
 */
public class Quality {

	private final boolean depthActivated;
	private final boolean alphaActivated;
	private final boolean smoothColor;
	private final boolean smoothPoint;
	private final boolean smoothLine;
	private final boolean smoothPolygon;
	private final boolean disableDepthBufferWhenAlpha;
	private boolean animated = true;

	public Quality(final boolean depthActivated, final boolean alphaActivated, final boolean smoothColor,
			final boolean smoothPoint, final boolean smoothLine, final boolean smoothPolygon,
			final boolean disableDepthBufferWhenAlpha) {
		this.depthActivated = depthActivated;
		this.alphaActivated = alphaActivated;
		this.smoothColor = smoothColor;
		this.smoothPoint = smoothPoint;
		this.smoothLine = smoothLine;
		this.smoothPolygon = smoothPolygon;
		this.disableDepthBufferWhenAlpha = disableDepthBufferWhenAlpha;
	}

	/** @param animated true to render continuously, false to render only when asked */
	public void setAnimated(final boolean animated) {
		// Never read in this stub; in jzy3d it decides whether the canvas runs an animator.
		this.animated = animated;
	}

	/** @return true when primitives are painted nearest last */
	public boolean isDepthActivated() {
		return this.depthActivated;
	}

	/** @return true when colour transparency is honoured */
	public boolean isAlphaActivated() {
		return this.alphaActivated;
	}

	/** @return true when any smoothing is asked, which turns on anti-aliasing */
	public boolean isSmooth() {
		return this.smoothColor || this.smoothPoint || this.smoothLine || this.smoothPolygon;
	}
}
