/*
 * Extends the axis settings with fonts for the axis name and tick labels, the axis line color,
 * width and style, and the grid line style. Each setter fires a property change under the field's
 * name with the old and new values.
 */
package eu.zenladex.gui.plot.axis;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;

/**
 * Axis properties extended with fonts, color and line styles.
 */
public class AxisPropertiesExtended extends AxisProperties {

	private FontDescriptor fontName = new FontDescriptor(null, 13, true, false);

	private FontDescriptor fontTicks = new FontDescriptor(null, 11);

	private RGB axisColor = RGB.black();

	private int axisWidth = 1;
	private LineStyle axisStyle = LineStyle.SOLID;

	private LineStyle gridStyle = LineStyle.NONE;

	public FontDescriptor getFontName() {
		return this.fontName;
	}

	/**
	 * Unlike setAxisColor, this stores null as given and still fires the event.
	 */
	public void setFontName(final FontDescriptor newFontName) {
		final FontDescriptor oldFontName = this.fontName;
		this.fontName = newFontName;
		this.firePropertyChange("fontName", oldFontName, newFontName); //$NON-NLS-1$
	}

	public FontDescriptor getFontTicks() {
		return this.fontTicks;
	}

	public void setFontTicks(final FontDescriptor newFontTicks) {
		final FontDescriptor oldFontTicks = this.fontTicks;
		this.fontTicks = newFontTicks;
		this.firePropertyChange("fontTicks", oldFontTicks, newFontTicks); //$NON-NLS-1$
	}

	public RGB getAxisColor() {
		return this.axisColor;
	}

	public void setAxisColor(final RGB newColor) {
		// A null color is ignored without any event, so getAxisColor keeps returning the last
		// non-null color.
		if (newColor != null) {
			final RGB oldLineColor = this.axisColor;
			this.axisColor = newColor;
			this.firePropertyChange("axisColor", oldLineColor, newColor); //$NON-NLS-1$
		}
	}

	public int getAxisWidth() {
		return this.axisWidth;
	}

	/**
	 * Any int is stored as given, with no range check.
	 */
	public void setAxisWidth(final int newWidth) {
		final Integer oldWidth = this.axisWidth;
		this.axisWidth = newWidth;
		this.firePropertyChange("axisWidth", oldWidth, newWidth); //$NON-NLS-1$
	}

	public LineStyle getAxisStyle() {
		return this.axisStyle;
	}

	/**
	 * Null is stored as given and reported to listeners like any other style.
	 */
	public void setAxisStyle(final LineStyle newStyle) {
		final LineStyle oldStyle = this.axisStyle;
		this.axisStyle = newStyle;
		this.firePropertyChange("axisStyle", oldStyle, newStyle); //$NON-NLS-1$
	}

	public LineStyle getGridStyle() {
		return this.gridStyle;
	}

	public void setGridStyle(final LineStyle newGridStyle) {
		final LineStyle oldGridStyle = this.gridStyle;
		this.gridStyle = newGridStyle;
		this.firePropertyChange("gridStyle", oldGridStyle, newGridStyle); //$NON-NLS-1$
	}
}
