/*
 * Stand-in for org.jzy3d.maths.Coord3d (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package org.jzy3d.maths;

/**
 * A mutable 3D coordinate (or vector) with public float components.
 */
public class Coord3d {

	public float x;
	public float y;
	public float z;

	public Coord3d() {
		this(0f, 0f, 0f);
	}

	public Coord3d(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Coord3d(final double x, final double y, final double z) {
		this((float) x, (float) y, (float) z);
	}

	/**
	 * Takes the first three values of the array (a homogeneous fourth value is ignored).
	 */
	public Coord3d(final float[] xyz) {
		this(xyz[0], xyz[1], xyz[2]);
	}

	public void set(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** @return a new coordinate this - c */
	public Coord3d sub(final Coord3d c) {
		return new Coord3d(this.x - c.x, this.y - c.y, this.z - c.z);
	}

	/** @return a new coordinate with each component divided by the value */
	public Coord3d div(final float value) {
		return new Coord3d(this.x / value, this.y / value, this.z / value);
	}

	/** @return the dot product of both vectors */
	public float dot(final Coord3d c) {
		return this.x * c.x + this.y * c.y + this.z * c.z;
	}

	/** @return the euclidean distance between both points */
	public double distance(final Coord3d c) {
		final double dx = this.x - c.x;
		final double dy = this.y - c.y;
		final double dz = this.z - c.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public float[] toArray() {
		return new float[] { this.x, this.y, this.z };
	}

	@Override
	public Coord3d clone() {
		return new Coord3d(this.x, this.y, this.z);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Coord3d))
			return false;
		final Coord3d c = (Coord3d) obj;
		return Float.floatToIntBits(this.x) == Float.floatToIntBits(c.x)
				&& Float.floatToIntBits(this.y) == Float.floatToIntBits(c.y)
				&& Float.floatToIntBits(this.z) == Float.floatToIntBits(c.z);
	}

	@Override
	public int hashCode() {
		int h = Float.floatToIntBits(this.x);
		h = 31 * h + Float.floatToIntBits(this.y);
		return 31 * h + Float.floatToIntBits(this.z);
	}

	@Override
	public String toString() {
		return "x=" + this.x + " y=" + this.y + " z=" + this.z;
	}
}
