/*
 * Stand-in for org.eclipse.draw2d.geometry.PrecisionPoint (Eclipse Draw2d): written from its callers in this
 * project; only the members they use.
 */
package org.eclipse.draw2d.geometry;

/**
 * A point keeping double coordinates; the integer fields hold the rounded-down values. When the integer
 * fields are changed directly, they win over the stored precise values.
 */
public class PrecisionPoint extends Point {

	private double preciseX;
	private double preciseY;

	public PrecisionPoint(final double x, final double y) {
		setPreciseLocation(x, y);
	}

	/** Sets both precise coordinates (and the integer ones derived from them) and returns this point. */
	public PrecisionPoint setPreciseLocation(final double x, final double y) {
		this.preciseX = x;
		this.preciseY = y;
		this.x = toInt(x);
		this.y = toInt(y);
		return this;
	}

	@Override
	public double preciseX() {
		return toInt(preciseX) == x ? preciseX : x;
	}

	@Override
	public double preciseY() {
		return toInt(preciseY) == y ? preciseY : y;
	}

	@Override
	public Point translate(final int dx, final int dy) {
		return setPreciseLocation(preciseX() + dx, preciseY() + dy);
	}

	@Override
	public Point getCopy() {
		return new PrecisionPoint(preciseX(), preciseY());
	}

	/** Rounds down, tolerating the tiny error of a double computation (2.9999999999 gives 3). */
	private static int toInt(final double d) {
		return (int) Math.floor(d + 1e-9);
	}

	@Override
	public String toString() {
		return "PrecisionPoint(" + preciseX() + ", " + preciseY() + ")";
	}
}
