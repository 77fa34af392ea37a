/*
 * Immutable category/value pair used as a pie element. The hash is computed once in the
 * constructor, and a null category is rejected there.
 */
package eu.zenladex.gui.plot.series.pie;

import com.google.common.base.Preconditions;

public class Pie2D<T> {
	public final T category;
	public final double value;

	private final int hash;

	public Pie2D(T category, double value) {
		this.category = Preconditions.checkNotNull(category);
		this.value = value;

		long temp = Double.doubleToLongBits(value);
		this.hash = 31 * category.hashCode() + (int) (temp ^ (temp >>> 32));
	}

	public int hashCode() {
		return hash;
	}

	@SuppressWarnings("null")
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Pie2D<?> other = (Pie2D<?>) obj;
		// Comparing value bits means NaN equals NaN while 0.0 and -0.0 differ. The stored hash
		// serves as a cheap first reject.
		if (other.hash != hash
				|| Double.doubleToLongBits(value) != Double
						.doubleToLongBits(other.value)
				|| !category.equals(other.category))
			return false;
		return true;
	}

	public String toString() {
		return new StringBuilder("(").append(category.toString()).append(",")
				.append(value).append(")").toString();
	}

}
