package eu.zenladex.utils.range;

import java.util.Iterator;

/**
 * A range of ints, typically pixels; reversed ranges (start greater than end)
 * are common for vertical axes.
 */
public class IntRange extends Range<Integer> {

	public final int start;
	public final int end;
	/** <code>end - start</code>, negative for a reversed range */
	public final int width;

	public IntRange(int start, int end) {
		this.start = start;
		this.end = end;
		this.width = end - start;
	}

	/**
	 * The union of <code>ranges</code>: from the least minimum to the greatest
	 * maximum. <code>null</code> elements are skipped.
	 *
	 * @throws IllegalStateException if there is no range
	 */
	public IntRange(Iterable<? extends IntRange> ranges) {
		// These seeds are replaced by any bound. The any flag, not the seeds, tells apart an empty
		// or all-null input, which throws.
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		boolean any = false;
		for (Iterator<? extends IntRange> it = ranges.iterator(); it.hasNext();) {
			IntRange r = it.next();
			if (r != null) {
				any = true;
				// Reversed inputs count by their bounds: [10, 0] and [20, 15] merge to [0, 20],
				// which runs upward.
				min = Math.min(min, Math.min(r.start, r.end));
				max = Math.max(max, Math.max(r.start, r.end));
			}
		}
		if (!any) {
			throw new IllegalStateException("No range to merge");
		}
		this.start = min;
		this.end = max;
		this.width = max - min;
	}

	@Override
	public Integer getStart() {
		return start;
	}

	@Override
	public Integer getEnd() {
		return end;
	}

	@Override
	public Integer getMin() {
		return Math.min(start, end);
	}

	@Override
	public Integer getMax() {
		return Math.max(start, end);
	}

	/** @return <code>true</code> if <code>value</code> lies between the bounds (inclusive) */
	public boolean isContained(double value) {
		// Takes a double so fractional positions can be tested: 2.5 lies in [10, 0], and direction
		// is ignored.
		return Math.min(start, end) <= value && value <= Math.max(start, end);
	}

	/** @return <code>true</code> if <code>value</code> lies within the bounds widened by <code>tolerance</code> */
	public boolean contained(double value, double tolerance) {
		// The bounds widen to double before the tolerance applies: [0, 10] with tolerance 0.5
		// accepts -0.5 and 10.5.
		return Math.min(start, end) - tolerance <= value && value <= Math.max(start, end) + tolerance;
	}

	/** @return the same range run the other way */
	public IntRange reverse() {
		return new IntRange(end, start);
	}

	/** A singular range <code>[v, v]</code> becomes <code>[v - 1, v + 1]</code>. */
	@Override
	public IntRange nonSingular() {
		// Example: [7, 7] becomes [6, 8]. The new range always runs upward.
		return width != 0 ? this : new IntRange(start - 1, end + 1);
	}
}
