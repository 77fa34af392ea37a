/*
 * Adds border settings (color, width and line style) to the shared graph properties and narrows
 * getLegend to the extended legend type. Each setter first stores the new value and then fires a
 * property change that carries the old and new values.
 */
package eu.zenladex.gui.plot.templates;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;

public abstract class AGraphFigureProperties extends AGraphProperties {
	@Override
	public abstract LegendPropertiesExtended getLegend();

	//BORDER
	private RGB borderColor = RGB.black();
	public RGB getBorderColor() { return borderColor; }
	/**
	 * A null color is ignored. The previous color stays and no event fires.
	 */
	public void setBorderColor(final RGB newColor) {
		if (newColor != null) {
			final RGB borderColor = this.borderColor;
			this.borderColor = newColor;
			firePropertyChange("borderColor", borderColor, newColor);
		}
	}

	private int borderWidth = 1;
	public int getBorderWidth() { return borderWidth; }
	public void setBorderWidth(final int borderWidth) {
		final Integer oldBorderWidth = this.borderWidth;
		this.borderWidth = borderWidth;
		firePropertyChange("borderWidth", oldBorderWidth, borderWidth);
	}

	private LineStyle borderStyle = LineStyle.SOLID;
	public LineStyle getBorderStyle() { return borderStyle; }
	/**
	 * Unlike the color setter, this one has no null check, so a null style is stored and
	 * broadcast.
	 */
	public void setBorderStyle(final LineStyle borderStyle) {
		final LineStyle oldBorderStyle = this.borderStyle;
		this.borderStyle = borderStyle;
		firePropertyChange("borderStyle", oldBorderStyle, borderStyle);
	}
}
