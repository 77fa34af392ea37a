/*
 * Stand-in for org.jzy3d.plot3d.primitives.Point (jzy3d, served by no reachable registry): written
 * from its callers in this project; only the members they use.
 */
package org.jzy3d.plot3d.primitives;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.Coord3d;

/**
 * A point of a drawable: its position, colour and width in pixels, all public and mutable.
 */
public class Point {

	public Coord3d xyz;
	public Color rgb;
	public float width;

	/** A black point of width 1 at the given position. */
	public Point(final Coord3d xyz) {
		this(xyz, new Color(0f, 0f, 0f, 1f));
	}

	public Point(final Coord3d xyz, final Color rgb) {
		this(xyz, rgb, 1f);
	}

	public Point(final Coord3d xyz, final Color rgb, final float width) {
		this.xyz = xyz;
		this.rgb = rgb;
		this.width = width;
	}

	public void setColor(final Color color) {
		this.rgb = color;
	}

	@Override
	public String toString() {
		return "Point(" + this.xyz + ", " + this.rgb + ", width=" + this.width + ")";
	}
}
