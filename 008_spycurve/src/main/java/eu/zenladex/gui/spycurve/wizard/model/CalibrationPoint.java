package eu.zenladex.gui.spycurve.wizard.model;

/**
 * Stores position and value for a calibration point.
 */
public class CalibrationPoint {
	/**
	 * Pixel coordinates on the current (possibly flipped or rotated) image, paired with the chart
	 * values they stand for.
	 */
	private double xPixel;
	private double yPixel;
	private double xValue;
	private double yValue;
	
	/**
	 * Simple builder
	 * @param pX position X
	 * @param pY position Y
	 * @param vX value X
	 * @param vY value Y
	 */
	protected CalibrationPoint(double pX, double pY, double vX, double vY) {
		xPixel = pX;
		yPixel = pY;
		xValue = vX;
		yValue = vY;
	}
	
	/**
	 * Getter for the field {@link #xPixel}
	 * @return the {@link #xPixel} value
	 */
	public double getXPosition() {
		return xPixel;
	}
	
	/**
	 * Getter for the field {@link #yPixel}
	 * @return the {@link #yPixel} value
	 */
	public double getYPosition() {
		return yPixel;
	}
	
	/**
	 * Getter for the field {@link #xValue}
	 * @return the {@link #xValue} value
	 */
	public double getXValue() {
		return xValue;
	}
	
	/**
	 * Getter for the field {@link #yValue}
	 * @return the {@link #yValue} value
	 */
	public double getYValue() {
		return yValue;
	}
	
}
