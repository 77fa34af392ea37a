/*
 * Abstract XY series that stores the names of its X and Y columns as bound properties, both
 * declared mandatory. Subclasses supply the typed properties object.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYSeriesProperties;

import java.util.List;

/**
 * Base class for XY series to set the extra properties and interiors
 * 
 * 
 */
public abstract class XYTableSeries extends AXYTableSeries implements IWithProperties<XYSeriesProperties> {

	private String x;
	private String y;

	@Override
	public abstract XYSeriesProperties getProperties();

	public String getX() {
		return x;
	}

	public void setX(String x) {
		String oldX = this.x;
		this.x = x;
		// Fires "x" with the old and new names; XYTableGraphProvider listens for this to
		// re-resolve its columns.
		firePropertyChange("x", oldX, x);
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		String oldY = this.y;
		this.y = y;
		firePropertyChange("y", oldY, y);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("x", "y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	@Override
	public ASeriesProperties getProperties_2() {
		// Exposes the typed XYSeriesProperties through the accessor typed as ASeriesProperties.
		return getProperties();
	}

}
