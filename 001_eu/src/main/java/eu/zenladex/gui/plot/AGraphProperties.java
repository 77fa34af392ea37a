/*
 * Base model for graph settings. It holds a tooltip settings object fixed at construction, and a
 * background color and a padding color that both start white. Both color setters ignore null;
 * otherwise they report the previous and the new value through firePropertyChange.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.util.ChartTooltipProperties;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.model.ModelObject;

public abstract class AGraphProperties extends ModelObject {

	
	/**
	 * This field is final, so the tooltip object is never replaced and callers change its contents
	 * instead. The one-argument constructor stores whatever it is given, null included.
	 */
	private final ChartTooltipProperties tooltip;
	public AGraphProperties() {
		// Without an argument, each instance gets its own fresh ChartTooltipProperties.
		this(new ChartTooltipProperties());
	}
	public AGraphProperties(ChartTooltipProperties tooltip) {
		this.tooltip = tooltip;
	}
	public ChartTooltipProperties getTooltip() {
		return tooltip;
	}

	// background -----------------------------------------------------------------------------------
	private RGB backgroundColor = RGB.white();
	public RGB getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(RGB backgroundColor) {
		// Null leaves the color unchanged and fires nothing, the same rule as for the padding
		// color below.
		if (backgroundColor!=null) firePropertyChange("backgroundColor", this.backgroundColor, this.backgroundColor = backgroundColor);
	}
	private RGB paddingColor = RGB.white();
	public RGB getPaddingColor() {
		return paddingColor;
	}
	public void setPaddingColor(RGB paddingColor) {
		if (paddingColor!=null) firePropertyChange("paddingColor", this.paddingColor, this.paddingColor = paddingColor);
	}
	
	
	
}
