package eu.zenladex.gui.plot.series.resource;

/**
 * One resource usage measure: a time and the usage at that time.
 */
public class ResourceUsagePoint {

	/**
	 * The time of the measure.
	 */
	public final double t;

	/**
	 * The usage measured.
	 */
	public final double y;

	/**
	 * Create a new instance of this class.
	 * @param t the time of the measure
	 * @param y the usage measured
	 */
	public ResourceUsagePoint(double t, double y) {
		// Time and usage are kept as given; no ordering or range is checked.
		this.t = t;
		this.y = y;
	}

	@Override
	public int hashCode() {
		// Multiplying by 31 makes the order count: (t, y) = (1, 2) and (2, 1) hash differently.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(t);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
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
		// Only the bit patterns of t and y decide equality, matching hashCode.
		ResourceUsagePoint other = (ResourceUsagePoint) obj;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(t) != Double.doubleToLongBits(other.t))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints e.g. (0.5,12.0).
		return new StringBuilder("(").append(t).append(",").append(y).append(")").toString();
	}
}
