package eu.zenladex.gui.spycurve.wizard.model;

import java.util.Comparator;

/**
 * Stores values for a 2D point.
 */
public class CurvePoint {
	private double x;
	private double y;
	
	/**
	 * Returns a {@link Comparator} object ordering points by X and then by Y.
	 * @return the comparator object
	 */
	public static Comparator<CurvePoint> getComparator() {
		// Ties on X fall back to Y, so two points with equal X but different Y are both kept in a
		// sorted set; only exact duplicates compare as 0.
		return new Comparator<CurvePoint>() {
			@Override
			public int compare(CurvePoint arg0, CurvePoint arg1) {
				if( arg0.getX() == arg1.getX() ) {
					if( arg0.getY() == arg1.getY() ) {
						return 0;
					}
					else 
						return arg0.getY()<arg1.getY() ? -1 : 1; 
				}
				else 
					return arg0.getX()<arg1.getX() ? -1 : 1;
			}
		};
	}
	
	/**
	 * Simple builder
	 * @param vX value X
	 * @param vY value Y
	 */
	public CurvePoint(double vX, double vY) {
		x = vX;
		y = vY;
	}
	
	/**
	 * Getter for the field {@link #x}
	 * @return the {@link #x} value
	 */
	public double getX() {
		return x;
	}
	
	/**
	 * Getter for the field {@link #y}
	 * @return the {@link #y} value
	 */
	public double getY() {
		return y;
	}
	
}
