package eu.zenladex.utils;

import java.util.function.DoublePredicate;

import eu.zenladex.utils.model.ModelObject;

/**
 * A mutable interval filter on numbers: accepts the values from min to max,
 * both included. It is open (minus to plus infinity) by default. Changing a
 * bound fires a <code>"min"</code> or <code>"max"</code> property change.
 */
public class RangePredicate extends ModelObject implements DoublePredicate {

	private volatile double min;
	private volatile double max;

	public RangePredicate() {
		// With infinite bounds, isEnabled is false and test accepts every number except NaN.
		this(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	public RangePredicate(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		double old = this.min;
		this.min = min;
		firePropertyChange("min", old, min);
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		double old = this.max;
		this.max = max;
		firePropertyChange("max", old, max);
	}

	/**
	 * @return <code>true</code> if the range filters anything, i.e. a bound is
	 *         finite; an open range (the default) is not enabled
	 */
	public boolean isEnabled() {
		// Compares with the exact infinities, so a bound of Double.MAX_VALUE still counts as
		// enabled.
		return min != Double.NEGATIVE_INFINITY || max != Double.POSITIVE_INFINITY;
	}

	/** @return <code>true</code> if <code>value</code> is within the bounds; NaN never is */
	@Override
	public boolean test(double value) {
		// Both comparisons are false for NaN, so NaN is rejected even by an open range; with min >
		// max every value is rejected.
		return min <= value && value <= max;
	}

	@Override
	public String toString() {
		return "[" + min + ", " + max + "]";
	}
}
