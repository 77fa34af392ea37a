package eu.zenladex.gui.charts.library.series.cartesian3D.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableSeries;
import eu.zenladex.gui.plot.series.bubble3D.ABubble3DSeriesProperties;

import java.util.List;

/**
 * Cartesian 3D table series which also holds the names of the area and intensity columns.
 */
public abstract class ABubble3DTableSeries extends ACartesian3DTableSeries {

	/** property. */
	public static final String PROPERTY_AREA = "area";
	/** property. */
	public static final String PROPERTY_INTENSITY = "intensity";

	/**
	 * Column names, not columns; null means the role is not bound.
	 */
	private String area;
	private String intensity;

	/** returns the {@link ABubble3DSeriesProperties} of this series. */
	public abstract ABubble3DSeriesProperties getProperties();

	/** returns the same object as {@link #getProperties()}, for the graph providers. */
	public abstract ABubble3DSeriesProperties getProperties_3();

	/**
	 * Getter for the area's column name
	 */
	public final String getArea() {
		return area;
	}

	/**
	 * Setter with data change support for the area's column name
	 */
	public final void setArea(String area) {
		// Fires a change event even when the old and new names are equal, as long as the bean
		// event support allows it; the graph provider listens for it to re-resolve columns.
		String oldArea = this.area;
		this.area = area;
		firePropertyChange(PROPERTY_AREA, oldArea, area);
	}

	/**
	 * Setter with data change support for the intensity's column name
	 */
	public final void setIntensity(String intensity) {
		String oldIntensity = this.intensity;
		this.intensity = intensity;
		firePropertyChange(PROPERTY_INTENSITY, oldIntensity, intensity);
	}

	/**
	 * Getter for intensity's column name
	 */
	public final String getIntensity() {
		return intensity;
	}

	/**
	 * Area and intensity are optional, so a series with only x, y and z is still complete.
	 */
	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of(PROPERTY_AREA, PROPERTY_INTENSITY);
	}
}
