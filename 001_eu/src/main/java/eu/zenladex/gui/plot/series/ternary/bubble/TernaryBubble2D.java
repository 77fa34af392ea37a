package eu.zenladex.gui.plot.series.ternary.bubble;

/**
 * Bubble of a ternary series: its three components, the bubble area and an intensity that chooses its colour.
 */
public class TernaryBubble2D {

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
	 * The area of the bubble.
	 */
	public final double area;

	/**
	 * The intensity, mapped to the bubble colour.
	 */
	public final double intensity;

	/**
	 * Create a new instance of this class.
	 * @param x the X component
	 * @param y the Y component
	 * @param z the Z component
	 * @param area the area of the bubble
	 * @param intensity the intensity, mapped to the bubble colour
	 */
	public TernaryBubble2D(double x, double y, double z, double area, double intensity) {
		// Components are stored unscaled: (1, 6, 3) stays 1, 6 and 3 here and need not sum to one.
		// Area and intensity are not range-checked.
		this.x = x;
		this.y = y;
		this.z = z;
		this.area = area;
		this.intensity = intensity;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 31, so swapping two component values changes the hash.
		final int prime = 31;
		int result = 1;
		long temp;
		// Each double is folded from 64 to 32 bits by xoring its high half onto its low half.
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(area);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(intensity);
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
		// All five fields are compared by bit pattern, the same fields hashCode uses, so equal
		// bubbles always hash alike.
		TernaryBubble2D other = (TernaryBubble2D) obj;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		if (Double.doubleToLongBits(area) != Double.doubleToLongBits(other.area))
			return false;
		if (Double.doubleToLongBits(intensity) != Double.doubleToLongBits(other.intensity))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints e.g. (1.0,6.0,3.0,1.0,1.0).
		return new StringBuilder("(").append(x).append(",").append(y).append(",").append(z).append(",").append(area).append(",").append(intensity).append(")").toString();
	}
}
