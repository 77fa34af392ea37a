/*
 * Stand-in for org.eclipse.draw2d.geometry.Point (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d.geometry;

/**
 * A mutable point with integer coordinates; the mutators return this point so calls can be chained.
 */
public class Point {

	public int x;
	public int y;

	public Point() {
	}

	public Point(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public Point(final Point p) {
		this(p.x, p.y);
	}

	public int x() {
		return x;
	}

	public int y() {
		return y;
	}

	public double preciseX() {
		return x;
	}

	public double preciseY() {
		return y;
	}

	public Point setLocation(final int x, final int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Point setX(final int x) {
		this.x = x;
		return this;
	}

	/** A new point with both coordinates negated. */
	public Point getNegated() {
		return new Point(-x, -y);
	}

	/** Moves this point by the given amounts and returns it. */
	public Point translate(final int dx, final int dy) {
		x += dx;
		y += dy;
		return this;
	}

	public Point getCopy() {
		return new Point(x, y);
	}

	/** The offset from the given point to this one, as a dimension (this - p). */
	public Dimension getDifference(final Point p) {
		return new Dimension(x - p.x, y - p.y);
	}

	/** The euclidean distance to the given point, using the precise coordinates of both. */
	public double getDistance(final Point p) {
		final double dx = preciseX() - p.preciseX();
		final double dy = preciseY() - p.preciseY();
		return Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Point)) return false;
		final Point p = (Point) o;
		return p.x == x && p.y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}

	@Override
	public String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
