/*
 * Holds the drawing settings of an area series: marker shape, size and colors, outline line style,
 * color and width, and the fill color with its alpha. Each setter stores the new value and reports
 * it through firePropertyChange under the property's name, with the old and the new value, so that
 * listeners can react. Color setters ignore null, while the other setters store whatever they are
 * given. toStyle and applyStyle turn these settings into a StyleManager.Style and back, using a
 * single color.
 */
package eu.zenladex.gui.plot.cartesian.category.area;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public class AreaSeriesProperties extends ASeriesProperties {
	private MarkerShape markerShape = MarkerShape.NONE;
	private int markerSize = 6;
	private RGB markerFillColor = RGB.cyan();
	private int markerBorderSize = 1;
	private RGB markerBorderColor = RGB.black();
	
	private LineStyle lineStyle = LineStyle.SOLID;
	private RGB lineColor = RGB.black();
	private int lineSize = 1;
	
	private RGB areaFillColor = RGB.blue();
	private double areaAlpha = 0.2;

	public double getAreaAlpha() {
		return this.areaAlpha;
	}

	/**
	 * No range check is made, so any double is stored and reported as it is.
	 */
	public void setAreaAlpha(double areaAlpha) {
		// The old value is boxed to Double so it can be passed to firePropertyChange as an object.
		Double oldAreaAlpha = this.areaAlpha;
		this.areaAlpha = areaAlpha;
		firePropertyChange("areaAlpha", oldAreaAlpha, areaAlpha);
	}

	public RGB getAreaFillColor() {
		return areaFillColor;
	}

	public void setAreaFillColor(RGB newColor) {
		// A null color is ignored: the field keeps its previous color and no event is fired.
		if (newColor != null) {
			// This local shadows the field and holds the old color for the event.
			RGB areaFillColor = this.areaFillColor;
			this.areaFillColor = newColor;
			firePropertyChange("areaFillColor", areaFillColor, newColor);
		}
	}

	public RGB getMarkerBorderColor() {
		return markerBorderColor;
	}

	public void setMarkerBorderColor(RGB newColor) {
		if (newColor != null) {
			RGB markerBorderColor = this.markerBorderColor;
			this.markerBorderColor = newColor;
			firePropertyChange("markerBorderColor", markerBorderColor, newColor);
		}
	}

	public int getMarkerBorderSize() {
		return markerBorderSize;
	}

	public void setMarkerBorderSize(int markerBorderSize) {
		// The old value is boxed to Integer for the event, and no lower bound is enforced.
		Integer oldMarkerBorderSize = this.markerBorderSize;
		this.markerBorderSize = markerBorderSize;
		firePropertyChange("markerBorderSize", oldMarkerBorderSize, markerBorderSize);
	}

	public RGB getMarkerFillColor() {
		return markerFillColor;
	}

	public void setMarkerFillColor(RGB newColor) {
		if (newColor != null) {
			RGB markerFillColor = this.markerFillColor;
			this.markerFillColor = newColor;
			firePropertyChange("markerFillColor", markerFillColor, newColor);
		}
	}

	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(int markerSize) {
		Integer oldMarkerSize = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldMarkerSize, markerSize);
	}

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	/**
	 * Unlike the color setters, this setter also stores and reports null.
	 */
	public void setMarkerShape(MarkerShape markerShape) {
		MarkerShape oldMarkerShape = this.markerShape;
		this.markerShape = markerShape;
		firePropertyChange("markerShape", oldMarkerShape, markerShape);
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		LineStyle oldLineStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", oldLineStyle, lineStyle);
	}

	public RGB getLineColor() {
		return lineColor;
	}

	public void setLineColor(RGB newColor) {
		if (newColor != null) {
			RGB lineColor = this.lineColor;
			this.lineColor = newColor;
			firePropertyChange("lineColor", lineColor, newColor);
		}
	}

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int lineSize) {
		Integer oldLineSize = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange("lineSize", oldLineSize, lineSize);
	}

	/**
	 * The style carries only the marker fill color and an empty enum map, so line style, marker
	 * shape and sizes play no part in it.
	 */
	public static final Function<AreaSeriesProperties, StyleManager.Style> toStyle = new Function<AreaSeriesProperties, StyleManager.Style>() {

		@Override
		public StyleManager.Style apply(AreaSeriesProperties input) {
			ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
			return new StyleManager.Style(input.getMarkerFillColor(), builder.build());
		}
	};

	/**
	 * One style color goes to the line, the marker fill and the area fill alike. Each setter fires
	 * its own event, and a null color leaves all three unchanged.
	 */
	public void applyStyle(StyleManager.Style style) {
		setLineColor(style.getColor());
		setMarkerFillColor(style.getColor());
		setAreaFillColor(style.getColor());
	}
}
