package eu.zenladex.gui.plot.series.scatter;

/**
 * 2D point of a scatter series.
 */
public class Point2D {

	/**
	 * The X coordinate.
	 */
	public final double x;

	/**
	 * The Y coordinate.
	 */
	public final double y;

	/**
	 * Create a new instance of this class.
	 * @param x the X coordinate
	 * @param y the Y coordinate
	 */
	public Point2D(double x, double y) {
		// Coordinates are kept as given; NaN and infinities are not rejected.
		this.x = x;
		this.y = y;
	}

	@Override
	public int hashCode() {
		// Multiplying by 31 makes the order count: (1, 2) and (2, 1) hash differently.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(x);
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
		// Only the bit patterns of x and y decide equality, matching hashCode.
		Point2D other = (Point2D) obj;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints e.g. (1.0,2.0).
		return new StringBuilder("(").append(x).append(",").append(y).append(")").toString();
	}
}
