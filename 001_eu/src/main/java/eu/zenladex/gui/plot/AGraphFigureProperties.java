/*
 * Adds border color, width and line style to the shared graph settings, and leaves the legend
 * settings to each subclass. Each setter stores the new value and passes both the old and the new
 * value to firePropertyChange under the property's name.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;

public abstract class AGraphFigureProperties extends AGraphProperties {
	
	/**
	 * Each concrete subclass decides which legend settings object it exposes.
	 */
	public abstract LegendProperties getLegend();

	// border --------------------------------------------------------------------------------------
	private RGB borderColor = RGB.black();
	public RGB getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(RGB borderColor) {
		// A null color is ignored and no event is fired, so the border color never becomes null.
		// Java evaluates this.borderColor as the old value before the assignment inside the
		// argument list runs.
		if (borderColor!=null) firePropertyChange("borderColor", this.borderColor, this.borderColor = borderColor);
	}
	private int borderWidth = 1;
	public int getBorderWidth() {
		return borderWidth;
	}
	public void setBorderWidth(int borderWidth) {
		// There is no range check, so zero or negative widths are stored and announced as given.
		firePropertyChange("borderWidth", this.borderWidth, this.borderWidth = borderWidth);
	}
	private LineStyle borderStyle = LineStyle.SOLID;
	public LineStyle getBorderStyle() {
		return borderStyle;
	}
	public void setBorderStyle(LineStyle borderStyle) {
		firePropertyChange("borderStyle", this.borderStyle, this.borderStyle = borderStyle);
	}
	
}
