/*
 * Series reference that stores the names of the table columns feeding a ternary series' X, Y and
 * Z. Each setter fires a change event named after its property, with the old and new values.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;

public abstract class ATernaryTableSeries extends ATooltipSeriesReference {

	private String x;
	private String y;
	private String z;

	public String getX() {
		return x;
	}

	public void setX(String x) {

		String t = this.x;
		this.x = x;

		firePropertyChange("x", t, x);
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {

		String t = this.y;
		this.y = y;

		firePropertyChange("y", t, y);
	}
	
	public String getZ() {
		return z;
	}

	public void setZ(String z) {

		String t = this.z;
		this.z = z;

		firePropertyChange("z", t, z);
	}
}
