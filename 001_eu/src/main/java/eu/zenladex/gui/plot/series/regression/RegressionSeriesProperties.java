/*
 * Holds the marker and line settings that RegressionSeries and RegressionLegend read when
 * painting. Each setter saves the old value, stores the new one and then fires a property change
 * carrying both, so listeners see the updated field. The three color setters skip null. The other
 * setters store and announce whatever they are given. The editor and styler types tie these
 * settings to RegressionSeriesPropertiesEditor and RegressionSeriesPropertiesStyler.
 */
package eu.zenladex.gui.plot.series.regression;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class RegressionSeriesProperties extends ASeriesProperties {
	private MarkerShape markerShape;
	private int markerSize;
	private RGB markerFillColor;
	private int markerBorderSize;
	private RGB markerBorderColor;
	private LineStyle lineStyle;
	private RGB lineColor;
	private int lineSize;

	/**
	 * The defaults are a size-6 cyan circle with a 1-pixel black border, and a black line of width
	 * 1 whose style starts as NONE.
	 */
	public RegressionSeriesProperties() { // NOPMD
		markerShape = MarkerShape.CIRCLE;
		markerSize = 6;
		markerFillColor = RGB.cyan();
		markerBorderSize = 1;
		markerBorderColor = RGB.black();
		lineStyle = LineStyle.NONE;
		lineColor = RGB.black();
		lineSize = 1;
	}

	public RGB getMarkerBorderColor() {
		return markerBorderColor;
	}

	public void setMarkerBorderColor(final RGB newColor) {
		// A null color is ignored: the field keeps its old value and no event fires.
		if (newColor != null) {
			final RGB markerBorderColor = this.markerBorderColor;
			this.markerBorderColor = newColor;
			firePropertyChange("markerBorderColor", markerBorderColor, newColor);
		}
	}

	public int getMarkerBorderSize() {
		return markerBorderSize;
	}

	public void setMarkerBorderSize(final int markerBorderSize) {
		// The old int is boxed before the assignment so the event still carries the previous size.
		// It fires after the field changes.
		final Integer oldSize = this.markerBorderSize;
		this.markerBorderSize = markerBorderSize;
		firePropertyChange("markerBorderSize", oldSize, markerBorderSize);
	}

	public RGB getMarkerFillColor() {
		return markerFillColor;
	}

	public void setMarkerFillColor(final RGB newColor) {
		if (newColor != null) {
			final RGB markerFillColor = this.markerFillColor;
			this.markerFillColor = newColor;
			firePropertyChange("markerFillColor", markerFillColor, newColor);
		}
	}

	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(final int markerSize) {
		final Integer oldSize = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldSize, markerSize);
	}

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	public void setMarkerShape(final MarkerShape markerShape) {
		// This setter has no null check, unlike the color setters: any shape, null included, is
		// stored and announced.
		final MarkerShape oldMarkerShape = this.markerShape;
		this.markerShape = markerShape;
		firePropertyChange("markerShape", oldMarkerShape, markerShape);
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(final LineStyle lineStyle) {
		final LineStyle oldLineStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", oldLineStyle, lineStyle);
	}

	public RGB getLineColor() {
		return lineColor;
	}

	public void setLineColor(final RGB newColor) {
		if (newColor != null) {
			final RGB lineColor = this.lineColor;
			this.lineColor = newColor;
			firePropertyChange("lineColor", lineColor, newColor);
		}
	}

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(final int lineSize) {
		final Integer oldSize = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange("lineSize", oldSize, lineSize);
	}

	/**
	 * Obtains properties editor type.
	 * @return Properties editor type
	 */
	@Transient
	@Override
	protected Class<RegressionSeriesPropertiesEditor> getEditorType() {
		// @Transient keeps this getter from being treated as a bean property when java.beans
		// persists the object.
		return RegressionSeriesPropertiesEditor.class;
	}

	/**
	 * Obtains properties styler type.
	 * @return Properties styler type
	 */
	@Transient
	@Override
	protected Class<RegressionSeriesPropertiesStyler> getStylerType() {
		return RegressionSeriesPropertiesStyler.class;
	}
}
