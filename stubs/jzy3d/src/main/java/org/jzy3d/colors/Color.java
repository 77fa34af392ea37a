/*
 * Stand-in for org.jzy3d.colors.Color (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package org.jzy3d.colors;

/**
 * An RGBA colour with public float channels in 0..1.
 */
public class Color {

	public float r;
	public float g;
	public float b;
	public float a;

	public Color(final float r, final float g, final float b, final float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	@Override
	public String toString() {
		return "Color(" + this.r + ", " + this.g + ", " + this.b + ", " + this.a + ")";
	}
}
