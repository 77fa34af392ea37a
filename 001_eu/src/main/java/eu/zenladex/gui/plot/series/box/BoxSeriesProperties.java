/*
 * Bean of style settings for a box series. Marker size and padding place each box, the border and
 * per-marker shape and fill settings style the min, max and mean markers, and the line settings
 * style the vertical min-max line. Each setter stores the new value and then calls
 * firePropertyChange with the property name and the old and new values. Colour setters ignore null
 * without firing, while shape and line-style setters accept any value.
 */
package eu.zenladex.gui.plot.series.box;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class BoxSeriesProperties extends ASeriesProperties implements ICartesianSeries.ICategorySeries.ICategorySeriesProperties {

	/**
	 * Width of a box slot in pixels. BoxSeries centres the line at half of it, uses half as the
	 * marker radius, and adds half to the hit-test tolerance: the default 10 gives radius 5.
	 */
	private int markerSize = 10;
	/**
	 * Extra pixels that shift each box to the right of its category position, both in plot and in
	 * getElements.
	 */
	private int paddingSize = 0;

	/**
	 * Border colour and size shared by all three markers; the fill colour is set per marker.
	 */
	private RGB markerBorderColor = RGB.black();
	private int markerBorderSize = 1;
	/**
	 * Defaults: a cyan circle for the mean, and white rhombi for min and max.
	 */
	private MarkerShape meanMarkerShape = MarkerShape.CIRCLE;
	private RGB meanMarkerFillColor = RGB.cyan();
	private MarkerShape minMarkerShape = MarkerShape.RHOMBUS;
	private RGB minMarkerFillColor = RGB.white();
	private MarkerShape maxMarkerShape = MarkerShape.RHOMBUS;
	private RGB maxMarkerFillColor = RGB.white();

	
	private LineStyle lineStyle = LineStyle.SOLID;
	private int lineSize = 1;
	private RGB lineColor = RGB.black();
	
	@Override
	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(final int markerSize) {
		// The old value is captured before assignment so the change event carries both values.
		Integer oldValue = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldValue, markerSize);
	}
	
	@Override
	public int getPaddingSize() {
		return paddingSize;
	}

	public void setPaddingSize(final int paddingSize) {
		Integer oldValue = this.paddingSize;
		this.paddingSize = paddingSize;
		firePropertyChange("paddingSize", oldValue, paddingSize);
	}

	public RGB getMarkerBorderColor() {
		return markerBorderColor;
	}
	public void setMarkerBorderColor(final RGB newColor) {
		// A null colour leaves the value unchanged and fires no event.
		if (newColor == null) return;
		RGB markerBorderColor = this.markerBorderColor;
		this.markerBorderColor = newColor;
		firePropertyChange("markerBorderColor", markerBorderColor, newColor);
	}

	public int getMarkerBorderSize() {
		return markerBorderSize;
	}
	public void setMarkerBorderSize(final int markerBorderSize) {
		Integer oldValue = this.markerBorderSize;
		this.markerBorderSize = markerBorderSize;
		firePropertyChange("markerBorderSize", oldValue, markerBorderSize);
	}

	public MarkerShape getMeanMarkerShape() {
		return meanMarkerShape;
	}
	/**
	 * Unlike the colour setters, this setter has no null check and always fires.
	 */
	public void setMeanMarkerShape(final MarkerShape meanMarkerShape) {
		MarkerShape oldMeanMarkerShape = this.meanMarkerShape;
		this.meanMarkerShape = meanMarkerShape;
		firePropertyChange("meanMarkerShape", oldMeanMarkerShape, meanMarkerShape);
	}
	public RGB getMeanMarkerFillColor() {
		return meanMarkerFillColor;
	}
	public void setMeanMarkerFillColor(final RGB newColor) {
		if (newColor == null) return;
		RGB meanMarkerFillColor = this.meanMarkerFillColor;
		this.meanMarkerFillColor = newColor;
		firePropertyChange("meanMarkerFillColor", meanMarkerFillColor, newColor);
	}
	
	public MarkerShape getMinMarkerShape() {
		return minMarkerShape;
	}
	public void setMinMarkerShape(final MarkerShape minMarkerShape) {
		MarkerShape oldMinMarkerShape = this.minMarkerShape;
		this.minMarkerShape = minMarkerShape;
		firePropertyChange("minMarkerShape", oldMinMarkerShape, minMarkerShape);
	}
	public RGB getMinMarkerFillColor() {
		return minMarkerFillColor;
	}
	public void setMinMarkerFillColor(final RGB newColor) {
		if (newColor == null) return;
		RGB minMarkerFillColor = this.minMarkerFillColor;
		this.minMarkerFillColor = newColor;
		firePropertyChange("minMarkerFillColor", minMarkerFillColor, newColor);
	}
	
	public MarkerShape getMaxMarkerShape() {
		return maxMarkerShape;
	}
	public void setMaxMarkerShape(final MarkerShape maxMarkerShape) {
		MarkerShape oldMaxMarkerShape = this.maxMarkerShape;
		this.maxMarkerShape = maxMarkerShape;
		firePropertyChange("maxMarkerShape", oldMaxMarkerShape, maxMarkerShape);
	}
	public RGB getMaxMarkerFillColor() {
		return maxMarkerFillColor;
	}
	public void setMaxMarkerFillColor(final RGB newColor) {
		if (newColor == null) return;
		RGB maxMarkerFillColor = this.maxMarkerFillColor;
		this.maxMarkerFillColor = newColor;
		firePropertyChange("maxMarkerFillColor", maxMarkerFillColor, newColor);
	}
	
	
	/**
	 * The line style of the vertical min-max line
	 */
	public LineStyle getLineStyle() {
		return lineStyle;
	}
	/**
	 * Read by BoxSeries only when drawing the vertical line; the markers always use a solid style.
	 */
	public void setLineStyle(final LineStyle lineStyle) {
		LineStyle oldLineStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", oldLineStyle, lineStyle);
	}

	/**
	 * The width of the vertical min-max line
	 */
	public int getLineSize() {
		return lineSize;
	}
	public void setLineSize(final int lineSize) {
		Integer oldValue = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange("lineSize", oldValue, lineSize);
	}
	
	/**
	 * The color of the vertical min-max line
	 */
	public RGB getLineColor() {
		return lineColor;
	}
	public void setLineColor(RGB newColor) {
		if(newColor == null) return;
		RGB lineColor = this.lineColor;
		this.lineColor = newColor;
		firePropertyChange("lineColor", lineColor, newColor);
	}
	
	
	
	
	
	/**
	 * Both type getters return null; java.beans.Transient tells bean encoders to skip these
	 * accessors.
	 */
	@Override
	@Transient
	protected Class<? extends ISeriesEditable> getEditorType() {
		return null;
	}

	@Override
	@Transient
	protected Class<? extends ISeriesStyleable> getStylerType() {
		return null;
	}
}
