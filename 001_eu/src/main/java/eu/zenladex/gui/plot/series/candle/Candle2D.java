package eu.zenladex.gui.plot.series.candle;

/**
 * 2D Candle implementation.
 */
public class Candle2D {
	
	/**
	 * The X value of all data points. 
	 */
	public final double x;
	
	/**
	 * The openY value of all data points. 
	 */
	public final double openY;
	
	/**
	 * The closeY value of all data points. 
	 */
	public final double closeY;

	/**
	 * The optional highY value, may be null. 
	 */
	public final Double highY;

	/**
	 * The optional lowY value, may be null. 
	 */
	public final Double lowY;
	
	/**
	 * Create a new instance of this class.
	 * @param x the x coordinate
	 * @param openY the openY coordinate
	 * @param closeY the closeY coordinate
	 * @param highY if not null render a high/low bar above and beneath the candle 
	 * @param lowY if not null render a high/low bar above and beneath the candle
	 */
	public Candle2D(double x, double openY, double closeY, Double highY, Double lowY) {
		this.x = x;
		this.openY = openY;
		this.closeY = closeY;
		this.highY = highY;
		this.lowY = lowY;
	}

	/**
	 * Create a new instance of this class.
	 * @param x the x coordinate
	 * @param openY the openY coordinate
	 * @param closeY the closeY coordinate
	 */
	public Candle2D(double x, double openY, double closeY) {
		this.x = x;
		this.openY = openY;
		this.closeY = closeY;
		this.highY = null;
		this.lowY = null;
	}

	/**
	 * Only x, openY and closeY are hashed. highY and lowY are left out, which matches equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(closeY);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(openY);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(x);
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
		Candle2D other = (Candle2D) obj;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ. Two candles that
		// differ only in highY or lowY compare equal.
		if (Double.doubleToLongBits(closeY) != Double.doubleToLongBits(other.closeY))
			return false;
		if (Double.doubleToLongBits(openY) != Double.doubleToLongBits(other.openY))
			return false;
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// For example, x=1, open=2, close=3, high=4, low=0.5 gives "(1.0,2.0,3.0,4.0,0.5)". With
		// only one of high or low set there are four values, and the text does not show which one
		// it is.
		StringBuilder base = new StringBuilder(new StringBuilder("(").append(x).append(",").append(openY).append(",").append(closeY).toString());
		if(highY != null) {
			base.append(",");
			base.append(highY);
		}
		if(lowY != null) {
			base.append(",");
			base.append(lowY);
		}	
		base.append(")");
		return base.toString();
	}
}
