/*
 * Base for table-backed XYZ series: it stores column names for x, y and z, fires a change on each
 * set, and declares all three mandatory.
 */
package eu.zenladex.gui.charts.templates.xyz;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.xyz.AXYZSeriesProperties;

import java.util.List;

public abstract class AXYZTableSeries extends ATooltipSeriesReference {
	/**
	 * These hold column names, not values, and stay null until they are set.
	 */
	protected String x, y, z;

	@Override
	public abstract AXYZSeriesProperties getProperties();

	public String getX() {
		return x;
	}

	public void setX(String x) {
		String x1 = this.x;
		this.x = x;
		firePropertyChange("x", x1, x);
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		String y1 = this.y;
		this.y = y;
		firePropertyChange("y", y1, y);
	}

	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		String z1 = this.z;
		this.z = z;
		firePropertyChange("z", z1, z);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// The list is final and must match the property names used by the setters and by the
		// column editors.
		return ImmutableList.of("x", "y", "z");
	}
}
