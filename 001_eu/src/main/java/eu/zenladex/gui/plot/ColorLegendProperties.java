/*
 * Legend settings for color legends: whether the legend can be expanded, whether it is expanded,
 * and the tick font. Each setter fires a change with the old and new value.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.gui.utils.FontDescriptor;

import java.beans.Transient;

public class ColorLegendProperties extends LegendProperties {

	private boolean expandable = true;
	/**
	 * The legend starts collapsed, even though expanding it is allowed by default.
	 */
	private boolean expanded = false; 
	private FontDescriptor fontTicks = new FontDescriptor(null, 11, false, false);

	/**
	 * Both expandable accessors carry java.beans.Transient, so bean introspection marks expandable
	 * as transient and encoders such as XMLEncoder skip it, while expanded and fontTicks remain.
	 */
	@Transient
	public boolean isExpandable() {
		return expandable;
	}
	@Transient
	public void setExpandable(boolean expandable) {
		firePropertyChange("expandable", this.expandable, this.expandable = expandable);
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		firePropertyChange("expanded", this.expanded, this.expanded = expanded);
	}
	public FontDescriptor getFontTicks() {
		return fontTicks;
	}
	public void setFontTicks(FontDescriptor fontTicks) {
		firePropertyChange("fontTicks", this.fontTicks, this.fontTicks = fontTicks);
	}
	
	
	
	
	
}
