/*
 * Extends the axis settings with drawing details: fonts for the axis name and the tick labels, the
 * axis line's color, width and style, and the grid line style. The defaults are two FontDescriptor
 * instances, a black solid axis line of width 1, and grid style NONE. Every setter announces the
 * old and new value through firePropertyChange.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;

public class AxisPropertiesExtended extends AxisProperties {


	private FontDescriptor fontName = new FontDescriptor(null, 13, true, false);
	public FontDescriptor getFontName() {
		return fontName;
	}
	public void setFontName(FontDescriptor fontName) {
		// The font setters accept null and store it as given.
		firePropertyChange("fontName", this.fontName, this.fontName = fontName);
	}
	private FontDescriptor fontTicks = new FontDescriptor(null, 11);
	public FontDescriptor getFontTicks() {
		return fontTicks;
	}
	public void setFontTicks(FontDescriptor fontTicks) {
		firePropertyChange("fontTicks", this.fontTicks, this.fontTicks = fontTicks);
	}
	private RGB axisColor = RGB.black();
	public RGB getAxisColor() {
		return axisColor;
	}
	public void setAxisColor(RGB axisColor) {
		// Among the setters here, only this color setter ignores null; the fonts and both line
		// styles can be set to null.
		if (axisColor!=null) firePropertyChange("axisColor", this.axisColor, this.axisColor = axisColor);
	}
	private int axisWidth = 1;
	public int getAxisWidth() {
		return axisWidth;
	}
	public void setAxisWidth(int axisWidth) {
		// Width has no range check; zero or negative values are stored as given.
		firePropertyChange("axisWidth", this.axisWidth, this.axisWidth = axisWidth);
	}
	private LineStyle axisStyle = LineStyle.SOLID;
	public LineStyle getAxisStyle() {
		return axisStyle;
	}
	public void setAxisStyle(LineStyle axisStyle) {
		firePropertyChange("axisStyle", this.axisStyle, this.axisStyle = axisStyle);
	}
	/**
	 * The grid starts with style NONE, unlike the axis line, which starts SOLID.
	 */
	private LineStyle gridStyle = LineStyle.NONE;
	public LineStyle getGridStyle() {
		return gridStyle;
	}
	public void setGridStyle(LineStyle gridStyle) {
		firePropertyChange("gridStyle", this.gridStyle, this.gridStyle = gridStyle);
	}
	
}
