package eu.zenladex.utils.range;

import java.util.Iterator;

/**
 * A range of floats.
 */
public class FloatRange extends Range<Float> {

	public final float start;
	public final float end;
	/** <code>end - start</code>, negative for a reversed range */
	public final float width;

	public FloatRange(float start, float end) {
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
	public FloatRange(Iterable<? extends FloatRange> ranges) {
		// This is the same union as in DoubleRange: nulls are skipped, each input counts by its
		// min and max, and the result runs upward. Empty or all-null input throws.
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		boolean any = false;
		for (Iterator<? extends FloatRange> it = ranges.iterator(); it.hasNext();) {
			FloatRange r = it.next();
			if (r != null) {
				any = true;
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
	public Float getStart() {
		return start;
	}

	@Override
	public Float getEnd() {
		return end;
	}

	@Override
	public Float getMin() {
		return Math.min(start, end);
	}

	@Override
	public Float getMax() {
		return Math.max(start, end);
	}

	/** @return <code>true</code> if <code>value</code> lies between the bounds (inclusive) */
	public boolean isContained(double value) {
		// The float bounds widen to double, so [0.1f, 0.1f] does not contain the double 0.1,
		// because 0.1f widens to about 0.10000000149.
		return Math.min(start, end) <= value && value <= Math.max(start, end);
	}

	/**
	 * A singular range around <code>v</code> becomes
	 * <code>[v - d, v + d]</code> with <code>d = |v| / 10</code>, or 1 when v is 0.
	 */
	@Override
	public FloatRange nonSingular() {
		if (width != 0) {
			return this;
		}
		// Example: [-20, -20] becomes [-22, -18], since d uses |v|. [0, 0] becomes [-1, 1].
		float d = start == 0 ? 1 : Math.abs(start) / 10;
		return new FloatRange(start - d, end + d);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		FloatRange o = (FloatRange) obj;
		// Float.compare counts NaN equal to NaN and 0.0f unequal to -0.0f, which matches
		// Float.hashCode below.
		return Float.compare(start, o.start) == 0 && Float.compare(end, o.end) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Float.hashCode(start) + Float.hashCode(end);
	}
}
