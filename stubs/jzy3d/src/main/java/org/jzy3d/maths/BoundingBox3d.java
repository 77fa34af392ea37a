/*
 * Stand-in for org.jzy3d.maths.BoundingBox3d (jzy3d, served by no reachable registry): written from
 * its callers in this project; only the members they use.
 */
package org.jzy3d.maths;

import java.util.ArrayList;
import java.util.List;

import org.jzy3d.plot3d.primitives.Point;

/**
 * An axis-aligned 3D box. A reset box is empty (each min above its max) and grows with
 * {@link #add(Coord3d)}; any bound may also be NaN, which makes the box invalid.
 */
public class BoundingBox3d {

	private float xmin;
	private float xmax;
	private float ymin;
	private float ymax;
	private float zmin;
	private float zmax;

	/** Creates an empty box. */
	public BoundingBox3d() {
		reset();
	}

	/** Creates a copy of the given box. */
	public BoundingBox3d(final BoundingBox3d box) {
		this(box.xmin, box.xmax, box.ymin, box.ymax, box.zmin, box.zmax);
	}

	public BoundingBox3d(final float xmin, final float xmax, final float ymin, final float ymax, final float zmin,
			final float zmax) {
		this.xmin = xmin;
		this.xmax = xmax;
		this.ymin = ymin;
		this.ymax = ymax;
		this.zmin = zmin;
		this.zmax = zmax;
	}

	/** Creates the smallest box holding all given coordinates (an empty box for none). */
	public BoundingBox3d(final List<Coord3d> coords) {
		reset();
		for (final Coord3d c : coords)
			add(c);
	}

	/** Empties the box: every min becomes +MAX and every max -MAX. */
	public void reset() {
		this.xmin = Float.MAX_VALUE;
		this.xmax = -Float.MAX_VALUE;
		this.ymin = Float.MAX_VALUE;
		this.ymax = -Float.MAX_VALUE;
		this.zmin = Float.MAX_VALUE;
		this.zmax = -Float.MAX_VALUE;
	}

	/** Grows the box so it holds the coordinate. */
	public void add(final Coord3d c) {
		add(c.x, c.y, c.z);
	}

	/** Grows the box so it holds the point's coordinate. */
	public void add(final Point p) {
		add(p.xyz);
	}

	/** Grows the box so it holds the other box; an empty other box changes nothing. */
	public void add(final BoundingBox3d b) {
		if (b.xmin <= b.xmax && b.ymin <= b.ymax && b.zmin <= b.zmax) {
			add(b.xmin, b.ymin, b.zmin);
			add(b.xmax, b.ymax, b.zmax);
		}
	}

	private void add(final float x, final float y, final float z) {
		this.xmin = Math.min(this.xmin, x);
		this.xmax = Math.max(this.xmax, x);
		this.ymin = Math.min(this.ymin, y);
		this.ymax = Math.max(this.ymax, y);
		this.zmin = Math.min(this.zmin, z);
		this.zmax = Math.max(this.zmax, z);
	}

	/** @return true when no bound is NaN and each min is at most its max */
	public boolean valid() {
		return this.xmin <= this.xmax && this.ymin <= this.ymax && this.zmin <= this.zmax;
	}

	/** @return true when the other box lies inside this one, borders included */
	public boolean contains(final BoundingBox3d b) {
		return this.xmin <= b.xmin && b.xmax <= this.xmax && this.ymin <= b.ymin && b.ymax <= this.ymax
				&& this.zmin <= b.zmin && b.zmax <= this.zmax;
	}

	/** @return a new box moved by the offset */
	public BoundingBox3d shift(final Coord3d offset) {
		return new BoundingBox3d(this.xmin + offset.x, this.xmax + offset.x, this.ymin + offset.y,
				this.ymax + offset.y, this.zmin + offset.z, this.zmax + offset.z);
	}

	/** @return the centre of the box */
	public Coord3d getCenter() {
		return new Coord3d((this.xmin + this.xmax) / 2f, (this.ymin + this.ymax) / 2f, (this.zmin + this.zmax) / 2f);
	}

	/**
	 * The eight corners: first the bottom ring (z min) then the top ring (z max), each ring going
	 * (xmin,ymin), (xmin,ymax), (xmax,ymax), (xmax,ymin); corner i and i + 4 share x and y.
	 */
	public List<Coord3d> getVertices() {
		final List<Coord3d> vertices = new ArrayList<>(8);
		for (final float z : new float[] { this.zmin, this.zmax }) {
			vertices.add(new Coord3d(this.xmin, this.ymin, z));
			vertices.add(new Coord3d(this.xmin, this.ymax, z));
			vertices.add(new Coord3d(this.xmax, this.ymax, z));
			vertices.add(new Coord3d(this.xmax, this.ymin, z));
		}
		return vertices;
	}

	public Range getXRange() {
		return new Range(this.xmin, this.xmax);
	}

	public Range getYRange() {
		return new Range(this.ymin, this.ymax);
	}

	public Range getZRange() {
		return new Range(this.zmin, this.zmax);
	}

	public float getXmin() {
		return this.xmin;
	}

	public void setXmin(final float xmin) {
		this.xmin = xmin;
	}

	public float getXmax() {
		return this.xmax;
	}

	public void setXmax(final float xmax) {
		this.xmax = xmax;
	}

	public float getYmin() {
		return this.ymin;
	}

	public void setYmin(final float ymin) {
		this.ymin = ymin;
	}

	public float getYmax() {
		return this.ymax;
	}

	public void setYmax(final float ymax) {
		this.ymax = ymax;
	}

	public float getZmin() {
		return this.zmin;
	}

	public void setZmin(final float zmin) {
		this.zmin = zmin;
	}

	public float getZmax() {
		return this.zmax;
	}

	public void setZmax(final float zmax) {
		this.zmax = zmax;
	}

	/** Two boxes are equal when all six bounds are the same (NaN equals NaN). */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof BoundingBox3d))
			return false;
		final BoundingBox3d b = (BoundingBox3d) obj;
		return same(this.xmin, b.xmin) && same(this.xmax, b.xmax) && same(this.ymin, b.ymin)
				&& same(this.ymax, b.ymax) && same(this.zmin, b.zmin) && same(this.zmax, b.zmax);
	}

	private static boolean same(final float a, final float b) {
		return Float.floatToIntBits(a) == Float.floatToIntBits(b);
	}

	@Override
	public int hashCode() {
		int h = Float.floatToIntBits(this.xmin);
		h = 31 * h + Float.floatToIntBits(this.xmax);
		h = 31 * h + Float.floatToIntBits(this.ymin);
		h = 31 * h + Float.floatToIntBits(this.ymax);
		h = 31 * h + Float.floatToIntBits(this.zmin);
		return 31 * h + Float.floatToIntBits(this.zmax);
	}

	@Override
	public String toString() {
		return "BoundingBox3d[x " + this.xmin + ".." + this.xmax + ", y " + this.ymin + ".." + this.ymax + ", z "
				+ this.zmin + ".." + this.zmax + "]";
	}
}
