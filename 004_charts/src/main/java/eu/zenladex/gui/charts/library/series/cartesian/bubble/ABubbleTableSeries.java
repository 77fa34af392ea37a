package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian.ACartesianTableSeries;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.bubble.ABubbleSeriesProperties;

import java.util.List;

/**
 * A table series that holds the column names chosen for the bubble roles. Every setter fires a
 * property change named after its role.
 */
public abstract class ABubbleTableSeries extends ACartesianTableSeries {

	private String x;
	private String y;
	private String area;
	private String intensity;

	public abstract ABubbleSeriesProperties getProperties_3();

	@Override
	public String getX() {
		return x;
	}

	@Override
	public void setX(String x) {
		// Only X also forwards to the superclass setter; Y, area and intensity are stored here
		// alone.
		super.setX(x);
		String oldX = this.x;
		this.x = x;
		firePropertyChange("x", oldX, x);
	}

	@Override
	public String getY() {
		return y;
	}

	public void setY(String y) {
		String oldY = this.y;
		this.y = y;
		firePropertyChange("y", oldY, y);
	}

	/**
	 * Setter for area
	 * 
	 * @param area
	 *            the area to set
	 */
	public void setArea(String area) {
		String oldArea = this.area;
		this.area = area;
		firePropertyChange("area", oldArea, area);
	}

	/**
	 * Setter for intensity
	 * 
	 * @param intensity
	 *            the intensity to set
	 */
	public void setIntensity(String intensity) {
		String oldIntensity = this.intensity;
		this.intensity = intensity;
		firePropertyChange("intensity", oldIntensity, intensity);
	}

	/**
	 * Getter for area
	 * 
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * Getter for intensity
	 * 
	 * @return the intensity
	 */
	public String getIntensity() {
		return intensity;
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// X and Y must be set for the series to be valid; area and intensity may stay null.
		return ImmutableList.of("x", "y");
	}

	/**
	 * @return all columns that must be checked when a view is updated. Simply list the properties here.
	 */
	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of("area", "intensity");
	}

	@Override
	public ISeriesProperties getProperties() {
		return getProperties_3();
	}

	@Override
	public ASeriesProperties getProperties_2() {
		return getProperties_3();
	}
}
