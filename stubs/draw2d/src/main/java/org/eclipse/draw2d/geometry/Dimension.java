/*
 * Stand-in for org.eclipse.draw2d.geometry.Dimension (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d.geometry;

/**
 * A mutable width and height.
 */
public class Dimension {

	public int width;
	public int height;

	public Dimension(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public double preciseWidth() {
		return width;
	}

	public double preciseHeight() {
		return height;
	}

	/** Sets both sizes and returns this dimension. */
	public Dimension setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Dimension)) return false;
		final Dimension d = (Dimension) o;
		return d.width == width && d.height == height;
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return "Dimension(" + width + ", " + height + ")";
	}
}
