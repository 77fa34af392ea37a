/*
 * Holds the display settings of a plot legend as an observable model: visibility, header, border,
 * background, series fonts, layout direction, relative position and a number format pattern.
 * Setters capture the old value, store the new one and report both through firePropertyChange
 * under the matching PROPERTY_ constant, which is the event name listeners must match. Null
 * colours and empty patterns are the exceptions, described at their setters. All accessors are
 * final except the format pattern pair.
 */
package eu.zenladex.gui.plot.legend;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;

import org.eclipse.draw2d.geometry.PrecisionPoint;

public class LegendProperties extends ModelObject {
	public static final String PROPERTY_VISIBLE = "visible";
	public static final String PROPERTY_HEADER_VISIBLE = "headerVisible";
	public static final String PROPERTY_HEADER_FONT = "headerFont";
	public static final String PROPERTY_BORDER_COLOR = "borderColor";
	public static final String PROPERTY_BORDER_WIDTH = "borderWidth";
	public static final String PROPERTY_BORDER_STYLE = "borderStyle";
	public static final String PROPERTY_OPAQUE = "opaque";
	public static final String PROPERTY_BACKGROUND_COLOR = "backgroundColor";
	public static final String PROPERTY_SERIES_NAME_FONT = "seriesNameFont";
	public static final String PROPERTY_SERIES_VALUES_FONT = "seriesValuesFont";
	public static final String PROPERTY_SERIES_VERTICAL = "seriesVertical";
	public static final String PROPERTY_RELATIVE_POSITION = "relativePosition";
	public static final String PROPERTY_FORMAT_PATTERN = "formatPattern";


	private boolean visible = true;
	private boolean headerVisible = false;
	/**
	 * The default fonts differ only in their second constructor argument: 13 for the header, 11
	 * for series names and values.
	 */
	private FontDescriptor headerFont = new FontDescriptor(null, 13, false, false);
	private LineStyle borderStyle = LineStyle.SOLID;
	private RGB borderColor = RGB.black();
	private int borderWidth = 1;
	private boolean opaque = true;
	private RGB backgroundColor = RGB.white();
	private FontDescriptor seriesNameFont = new FontDescriptor(null, 11, false, false);
	private FontDescriptor seriesValuesFont = new FontDescriptor(null, 11, false, false);
	private boolean seriesVertical = false;
	/**
	 * Starts at (0.1, 0.1); getRelativePosition returns this stored instance itself, so editing it
	 * in place fires no event.
	 */
	private PrecisionPoint relativePosition = new PrecisionPoint(0.1, 0.1);
	
	/**
	 * The default pattern comes from JavaUtils.generateFormatString with the arguments 2, true,
	 * false; setFormatPattern never replaces it with null or an empty string.
	 */
	private String formatPattern = JavaUtils.generateFormatString(2, true, false);

