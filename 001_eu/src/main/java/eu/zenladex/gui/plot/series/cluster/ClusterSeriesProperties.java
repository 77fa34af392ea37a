/*
 * Holds the editable style of a cluster series: a color gradient with start and end colors, marker
 * shape and size, and border color and width. Each setter stores the new value and fires a
 * property change with the old and new values, under the property name that the editor binds to.
 * The series and its legend read these values whenever they paint.
 */
package eu.zenladex.gui.plot.series.cluster;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

import java.beans.Transient;

public class ClusterSeriesProperties extends ASeriesProperties {

	private Gradient gradient = Gradient.RAINBOW_UP;
	/**
	 * The start and end colors default to the two ends of the default gradient at full opacity.
	 */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1f);
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1f);

	public Gradient getGradient() {
		return gradient;
	}

	public void setGradient(Gradient gradient) {
		Gradient oldGradient = this.gradient;
		this.gradient = gradient;
		firePropertyChange("gradient", oldGradient, gradient);
	}

	public RGBA getColorStart() {
		return colorStart;
	}

	public void setColorStart(RGBA colorStart) {
		RGBA oldColorStart = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange("colorStart", oldColorStart, colorStart);
	}

	public RGBA getColorEnd() {
		return colorEnd;
	}

	public void setColorEnd(RGBA colorEnd) {
		RGBA oldColorEnd = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange("colorEnd", oldColorEnd, colorEnd);
	}

	private MarkerShape markerShape = MarkerShape.CIRCLE;
	private int markerSize = 6;
	/**
	 * The border width is fixed at 1 and has no setter.
	 */
	private final int borderSize = 1;
	private RGB borderColor = RGB.black();

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	public void setMarkerShape(MarkerShape markerShape) {
		MarkerShape oldMarkerShape = this.markerShape;
		this.markerShape = markerShape;
		firePropertyChange("markerShape", oldMarkerShape, markerShape);

	}

	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(int markerSize) {
		Integer oldMarkerSize = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldMarkerSize, markerSize);

	}

	/**
	 * The java.beans Transient annotation marks this read-only, fixed value as not part of the
	 * persisted bean state.
	 */
	@Transient
	public int getBorderSize() {
		return borderSize;
	}

	public RGB getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(RGB newColor) {
		// A null color is ignored, with no change and no event.
		if (newColor != null) {
			RGB borderColor = this.borderColor;
			this.borderColor = newColor;
			firePropertyChange("borderColor", borderColor, newColor);
		}
	}

	@Transient
	@Override
	protected Class<ClusterSeriesPropertiesEditor> getEditorType() {
		return ClusterSeriesPropertiesEditor.class;
	}

	@Transient
	@Override
	protected Class<ClusterSeriesPropertiesStyler> getStylerType() {
		return ClusterSeriesPropertiesStyler.class;
	}
}
