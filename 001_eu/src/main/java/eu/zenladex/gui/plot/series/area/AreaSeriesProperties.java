/*
 * Holds the editable appearance settings of an area series: value modality, marker shape, size and
 * colors, line style, color and width, and the area's fill color, opacity and on/off flag. Each
 * setter keeps the old value, assigns the new one, then fires a property change under the bean
 * property name. That name is also the string the editor in this package binds to, so renaming a
 * property means changing the getter, the setter, the event string and the editor binding
 * together. Color setters ignore null; enum and numeric setters store whatever they are given.
 */
package eu.zenladex.gui.plot.series.area;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.modality.CategoryModality;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class AreaSeriesProperties extends ASeriesProperties
		implements ICartesianSeries.ICategorySeries.ICategorySeriesProperties {

	// Values
	private CategoryModality modality = CategoryModality.FIRST;

	// Marker
	private MarkerShape markerShape = MarkerShape.NONE;
	private int markerSize = 6;
	private RGB markerFillColor = RGB.cyan();

	private int markerBorderSize = 1;
	private RGB markerBorderColor = RGB.black();

	// Lines
	private LineStyle lineStyle = LineStyle.SOLID;
	private RGB lineColor = RGB.black();
	private int lineSize = 1;

	// Area fill
	private boolean paintFill = true;
	private RGB areaFillColor = RGB.blue();
	/**
	 * Opacity handed to the area color editor together with areaFillColor; the default is 0.2, and
	 * the setter stores any double as given, without clamping.
	 */
	private double areaAlpha = .2;

	public CategoryModality getModality() {
		return modality;
	}

	public void setModality(CategoryModality modality) {
		// The old value is read before the assignment so the event carries both; reversing these
		// two lines would report the new value as the old one.
		CategoryModality oldModality = this.modality;
		this.modality = modality;
		firePropertyChange("modality", oldModality, modality);
	}

	public boolean isPaintFill() {
		return paintFill;
	}

	/**
	 * Like the other setters, this one fires a property change, so listeners are told when the
	 * fill flag flips.
	 */
	public void setPaintFill(boolean paintFill) {
		Boolean oldPaintFill = this.paintFill;
		this.paintFill = paintFill;
		firePropertyChange("paintFill", oldPaintFill, paintFill);
	}

	public double getAreaAlpha() {
		return areaAlpha;
	}

	public void setAreaAlpha(double areaAlpha) {
		Double oldAlpha = this.areaAlpha;
		this.areaAlpha = areaAlpha;
		firePropertyChange("areaAlpha", oldAlpha, areaAlpha);
	}

	public RGB getAreaFillColor() {
		return areaFillColor;
	}

	public void setAreaFillColor(RGB newColor) {
		// A null color is dropped with no event and the previous color stays. The marker fill,
		// marker border and line color setters follow the same rule.
		if (newColor != null) {
			RGB oldColor = this.areaFillColor;
			this.areaFillColor = newColor;
			firePropertyChange("areaFillColor", oldColor, newColor);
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

	public int getMarkerBorderSize() {
		return markerBorderSize;
	}

	public void setMarkerBorderSize(int markerBorderSize) {
		Integer oldSize = this.markerBorderSize;
		this.markerBorderSize = markerBorderSize;
		firePropertyChange("markerBorderSize", oldSize, markerBorderSize);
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

	@Override
	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(int markerSize) {
		Integer oldSize = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldSize, markerSize);
	}

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	/**
	 * Accepts null, unlike the color setters. The styler in this package puts this shape into a
	 * Guava ImmutableMap, which rejects null values, so a null shape makes getStyle throw.
	 */
	public void setMarkerShape(MarkerShape markerShape) {
		MarkerShape oldShape = this.markerShape;
		this.markerShape = markerShape;
		firePropertyChange("markerShape", oldShape, markerShape);
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		LineStyle oldStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", oldStyle, lineStyle);
	}

	public RGB getLineColor() {
		return lineColor;
	}

	public void setLineColor(RGB newColor) {
		if (newColor != null) {
			RGB oldColor = this.lineColor;
			this.lineColor = newColor;
			firePropertyChange("lineColor", oldColor, newColor);
		}
	}

	public int getLineSize() {
		return lineSize;
	}

	/**
	 * No range check: zero or negative widths are stored and fired as given, as are marker sizes.
	 */
	public void setLineSize(int lineSize) {
		Integer oldSize = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange("lineSize", oldSize, lineSize);
	}

	@Override
	@Transient
	protected Class<AreaSeriesPropertiesEditor> getEditorType() {
		return AreaSeriesPropertiesEditor.class;
	}

	@Override
	@Transient
	protected Class<AreaSeriesPropertiesStyler> getStylerType() {
		return AreaSeriesPropertiesStyler.class;
	}

	@Override
	public final @Transient int getPaddingSize() {
		return 0;
	}
}
