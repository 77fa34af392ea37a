package eu.zenladex.gui.plot.series.box;

import java.util.Objects;

/**
 * 2D box: a category with the minimum, maximum and mean of its values.
 */
public class Box2D {

	/**
	 * The category of the box.
	 */
	public final String category;

	/**
	 * The minimum value.
	 */
	public final double min;

	/**
	 * The maximum value.
	 */
	public final double max;

	/**
	 * The mean value.
	 */
	public final double mean;

	/**
	 * Create a new instance of this class.
	 * @param category the category of the box
	 * @param min the minimum value
	 * @param max the maximum value
	 * @param mean the mean value
	 */
	public Box2D(String category, double min, double max, double mean) {
		// No order of min, mean and max is checked, and the category may be null; all values are
		// kept as given.
		this.category = category;
		this.min = min;
		this.max = max;
		this.mean = mean;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// Objects.hashCode gives 0 for a null category, so a box without a category still hashes.
		result = prime * result + Objects.hashCode(category);
		temp = Double.doubleToLongBits(min);
		// Each double is folded from 64 to 32 bits by xoring its high half onto its low half.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(max);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mean);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Objects.equals makes two boxes with null categories equal.
		Box2D other = (Box2D) obj;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
		if (!Objects.equals(category, other.category))
			return false;
		if (Double.doubleToLongBits(min) != Double.doubleToLongBits(other.min))
			return false;
		if (Double.doubleToLongBits(max) != Double.doubleToLongBits(other.max))
			return false;
		if (Double.doubleToLongBits(mean) != Double.doubleToLongBits(other.mean))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// A null category prints as "null", e.g. (null,1.0,3.0,2.0).
		return new StringBuilder("(").append(category).append(",").append(min).append(",").append(max).append(",").append(mean).append(")").toString();
	}
}
