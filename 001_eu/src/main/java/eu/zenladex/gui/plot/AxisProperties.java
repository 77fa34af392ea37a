/*
 * Bindable settings for one chart axis: a number format pattern, a name, and a scale mode with
 * fixed bounds. Each setter fires a change named after its property, carrying the old and the new
 * value. scaleMin and scaleMax both start at 0 and are stored as given, with no check of their
 * order.
 */
package eu.zenladex.gui.plot;

import com.google.common.base.Strings;

import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;

public class AxisProperties extends ModelObject {

	private String formatPattern = JavaUtils.generateFormatString(2, true, false);
	private String axisName = "";
	private boolean scaleAuto = true;
	private double scaleMin = 0;
	private double scaleMax = 0;
	private boolean scaleSlave = false;
	
    public String getAxisName() {
		return axisName;
	}
	public String getFormatPattern() {
		return formatPattern;
	}
	public void setFormatPattern(String formatPattern) {
		// A null or empty pattern keeps the current one. An event is still fired, with null as the
		// old value, so listeners receive the unchanged pattern as the new value.
		if (Strings.isNullOrEmpty(formatPattern))
			firePropertyChange("formatPattern", null, this.formatPattern);
		else
			firePropertyChange("formatPattern", this.formatPattern, this.formatPattern = formatPattern);
	}
	public void setAxisName(String axisName) {
		// Null is stored as an empty string, so getAxisName never returns null.
		firePropertyChange("axisName", this.axisName, this.axisName = Strings.nullToEmpty(axisName));
	}
	public boolean isScaleAuto() {
		return scaleAuto;
	}
	public void setScaleAuto(boolean auto) {
		firePropertyChange("scaleAuto", this.scaleAuto, this.scaleAuto = auto);
	}
	public double getScaleMin() {
		return scaleMin;
	}
	public void setScaleMin(double min) {
		firePropertyChange("scaleMin", this.scaleMin, this.scaleMin = min);
	}
	public double getScaleMax() {
		return scaleMax;
	}
	public void setScaleMax(double max) {
		firePropertyChange("scaleMax", this.scaleMax, this.scaleMax = max);
	}
	public boolean isScaleSlave() {
		return scaleSlave;
	}
	public void setScaleSlave(boolean scaleSlave) {
		firePropertyChange("scaleSlave", this.scaleSlave, this.scaleSlave = scaleSlave);
	}
	
	
}
