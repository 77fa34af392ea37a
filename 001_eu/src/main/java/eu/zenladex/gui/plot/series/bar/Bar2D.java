package eu.zenladex.gui.plot.series.bar;

import com.google.common.base.Preconditions;

/**
 * 2D Bar element: a category and its value.
 */
public class Bar2D<T> {
	public final T category;
	private final double value;

	private final int hash;

	/**
	 * The category must not be null; the hash is computed once here, as both fields are final.
	 */
	public Bar2D(T category, double value) {
		this.category = Preconditions.checkNotNull(category);
		this.value = value;

		// Folds the 64 value bits into 32 by xoring the high half onto the low half, as
		// Double.hashCode does.
		long temp = Double.doubleToLongBits(value);
		// The category's hashCode must not change after construction, since the result is cached
		// here.
		this.hash = 31 * category.hashCode() + (int) (temp ^ (temp >>> 32));
	}

	public double getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// The cached hashes are compared first, a cheap reject before calling the category's
		// equals.
		Bar2D<?> other = (Bar2D<?>) obj;
		// Values are compared by their bit patterns, so NaN equals NaN and 0.0 differs from -0.0.
		return other.hash == hash
				&& Double.doubleToLongBits(value) == Double.doubleToLongBits(other.value)
				&& category.equals(other.category);
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(category.toString()).append(",")
				.append(value).append(")").toString();
	}

}
