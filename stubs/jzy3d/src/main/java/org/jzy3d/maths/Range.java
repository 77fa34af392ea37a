/*
 * Stand-in for org.jzy3d.maths.Range (jzy3d, served by no reachable registry): written from its
 * callers in this project; only the members they use.
 */
package org.jzy3d.maths;

/**
 * A closed interval min..max of one axis.
 */
public class Range {

	private final float min;
	private final float max;

	public Range(final float min, final float max) {
		this.min = min;
		this.max = max;
	}

	/** @return max - min */
	public float getRange() {
		return this.max - this.min;
	}
}
