package eu.zenladex.gui.plot.cartesian.numeric.ternary;

public class TernaryUtils {
	/**
	 * y is not scaled: the plot area is already sin60 times as high as wide. SQRT_INV is the
	 * inverse of SQRT, so getOriginalY and getOriginalX undo the scaling.
	 */
	static final double SQRT = Math.sqrt(1);
	static final double SQRT_INV = 1 / SQRT;

	public static double getScaledY(double y) {
		double yScaled = SQRT * y;
		return yScaled;
	}

	public static double getScaledX(double x, double y) {
		// Shears x by half of y, e.g. x=2, y=4 gives 4.
		double xScaled = 0.5 * y + x;
		return xScaled;
	}

	public static double getOriginalY(double yScaled) {
		double y = SQRT_INV * yScaled;
		return y;
	}

	public static double getOriginalX(double xScaled, double yScaled) {
		double x = xScaled - 0.5 * SQRT_INV * yScaled;
		return x;
	}
}
