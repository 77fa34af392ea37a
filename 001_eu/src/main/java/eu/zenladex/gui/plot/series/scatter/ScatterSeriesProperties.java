/*
 * Holds the styling of a scatter series: marker shape, size, fill and border, plus the connecting
 * line's style, color and width. Each setter stores the new value and then fires a property change
 * with the old and new value, so listeners read the updated state through the getters. The
 * defaults draw black-bordered cyan circles of size 6. Editor and styler classes for these
 * settings are reported through the two @Transient getters.
 */
package eu.zenladex.gui.plot.series.scatter;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class ScatterSeriesProperties extends ASeriesProperties {

	public ScatterSeriesProperties() {
		// Empty Constructor
	}

	/**************************************************************************/

	private MarkerShape markerShape = MarkerShape.CIRCLE;

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	/**
	 * ScatterSeries and ScatterLegend test isEnabled on this shape to decide whether markers are
	 * drawn at all.
	 */
	public void setMarkerShape(MarkerShape markerShape) {
		final MarkerShape oldMarkerShape = this.markerShape;
		this.markerShape = markerShape;
		firePropertyChange("markerShape", oldMarkerShape, markerShape);
	}

	/**************************************************************************/

	private int markerSize = 6;

	/**
	 * ScatterSeries uses this as the marker draw size, passes it when looking up elements by
	 * position or area, and derives the highlight outline from it (size + 3).
	 */
	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(int markerSize) {
		final Integer oldMarkerSize = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldMarkerSize, markerSize);
	}

	/**************************************************************************/

	private RGB markerFillColor = RGB.cyan();

	public RGB getMarkerFillColor() {
		return markerFillColor;
	}

	/**
	 * A null color is ignored and fires no event; the other color setters here follow the same
	 * rule, so no setter sets a color to null.
	 */
	public void setMarkerFillColor(RGB newColor) {
		if (null == newColor)
			return;

		final RGB oldColor = markerFillColor;
		markerFillColor = newColor;
		firePropertyChange("markerFillColor", oldColor, newColor);
	}

	/**************************************************************************/

	private int markerBorderSize = 1;

	/**
	 * Used both as the marker outline width and as the line width while markers are drawn; the
	 * highlight outline uses it plus one.
	 */
	public int getMarkerBorderSize() {
		return markerBorderSize;
	}

	public void setMarkerBorderSize(int linewidth) {
		final Integer oldLineWidth = this.markerBorderSize;
		this.markerBorderSize = linewidth;
		firePropertyChange("markerBorderSize", oldLineWidth, linewidth);
	}

	/**************************************************************************/

	private RGB markerBorderColor = RGB.black();

	public RGB getMarkerBorderColor() {
		return markerBorderColor;
	}

	public void setMarkerBorderColor(RGB newColor) {
		if (null == newColor)
			return;

		final RGB oldColor = markerBorderColor;
		markerBorderColor = newColor;
		firePropertyChange("markerBorderColor", oldColor, newColor);
	}

	/**************************************************************************/

	private LineStyle lineStyle = LineStyle.NONE;

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	/**
	 * ScatterSeries draws connecting lines only when this style reports enabled and there are at
	 * least two points.
	 */
	public void setLineStyle(LineStyle lineStyle) {
		final LineStyle oldLineStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", oldLineStyle, lineStyle);
	}

	/**************************************************************************/

	private RGB lineColor = RGB.black();

	/**
	 * Applies only to runs of selected points; unselected runs are drawn in gray at 0.2 alpha
	 * whatever this color is.
	 */
	public RGB getLineColor() {
		return lineColor;
	}

	public void setLineColor(RGB newColor) {
		if (null == newColor)
			return;

		final RGB oldColor = lineColor;
		lineColor = newColor;
		firePropertyChange("lineColor", oldColor, newColor);
	}

	/**************************************************************************/

	private int lineSize = 1;

	public int getLineSize() {
		return lineSize;
	}

	/**
	 * Sets the width for every line run, gray or not.
	 */
	public void setLineSize(int lineSize) {
		final Integer oldLineSize = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange("lineSize", oldLineSize, lineSize);
	}

	/*************************************************************************/

	@Override
	@Transient
	protected Class<ScatterSeriesPropertiesEditor> getEditorType() {
		// Editor class for these properties; @Transient keeps the getter from being treated as a
		// bean property by java.beans encoding.
		return ScatterSeriesPropertiesEditor.class;
	}

	@Override
	@Transient
	protected Class<ScatterSeriesPropertiesStyler> getStylerType() {
		// Styler class, excluded from bean encoding in the same way.
		return ScatterSeriesPropertiesStyler.class;
	}
}
