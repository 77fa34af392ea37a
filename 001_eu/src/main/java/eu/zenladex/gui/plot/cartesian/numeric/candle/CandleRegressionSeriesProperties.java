/*
 * Holds the marker and line appearance that CandleRegressionSeries reads when drawing. Each setter
 * stores the new value and then fires a property change with the property name and the old and new
 * values. toStyle and applyStyle convert between these properties and a StyleManager.Style, using
 * only its colour.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public class CandleRegressionSeriesProperties extends CandleSeriesProperties {

	/**
	 * Defaults give a visible circle marker with a cyan fill and black border, and a solid black
	 * line one unit wide.
	 */
	private MarkerShape markerShape = MarkerShape.CIRCLE;
	private int markerSize = 6;
	private RGB markerFillColor = RGB.cyan();
	private int markerBorderSize = 1;
	private RGB markerBorderColor = RGB.black();

	private LineStyle lineStyle = LineStyle.SOLID;
	private RGB lineColor = RGB.black();
	private int lineSize = 1;

	public RGB getMarkerBorderColor() {
		return markerBorderColor;
	}

	public void setMarkerBorderColor(RGB newColor) {
		// A null colour is ignored: the field keeps its value and no change is fired.
		if (newColor != null) {
			RGB markerBorderColor = this.markerBorderColor;
			this.markerBorderColor = newColor;
			this.firePropertyChange("markerBorderColor", markerBorderColor,
					newColor);
		}
	}

	public int getMarkerBorderSize() {
		return markerBorderSize;
	}

	public void setMarkerBorderSize(int markerBorderSize) {
		// The old value is boxed so it can be passed to firePropertyChange. No range check is
		// done, so zero or negative sizes are stored as given.
		Integer oldSize = this.markerBorderSize;
		this.markerBorderSize = markerBorderSize;
		this.firePropertyChange("markerBorderSize", oldSize, markerBorderSize);
	}

	public RGB getMarkerFillColor() {
		return markerFillColor;
	}

	public void setMarkerFillColor(RGB newColor) {
		if (newColor != null) {
			RGB markerFillColor = this.markerFillColor;
			this.markerFillColor = newColor;
			this.firePropertyChange("markerFillColor", markerFillColor,
					newColor);
		}
	}

	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(int markerSize) {
		Integer oldSize = this.markerSize;
		this.markerSize = markerSize;
		this.firePropertyChange("markerSize", oldSize, markerSize);
	}

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	/**
	 * Unlike the colour setters, this one and setLineStyle accept null.
	 */
	public void setMarkerShape(MarkerShape markerShape) {
		MarkerShape oldMarkerShape = this.markerShape;
		this.markerShape = markerShape;
		this.firePropertyChange("markerShape", oldMarkerShape, markerShape);
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		LineStyle oldLineStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		this.firePropertyChange("lineStyle", oldLineStyle, lineStyle);
	}

	public RGB getLineColor() {
		return lineColor;
	}

	public void setLineColor(RGB newColor) {
		if (newColor != null) {
			RGB lineColor = this.lineColor;
			this.lineColor = newColor;
			this.firePropertyChange("lineColor", lineColor, newColor);
		}
	}

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int lineSize) {
		Integer oldSize = this.lineSize;
		this.lineSize = lineSize;
		this.firePropertyChange("lineSize", oldSize, lineSize);
	}

    /**
     * Only the line colour is carried over, together with an empty map. Marker settings and sizes
     * are not part of the produced style.
     */
    public static final Function<CandleRegressionSeriesProperties, StyleManager.Style> toStyle = new Function<CandleRegressionSeriesProperties, StyleManager.Style>() {

        @Override
        public StyleManager.Style apply(CandleRegressionSeriesProperties input) {
            return new StyleManager.Style(input.getLineColor(), ImmutableMap.of());
        }

    };

    /**
     * The style's colour is applied to both the line and the marker fill. The line width is fixed
     * at 3 and the marker shape is set to NONE, which disables markers in plot. Each setter fires
     * its own change.
     */
    public void applyStyle(StyleManager.Style s) {
        this.setLineColor(s.getColor());
        this.setLineSize(3);

        this.setMarkerFillColor(s.getColor());
        this.setMarkerShape(MarkerShape.NONE);
    }

}
