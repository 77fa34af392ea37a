/*
 * Observable settings for a graph legend covering visibility, header, fonts, border, background,
 * opacity and placement. Each setter stores its value and fires a property change under the
 * property's name so views can react. Defaults give a visible, opaque white legend with a 1-pixel
 * solid black border, no header, and floating placement at relative position 0.1, 0.1.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.Position;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.model.ModelObject;

import org.eclipse.draw2d.geometry.PrecisionPoint;

public class LegendProperties extends ModelObject {

	private boolean visible = true;
	private boolean headerVisible = false;
	private FontDescriptor headerFont = new FontDescriptor(null, 13, false, false);
	private LineStyle borderStyle = LineStyle.SOLID;
	private RGB borderColor = RGB.black();
	private int borderWidth = 1;
	private boolean opaque = true;
	private RGB backgroundColor = RGB.white();
	private FontDescriptor seriesFont = new FontDescriptor(null, 11, false, false);
	private Position position = Position.FLOATING;
	private PrecisionPoint relativePosition = new PrecisionPoint(0.1, 0.1);

	public LegendProperties() {
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean legendVisible) {
		// The old value is kept before the field is overwritten so the event can report both old
		// and new values; the other setters follow the same pattern.
		Boolean b = visible;
		visible = legendVisible;
		firePropertyChange("visible", b, legendVisible);
	}

	public boolean isHeaderVisible() {
		return headerVisible;
	}

	public void setHeaderVisible(boolean legendHeaderVisible) {
		Boolean b = headerVisible;
		headerVisible = legendHeaderVisible;
		firePropertyChange("headerVisible", b, legendHeaderVisible);
	}

	/**
	 * return a usable reference.
	 */
	public RGB getBorderColor() {
		// Returns the stored instance itself rather than a copy; changing it directly fires no
		// event.
		return borderColor;
	}

	/**
	 * Sets the border color; a null color is ignored.
	 * 
	 * @param newColor
	 */
	public void setBorderColor(RGB newColor) {
		if (newColor != null) {
			RGB borderColor = this.borderColor;
			this.borderColor = newColor;
			firePropertyChange("borderColor", borderColor, newColor);
		}
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int legendBorderWidth) {
		Integer integer = borderWidth;
		borderWidth = legendBorderWidth;
		firePropertyChange("borderWidth", integer, legendBorderWidth);
	}

	public LineStyle getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(LineStyle legendBorderStyle) {
		LineStyle borderStyle = this.borderStyle;
		this.borderStyle = legendBorderStyle;
		firePropertyChange("borderStyle", borderStyle, legendBorderStyle);
	}

	public boolean isOpaque() {
		return opaque;
	}

	public void setOpaque(boolean legendOpaque) {
		Boolean b = opaque;
		opaque = legendOpaque;
		firePropertyChange("opaque", b, legendOpaque);
	}

	/**
	 * Get a usable reference
	 */
	public RGB getBackgroundColor() {
		// Returns the stored instance itself rather than a copy, just as getBorderColor does.
		return backgroundColor;
	}

	/**
	 * Sets the background color; a null color is ignored.
	 * 
	 * @param newColor
	 */
	public void setBackgroundColor(RGB newColor) {
		if (newColor != null) {
			RGB backgroundColor = this.backgroundColor;
			this.backgroundColor = newColor;
			firePropertyChange("backgroundColor", backgroundColor, newColor);
		}
	}

	public FontDescriptor getHeaderFont() {
		return headerFont;
	}

	/**
	 * Unlike the color setters, null is accepted and stored as is.
	 */
	public void setHeaderFont(FontDescriptor headerFont) {
		FontDescriptor headerFont1 = this.headerFont;
		this.headerFont = headerFont;
		firePropertyChange("headerFont", headerFont1, headerFont);
	}

	public FontDescriptor getSeriesFont() {
		return seriesFont;
	}

	public void setSeriesFont(FontDescriptor seriesFont) {
		FontDescriptor seriesFont1 = this.seriesFont;
		this.seriesFont = seriesFont;
		firePropertyChange("seriesFont", seriesFont1, seriesFont);
	}

	public Position getPosition() {
		return position;
	}

	/**
	 * Null is not checked here, so LegendUtils, which switches on the position, would receive it.
	 */
	public void setPosition(Position position) {
		Position position1 = this.position;
		this.position = position;
		firePropertyChange("position", position1, position);
	}

	public PrecisionPoint getRelativePosition() {
		return relativePosition;
	}

	public void setRelativePosition(PrecisionPoint relativePosition) {
		// The old value is passed as null, so listeners cannot compare against the previous point.
		this.relativePosition = relativePosition;
		firePropertyChange("relativePosition", null, relativePosition);
	}

}
