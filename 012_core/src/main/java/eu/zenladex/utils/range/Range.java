package eu.zenladex.utils.range;

/**
 * A closed interval between a start and an end value. The start may be greater
 * than the end (a reversed range, e.g. a vertical pixel range running
 * upwards): {@link #getMin()} and {@link #getMax()} give the bounds in
 * increasing order, and the width is signed (<code>end - start</code>).
 * Ranges are immutable and compare by value.
 */
public abstract class Range<T extends Number> {

	public abstract T getStart();

	public abstract T getEnd();

	/** @return the smaller of start and end */
	public abstract T getMin();

	/** @return the greater of start and end */
	public abstract T getMax();

	/**
	 * @return this range if its width is not zero, otherwise a range around the
	 *         same value with a width that is not zero
	 */
	public abstract Range<T> nonSingular();

	/**
	 * @return <code>true</code> if the two ranges share at least one value
	 *         (ranges touching at a bound intersect)
	 */
	public boolean intersects(Range<?> other) {
		// Compares through doubleValue, so ranges of different subclasses can be tested. Direction
		// is ignored: [5, 0] and [3, 8] intersect, and so do [0, 5] and [5, 9].
		return Math.max(getMin().doubleValue(), other.getMin().doubleValue()) <= Math.min(getMax().doubleValue(),
				other.getMax().doubleValue());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The class must be the same and start and end compare in order, so [0, 5] differs from
		// [5, 0] and an IntRange never equals a DoubleRange.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Range<?> o = (Range<?>) obj;
		return getStart().equals(o.getStart()) && getEnd().equals(o.getEnd());
	}

	@Override
	public int hashCode() {
		return 31 * getStart().hashCode() + getEnd().hashCode();
	}

	@Override
	public String toString() {
		return "[" + getStart() + ", " + getEnd() + "]";
	}
}
