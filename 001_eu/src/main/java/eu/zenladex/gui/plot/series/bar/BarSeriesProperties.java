/*
 * Holds the editable appearance settings of a bar series: the modality ABarSeries applies on each
 * refresh, marker size, padding, marker fill color, and the border's color and line style. Setters
 * record the old value and fire a change named like the bean property, the same string
 * BarSeriesPropertiesEditor binds to. Color setters drop null without firing.
 */
package eu.zenladex.gui.plot.series.bar;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.modality.CategoryModality;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class BarSeriesProperties extends ASeriesProperties implements ICartesianSeries.ICategorySeries.ICategorySeriesProperties {

	// Values
	private CategoryModality modality = CategoryModality.FIRST;
	private int markerSize = 12;
	/**
	 * Unlike the area series, padding here is a stored, editable property, defaulting to 2.
	 */
	private int paddingSize = 2;

	// Marker
	private RGB markerFillColor = RGB.cyan();

	private RGB markerBorderColor = RGB.black();
	/**
	 * BarLegend draws the border only when this style reports isEnabled.
	 */
	private LineStyle markerBorderStyle = LineStyle.SOLID;

	public CategoryModality getModality() {
		return modality;
	}

	/**
	 * Only stores and notifies; ABarSeries picks the new modality up when doRefresh next reads it.
	 */
	public void setModality(CategoryModality modality) {
		CategoryModality oldModality = this.modality;
		this.modality = modality;
		firePropertyChange("modality", oldModality, modality);
	}

	@Override
	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(int markerSize) {
		Integer oldSize = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldSize, markerSize);
	}

	@Override
	public int getPaddingSize() {
		return paddingSize;
	}

	/**
	 * No range check: zero or negative padding is stored as given.
	 */
	public void setPaddingSize(int paddingSize) {
		Integer oldSize = this.paddingSize;
		this.paddingSize = paddingSize;
		firePropertyChange("paddingSize", oldSize, paddingSize);
	}
	
	public RGB getMarkerFillColor() {
		return markerFillColor;
	}

	public void setMarkerFillColor(RGB newColor) {
		if (newColor != null) {
			RGB oldColor = this.markerFillColor;
			this.markerFillColor = newColor;
			firePropertyChange("markerFillColor", oldColor, newColor);
		}
	}

	public RGB getMarkerBorderColor() {
		return markerBorderColor;
	}

	public void setMarkerBorderColor(RGB newColor) {
		if (newColor != null) {
			RGB oldColor = this.markerBorderColor;
			this.markerBorderColor = newColor;
			firePropertyChange("markerBorderColor", oldColor, newColor);
		}
	}

	public LineStyle getMarkerBorderStyle() {
		return markerBorderStyle;
	}

	public void setMarkerBorderStyle(LineStyle markerBorderStyle) {
		LineStyle oldStyle = this.markerBorderStyle;
		this.markerBorderStyle = markerBorderStyle;
		firePropertyChange("markerBorderStyle", oldStyle, markerBorderStyle);
	}

	@Override
	@Transient
	protected Class<BarSeriesPropertiesEditor> getEditorType() {
		return BarSeriesPropertiesEditor.class;
	}
	
	@Override
	@Transient
	protected Class<BarSeriesPropertiesStyler> getStylerType() {
		return BarSeriesPropertiesStyler.class;
	}
}
