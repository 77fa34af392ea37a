package eu.zenladex.gui.plot.series.ternary.scatter;

/**
 * Point of a ternary scatter series: its three components.
 */
public class TernaryScatter2D {

	/**
	 * The X component.
	 */
	public final double x;

	/**
	 * The Y component.
	 */
	public final double y;

	/**
	 * The Z component.
	 */
	public final double z;

	/**
	 * Create a new instance of this class.
	 * @param x the X component
	 * @param y the Y component
	 * @param z the Z component
	 */
	public TernaryScatter2D(double x, double y, double z) {
		// Components are stored unscaled; (1, 6, 3) is not turned into fractions here.
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 31, so the components' order counts: (1, 6, 3) and (6, 1, 3)
		// hash differently.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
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
		// Equality is by the bit patterns of x, y and z, the same fields hashCode uses.
		TernaryScatter2D other = (TernaryScatter2D) obj;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints e.g. (1.0,6.0,3.0).
		return new StringBuilder("(").append(x).append(",").append(y).append(",").append(z).append(")").toString();
	}
}
