package eu.zenladex.utils.range;

import java.util.Iterator;

/**
 * A range of doubles.
 */
public class DoubleRange extends Range<Double> {

	public final double start;
	public final double end;
	/** <code>end - start</code>, negative for a reversed range */
	public final double width;

	public DoubleRange(double start, double end) {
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
	public DoubleRange(Iterable<? extends DoubleRange> ranges) {
		// These seeds are replaced by any real bound. The any flag still tracks emptiness, because
		// input made only of nulls would otherwise leave start at +infinity and end at -infinity.
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		boolean any = false;
		for (Iterator<? extends DoubleRange> it = ranges.iterator(); it.hasNext();) {
			DoubleRange r = it.next();
			if (r != null) {
				any = true;
				// Each input counts by its min and max, so reversed inputs merge too: [5, 1] and
				// [3, 8] give [1, 8]. The result always runs upward.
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
	public Double getStart() {
		return start;
	}

	@Override
	public Double getEnd() {
		return end;
	}

	@Override
	public Double getMin() {
		return Math.min(start, end);
	}

	@Override
	public Double getMax() {
		return Math.max(start, end);
	}

	/** @return <code>true</code> if <code>value</code> lies between the bounds (inclusive) */
	public boolean isContained(double value) {
		// Direction does not matter: 3 lies in both [0, 5] and [5, 0]. A NaN value or bound makes
		// the test false.
		return Math.min(start, end) <= value && value <= Math.max(start, end);
	}

	/** @return <code>true</code> if <code>value</code> lies within the bounds widened by <code>tolerance</code> */
	public boolean contained(double value, double tolerance) {
		// Example: [0, 5] with tolerance 0.5 accepts 5.5 and rejects 5.6. A negative tolerance
		// shrinks the range.
		return Math.min(start, end) - tolerance <= value && value <= Math.max(start, end) + tolerance;
	}

	/** @return the same range run the other way */
	public DoubleRange reverse() {
		return new DoubleRange(end, start);
	}

	/**
	 * A singular range around <code>v</code> becomes
	 * <code>[v - d, v + d]</code> with <code>d = |v| / 10</code>, or 1 when v is 0.
	 */
	@Override
	public DoubleRange nonSingular() {
		if (width != 0) {
			return this;
		}
		// Example: [5, 5] becomes [4.5, 5.5] and [0, 0] becomes [-1, 1]. Zero needs its own d,
		// because |v| / 10 would be 0 again.
		double d = start == 0 ? 1 : Math.abs(start) / 10;
		return new DoubleRange(start - d, end + d);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		DoubleRange o = (DoubleRange) obj;
		// Double.compare counts NaN equal to NaN and 0.0 unequal to -0.0, which matches
		// Double.hashCode in hashCode below.
		return Double.compare(start, o.start) == 0 && Double.compare(end, o.end) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(start) + Double.hashCode(end);
	}

	/**
	 * Collects values and builds the smallest range holding them all.
	 */
	public static class Builder {

		private double min = Double.POSITIVE_INFINITY;
		private double max = Double.NEGATIVE_INFINITY;
		private boolean any;

		/** Widens the range to hold <code>value</code>; NaN is ignored. */
		public Builder process(double value) {
			// NaN is skipped before any is set, so a builder given only NaN builds null rather
			// than a range from +infinity to -infinity.
			if (!Double.isNaN(value)) {
				any = true;
				if (value < min) {
					min = value;
				}
				if (value > max) {
					max = value;
				}
			}
			return this;
		}

		/** @return the range from the least to the greatest value, <code>null</code> if none was processed */
		public DoubleRange build() {
			return any ? new DoubleRange(min, max) : null;
		}
	}
}
