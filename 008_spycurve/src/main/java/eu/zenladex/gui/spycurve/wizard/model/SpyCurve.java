package eu.zenladex.gui.spycurve.wizard.model;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Stores information and values about a single curve.
 */
public class SpyCurve implements Iterable<CurvePoint> {
	private String name;
	private TreeSet<CurvePoint> values;
	
	/**
	 * Simple builder
	 * @param name_ the curve name
	 */
	public SpyCurve(String name_) {
		name = name_;
		// Ordered by X then Y, so iteration is sorted and adding an identical point twice keeps
		// one copy.
		values = new TreeSet<CurvePoint>(CurvePoint.getComparator());
	}
	
	/**
	 * Getter for the field {@link #name}
	 * @return the {@link #name} value
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Adds the given value to the curve.
	 * @param x the X value
	 * @param y the Y value
	 */
	public void addValue(double x, double y) {
		values.add(new CurvePoint(x, y));
	}
	
	/**
	 * Removes the closest point to the given values.
	 * @param x the X value
	 * @param y the Y value
	 * @return the selected point
	 */
	public CurvePoint removeClosest(double x, double y) {
		return removeClosest(x, y, 1.0, 1.0);
	}
		
	/**
	 * Removes the closest point to the given values.
	 * <br>The distance in the 2D space is scaled by the given domains.
	 * @param x the X value
	 * @param y the Y value
	 * @param domX the domain of X values
	 * @param domY the domain of Y values
	 * @return the selected point
	 */
	public CurvePoint removeClosest(double x, double y, double domX, double domY) {
		// Returns null and removes nothing when the curve is empty.
		CurvePoint removeMe = null;
		if( !values.isEmpty() ) {
			// Distances are divided by the squared domains so X and Y weigh alike, e.g. domX 100
			// and domY 1 make a 10-unit X gap count the same as 0.1 in Y.
			domX *= domX; 
			domY *= domY;
			double dist = Double.MAX_VALUE;
			for(CurvePoint pnt : values) {
				double tmpDst = (x-pnt.getX()) * (x-pnt.getX()) / domX + (y-pnt.getY()) * (y-pnt.getY()) / domY;
				if( tmpDst < dist ) {
					dist = tmpDst;
					removeMe = pnt;
				}
			}
			values.remove(removeMe);
		}
		return removeMe;
	}


	/**
	 * Returns the number of recorded values.
	 * @return the size
	 */
	public int size() {
		return values.size();
	}
	
	@Override
	public Iterator<CurvePoint> iterator() {
		return values.iterator();
	}
	

	
}
