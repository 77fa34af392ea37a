/*
 * Holds the column names a bubble series maps to x, y, area and intensity; each setter passes old
 * and new value to firePropertyChange under the matching property name, which graph providers
 * subscribe to. x and y are reported as mandatory properties, area and intensity as optional.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleSeriesProperties;

import java.util.List;

public abstract class ABubbleTableSeries extends ATooltipSeriesReference implements IWithProperties<BubbleSeriesProperties> {

	private String x;
	private String y;
	private String area;
	private String intensity;

	@Override
	public abstract BubbleSeriesProperties getProperties();

	public String getX() {
		return x;
	}

	public void setX(final String x) {
		// The old value is captured before assignment so listeners receive both names.
		final String oldX = this.x;
		this.x = x;
		firePropertyChange("x", oldX, x);
	}

	public String getY() {
		return y;
	}

	public void setY(final String y) {
		final String oldY = this.y;
		this.y = y;
		firePropertyChange("y", oldY, y);
	}

	public String getArea() {
		return area;
	}

	public void setArea(final String area) {
		final String oldArea = this.area;
		this.area = area;
		firePropertyChange("area", oldArea, area);
	}

	public void setIntensity(final String intensity) {
		final String oldIntensity = this.intensity;
		this.intensity = intensity;
		firePropertyChange("intensity", oldIntensity, intensity);
	}

	public String getIntensity() {
		return intensity;
	}

	@Override
	final public List<String> listMandatoryProperties() {
		// These names match the property names fired by the setters.
		return ImmutableList.of("x", "y");
	}

	@Override
	final public List<String> listOptionalProperties() {
		return ImmutableList.of("area", "intensity");
	}

	@Override
	public ASeriesProperties getProperties_2() {
		// Returns the same object as getProperties, typed as ASeriesProperties.
		return getProperties();
	}

}
