/*
 * Stand-in for org.eclipse.draw2d.geometry.Rectangle (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d.geometry;

/**
 * A mutable rectangle; right() and bottom() are exclusive (x + width, y + height). The mutators change this
 * rectangle and return it; the getXxx methods return new objects.
 */
public class Rectangle {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(final int x, final int y, final int width, final int height) {
		setBounds(x, y, width, height);
	}

	public Rectangle(final Rectangle r) {
		setBounds(r);
	}

	public int x() {
		return x;
	}

	public int y() {
		return y;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public int right() {
		return x + width;
	}

	public int bottom() {
		return y + height;
	}

	public Rectangle setBounds(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	public Rectangle setBounds(final Rectangle r) {
		return setBounds(r.x, r.y, r.width, r.height);
	}

	public Rectangle getCopy() {
		return new Rectangle(this);
	}

	/** True when there is no area (a zero or negative width or height). */
	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	public boolean contains(final int px, final int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public boolean contains(final Point p) {
		return contains(p.x, p.y);
	}

	/** True when the given rectangle lies completely inside this one (edges may touch). */
	public boolean contains(final Rectangle r) {
		return x <= r.x && y <= r.y && right() >= r.right() && bottom() >= r.bottom();
	}

	/** True when the two rectangles share some area. */
	public boolean intersects(final Rectangle r) {
		return Math.max(x, r.x) < Math.min(right(), r.right()) && Math.max(y, r.y) < Math.min(bottom(), r.bottom());
	}

	/** Grows this rectangle to the smallest one holding both, and returns it. */
	public Rectangle union(final Rectangle r) {
		final int nx = Math.min(x, r.x), ny = Math.min(y, r.y);
		final int nr = Math.max(right(), r.right()), nb = Math.max(bottom(), r.bottom());
		return setBounds(nx, ny, nr - nx, nb - ny);
	}

	/** Changes the size by the given amounts (the top-left corner stays) and returns this rectangle. */
	public Rectangle resize(final int dw, final int dh) {
		width += dw;
		height += dh;
		return this;
	}

	public Rectangle translate(final int dx, final int dy) {
		x += dx;
		y += dy;
		return this;
	}

	/** A copy moved in by h on the left and right and by v at the top and bottom. */
	public Rectangle getShrinked(final int h, final int v) {
		return new Rectangle(x + h, y + v, width - 2 * h, height - 2 * v);
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public Point getCenter() {
		return new Point(x + width / 2, y + height / 2);
	}

	public Point getTopLeft() {
		return new Point(x, y);
	}

	/** The middle of the top edge. */
	public Point getTop() {
		return new Point(x + width / 2, y);
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Rectangle)) return false;
		final Rectangle r = (Rectangle) o;
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	@Override
	public int hashCode() {
		return ((x * 31 + y) * 31 + width) * 31 + height;
	}

	@Override
	public String toString() {
		return "Rectangle(" + x + ", " + y + ", " + width + ", " + height + ")";
	}
}
