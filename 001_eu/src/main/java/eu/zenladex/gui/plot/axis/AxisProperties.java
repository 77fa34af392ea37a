/*
 * Holds the settings of an axis, namely a number format pattern, a name, automatic or fixed scale
 * bounds and a slave flag. Every setter fires a property change named after its field, carrying
 * the old and new values, so listeners follow each edit.
 */
package eu.zenladex.gui.plot.axis;

import com.google.common.base.Strings;

import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;

public class AxisProperties extends ModelObject {
	private String formatPattern = JavaUtils.generateFormatString(2, true, false);

	/** Default <I>no</I> title (empty). */
	private String axisName = ""; //$NON-NLS-1$

	private boolean scaleAuto = true;

	private double scaleMin;

	private double scaleMax;

	private boolean scaleSlave = false;

	public String getAxisName() {
		// is never null, use Strings.isNullOrEmpty to check for "values"
		return this.axisName;
	}

	public String getFormatPattern() {
		return this.formatPattern;
	}

	public void setFormatPattern(final String newFormatPattern) {
		// A null or empty pattern is not stored; the current pattern is kept and an event is fired
		// with null as the old value and that kept pattern as the new one.
		if (Strings.isNullOrEmpty(newFormatPattern)) {
			// keep the current pattern, only notify
			this.firePropertyChange("formatPattern", null, this.formatPattern); //$NON-NLS-1$
			return;
		}
		final String oldFormatPattern = this.formatPattern;
		this.formatPattern = newFormatPattern;
		this.firePropertyChange("formatPattern", oldFormatPattern, newFormatPattern); //$NON-NLS-1$
	}

	public void setAxisName(final String newAxisName) {
		final String oldAxisName = this.axisName;
		// Null is turned into an empty string, which keeps getAxisName from ever returning null.
		this.axisName = Strings.nullToEmpty(newAxisName);
		this.firePropertyChange("axisName", oldAxisName, this.axisName); //$NON-NLS-1$
	}

	public boolean isScaleAuto() {
		return this.scaleAuto;
	}

	public void setScaleAuto(final boolean newScaleAuto) {
		// The old value is read before the field is overwritten, so the event carries the previous
		// state; the same order holds in every setter here.
		final Boolean oldScaleAuto = this.scaleAuto;
		this.scaleAuto = newScaleAuto;
		this.firePropertyChange("scaleAuto", oldScaleAuto, newScaleAuto); //$NON-NLS-1$
	}

	public double getScaleMin() {
		return this.scaleMin;
	}

	public void setScaleMin(final double newScaleMin) {
		final Double oldScaleMin = this.scaleMin;
		this.scaleMin = newScaleMin;
		this.firePropertyChange("scaleMin", oldScaleMin, newScaleMin); //$NON-NLS-1$
	}

	public double getScaleMax() {
		return this.scaleMax;
	}

	public void setScaleMax(final double newScaleMax) {
		final Double oldScaleMax = this.scaleMax;
		this.scaleMax = newScaleMax;
		this.firePropertyChange("scaleMax", oldScaleMax, newScaleMax); //$NON-NLS-1$
	}

	public boolean isScaleSlave() {
		return this.scaleSlave;
	}

	public void setScaleSlave(final boolean newScaleSlave) {
		final Boolean oldScaleSlave = this.scaleSlave;
		this.scaleSlave = newScaleSlave;
		this.firePropertyChange("scaleSlave", oldScaleSlave, newScaleSlave); //$NON-NLS-1$
	}

}
