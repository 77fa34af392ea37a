/*
 * Holds the settings for a ternary graph: three extended axis property sets, an absolute-mode flag
 * and a grid style, with the border turned off by default. The two setters fire a property change
 * carrying the old and new values.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.util.LineStyle;

public abstract class ATernaryGraphProperties extends AGraphFigureProperties {

	public ATernaryGraphProperties() {
		// turn off border by default
		this.setBorderStyle(LineStyle.NONE);
	}
	
	/**
	 * The axis property objects are final and never replaced, so they fire no change here;
	 * listeners subscribe to each axis object directly, as ATernaryGraph does.
	 */
	private final AxisPropertiesExtended axisX = new AxisPropertiesExtended();

	private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();
	
	private final AxisPropertiesExtended axisZ = new AxisPropertiesExtended();
	
	private boolean absoluteMode = false;

	private LineStyle gridStyle = LineStyle.NONE;

	public AxisPropertiesExtended getAxisX() {
		return this.axisX;
	}

	public AxisPropertiesExtended getAxisY() {
		return this.axisY;
	}
	public AxisPropertiesExtended getAxisZ() {
		return this.axisZ;
	}
	
	public boolean isAbsoluteMode() {
		return absoluteMode;
	}

	public void setAbsoluteMode(boolean absoluteMode) {
		// The old value is boxed because firePropertyChange takes objects.
		Boolean oldValue = this.absoluteMode;
		this.absoluteMode = absoluteMode;
		firePropertyChange("absoluteMode",	oldValue, absoluteMode);
	}

	public LineStyle getGridStyle() {
		return gridStyle;
	}

	public void setGridStyle(LineStyle gridStyle) {
		LineStyle oldGridStyle = this.gridStyle;
		this.gridStyle = gridStyle;
		firePropertyChange("gridStyle",	oldGridStyle, gridStyle);
	}

}
