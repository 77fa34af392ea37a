/*
 * Adds a number format pattern to color legends; the default pattern is built by
 * JavaUtils.generateFormatString.
 */
package eu.zenladex.gui.plot;

import com.google.common.base.Strings;

import eu.zenladex.utils.JavaUtils;

public class GradientLegendProperties extends ColorLegendProperties {

	private String formatPattern = JavaUtils.generateFormatString(2, true, false);
	public String getFormatPattern() {
		return formatPattern;
	}
	public void setFormatPattern(String formatPattern) {
		// A null or empty pattern is ignored with no event, unlike AxisProperties, which still
		// fires one.
		if (Strings.isNullOrEmpty(formatPattern)) return;
		this.firePropertyChange("formatPattern", this.formatPattern, this.formatPattern = formatPattern);
	}
	
	
}
