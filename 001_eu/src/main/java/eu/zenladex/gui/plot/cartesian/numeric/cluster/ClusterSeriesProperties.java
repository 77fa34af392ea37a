/*
 * Holds the drawing settings of a cluster series: marker shape, marker size and border color. Each
 * setter fires a property change event with the old and new value. The border width is fixed at 1
 * and has no setter, and its getter is marked transient for bean persistence.
 */
package eu.zenladex.gui.plot.cartesian.numeric.cluster;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

/**
 * Properties for cluster series.
 */
public class ClusterSeriesProperties extends ASeriesProperties {

	/** Marker shape. */
	private MarkerShape markerShape = MarkerShape.CIRCLE;

	/** Size of the marker. */
	private int markerSize = 6;

	/** Size of the border. */
	private final int borderSize = 1;

	/** Color of the border */
	private RGB borderColor = RGB.black();

	public MarkerShape getMarkerShape() {
		return this.markerShape;
	}

	public void setMarkerShape(MarkerShape markerShape) {
		MarkerShape oldMarkerShape = this.markerShape;
		this.markerShape = markerShape;
		this.firePropertyChange("markerShape", oldMarkerShape, markerShape);
	}

	public int getMarkerSize() {
		return this.markerSize;
	}

	public void setMarkerSize(int markerSize) {
		// The old value is boxed before assignment so the event carries it as an object.
		Integer oldMarkerSize = this.markerSize;
		this.markerSize = markerSize;
		this.firePropertyChange("markerSize", oldMarkerSize, markerSize);
	}

	@Transient
	public int getBorderSize() {
		return this.borderSize;
	}

	public RGB getBorderColor() {
		return this.borderColor;
	}

	public void setBorderColor(final RGB newColor) {
		// A null color is ignored, so the border color is never null and no event fires.
		if (newColor != null) {
			RGB borderColor = this.borderColor;
			this.borderColor = newColor;
			this.firePropertyChange("borderColor", borderColor, newColor);
		}
	}
}
