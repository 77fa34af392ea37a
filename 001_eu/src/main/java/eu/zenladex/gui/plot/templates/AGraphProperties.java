/*
 * Base property model for graphs. It holds a tooltip settings object fixed at construction, plus
 * background and padding colors, and subclasses must supply legend properties. The color setters
 * fire property changes named after their field, so listeners can refresh when a value changes.
 */
package eu.zenladex.gui.plot.templates;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.ChartTooltipProperties;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.model.ModelObject;

public abstract class AGraphProperties extends ModelObject {

	public abstract LegendProperties getLegend();

	/**
	 * The no-argument form creates a fresh tooltip settings object, so each instance has its own
	 * unless one is passed in.
	 */
	public AGraphProperties() {
		this(new ChartTooltipProperties());
	}
	public AGraphProperties(final ChartTooltipProperties tooltip) {
		this.tooltip = tooltip;
	}

	private final ChartTooltipProperties tooltip;
	public ChartTooltipProperties getTooltip() {
		return tooltip;
	}


	//BACKGROUND
	private RGB backgroundColor = RGB.white();
	public RGB getBackgroundColor() { return backgroundColor; }
	/**
	 * Null is skipped silently. The old color is read before the field is overwritten so that the
	 * event can report both values.
	 */
	public void setBackgroundColor(final RGB newColor) {
		if (newColor != null) {
			final RGB backgroundColor = this.backgroundColor;
			this.backgroundColor = newColor;
			firePropertyChange("backgroundColor", backgroundColor, newColor);
		}
	}

	//Padding
	private RGB paddingColor = RGB.white();
	public RGB getPaddingColor() { return paddingColor; }
	public void setPaddingColor(final RGB newColor) {
		if (newColor != null) {
			final RGB paddingColor = this.paddingColor;
			this.paddingColor = newColor;
			firePropertyChange("paddingColor", paddingColor, newColor);
		}
	}
}
