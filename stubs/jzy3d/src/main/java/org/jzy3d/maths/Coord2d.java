/*
 * Stand-in for org.jzy3d.maths.Coord2d (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package org.jzy3d.maths;

/**
 * A 2D coordinate (or vector) with public float components.
 */
public class Coord2d {

	public float x;
	public float y;

	public Coord2d(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	/** @return a new coordinate this - c */
	public Coord2d sub(final Coord2d c) {
		return new Coord2d(this.x - c.x, this.y - c.y);
	}

	/** @return the euclidean distance between both points */
	public double distance(final Coord2d c) {
		final double dx = this.x - c.x;
		final double dy = this.y - c.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public String toString() {
		return "x=" + this.x + " y=" + this.y;
	}
}