	public final boolean isVisible() {
		return visible;
	}
	public final void setVisible(boolean legendVisible) {
		// The old value is boxed before the field is overwritten so the event carries both states;
		// the other setters, except setRelativePosition, follow the same capture, assign, fire
		// order when they change a field.
		Boolean b = visible;
		visible = legendVisible;
		firePropertyChange(PROPERTY_VISIBLE, b, legendVisible);
	}
	public final boolean isHeaderVisible() {
		return headerVisible;
	}
	public final void setHeaderVisible(boolean legendHeaderVisible) {
		Boolean b = headerVisible;
		headerVisible = legendHeaderVisible;
		firePropertyChange(PROPERTY_HEADER_VISIBLE, b, legendHeaderVisible);
	}
	public final FontDescriptor getHeaderFont() {
		return headerFont;
	}
	public final void setHeaderFont(FontDescriptor headerFont) {
		FontDescriptor oldHeaderFont = this.headerFont;
		this.headerFont = headerFont;
		firePropertyChange(PROPERTY_HEADER_FONT, oldHeaderFont, headerFont);
	}
	public final RGB getBorderColor() {
		return borderColor;
	}
	public final void setBorderColor(RGB newColor) {
		// A null colour is ignored: the field keeps its value and no event fires, so null can
		// never be stored through this setter or setBackgroundColor.
		if (newColor != null) {
			RGB borderColor = this.borderColor;
			this.borderColor = newColor;
			firePropertyChange(PROPERTY_BORDER_COLOR, borderColor, newColor);
		}
	}
	public final int getBorderWidth() {
		return borderWidth;
	}
	public final void setBorderWidth(int legendBorderWidth) {
		Integer integer = borderWidth;
		borderWidth = legendBorderWidth;
		firePropertyChange(PROPERTY_BORDER_WIDTH, integer, legendBorderWidth);
	}
	public final LineStyle getBorderStyle() {
		return borderStyle;
	}
	public final void setBorderStyle(LineStyle legendBorderStyle) {
		LineStyle borderStyle = this.borderStyle;
		this.borderStyle = legendBorderStyle;
		firePropertyChange(PROPERTY_BORDER_STYLE, borderStyle, legendBorderStyle);
	}
	public final boolean isOpaque() {
		return opaque;
	}
	public final void setOpaque(boolean legendOpaque) {
		Boolean b = opaque;
		opaque = legendOpaque;
		firePropertyChange(PROPERTY_OPAQUE, b, legendOpaque);
	}
	public final RGB getBackgroundColor() {
		return backgroundColor;
	}
	public final void setBackgroundColor(RGB newColor) {
		if (newColor != null) {
			RGB backgroundColor = this.backgroundColor;
			this.backgroundColor = newColor;
			firePropertyChange(PROPERTY_BACKGROUND_COLOR, backgroundColor, newColor);
		}
	}
	public final FontDescriptor getSeriesNameFont() {
		return seriesNameFont;
	}
	/**
	 * Fonts, unlike colours, are stored without a null check, so the font getters can return null
	 * after a null is set.
	 */
	public final void setSeriesNameFont(FontDescriptor seriesNameFont) {
		FontDescriptor oldSeriesNameFont = this.seriesNameFont;
		this.seriesNameFont = seriesNameFont;
		firePropertyChange(PROPERTY_SERIES_NAME_FONT, oldSeriesNameFont, seriesNameFont);
	}
	public final FontDescriptor getSeriesValuesFont() {
		return seriesValuesFont;
	}
	public final void setSeriesValuesFont(FontDescriptor seriesValuesFont) {
		FontDescriptor oldSeriesValuesFont = this.seriesValuesFont;
		this.seriesValuesFont = seriesValuesFont;
		firePropertyChange(PROPERTY_SERIES_VALUES_FONT, oldSeriesValuesFont, seriesValuesFont);
	}
	public final boolean isSeriesVertical() {
		return seriesVertical;
	}
	public final void setSeriesVertical(boolean seriesVertical) {
		Boolean b = this.seriesVertical;
		this.seriesVertical = seriesVertical;
		firePropertyChange(PROPERTY_SERIES_VERTICAL, b, seriesVertical);
	}
	public final PrecisionPoint getRelativePosition() {
		return relativePosition;
	}
	public final void setRelativePosition(PrecisionPoint relativePosition) {
		this.relativePosition = relativePosition;
		// The old value is always passed as null here, so the event carries only the new position
		// and listeners cannot read the previous one from it.
		firePropertyChange(PROPERTY_RELATIVE_POSITION, null, relativePosition);
	}

	public String getFormatPattern() {
		return formatPattern;
	}
	public void setFormatPattern(String formatPattern) {
		// A null or empty pattern leaves the current one in place but still fires, with a null old
		// value and the unchanged pattern as the new value.
		if (Strings.isNullOrEmpty(formatPattern))
			firePropertyChange(PROPERTY_FORMAT_PATTERN, null, this.formatPattern);
		else {
			String oldFormatPattern = this.formatPattern;
			this.formatPattern = formatPattern;
			firePropertyChange(PROPERTY_FORMAT_PATTERN, oldFormatPattern, formatPattern);
		}
	}
}
