/*
 * Extends bubble series properties with settings for a regression curve (style, colour, width) and
 * for point markers (shape, size, fill, border). Each setter fires a property change carrying the
 * old and new values, which listeners such as the legend react to. toStyle picks the colour that
 * represents a series for styling, and applyStyle turns a style into a thick line with no marker
 * shape.
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public class BubbleRegressionSeriesProperties extends BubbleSeriesProperties {
	
	// ====================== attributes ==============================
	// plot properties for regression curve
	private LineStyle lineStyle = LineStyle.SOLID;
	private RGB lineColor = RGB.black();
	private int lineSize = 1;
	
	// marker properties
	private MarkerShape markerShape = MarkerShape.CIRCLE;
	/**
	 * Same value as the fixed marker size used for legend symbols.
	 */
	private int markerSize = 6;
	private RGB markerFillColor = RGB.cyan();
	private int markerBorderSize = 1;
	private RGB markerBorderColor = RGB.black();
	
	
	// ==================== methods ====================================

	public RGB getMarkerFillColor() { return markerFillColor; }
	public void setMarkerFillColor(RGB newColor) {
		// A null colour keeps the old value and fires no event; the other colour setters follow
		// the same rule.
		if(newColor != null) {
			RGB markerFillColor = this.markerFillColor;
			this.markerFillColor = newColor;
			firePropertyChange("markerFillColor", markerFillColor, newColor);
		}
	}
	public int getMarkerSize() { return markerSize; }
	public void setMarkerSize(int markerSize) {
		// Sizes are stored as given with no range check, so zero or negative values pass through
		// to drawing.
		Integer oldValue = this.markerSize;
		this.markerSize = markerSize;
		firePropertyChange("markerSize", oldValue, markerSize);
	}
	public MarkerShape getMarkerShape() {
		return markerShape;
	}
	public void setMarkerShape(MarkerShape markerShape) {
		MarkerShape oldShape = this.markerShape;
		this.markerShape = markerShape;
		firePropertyChange("markerShape", oldShape, markerShape);
	}
	public RGB getMarkerBorderColor() { return markerBorderColor; }
	public void setMarkerBorderColor(RGB newColor) { 
		if (newColor != null) {
			RGB markerBorderColor = this.markerBorderColor;
			this.markerBorderColor = newColor;
			firePropertyChange("markerBorderColor", markerBorderColor, newColor);
		}
	}
	public int getMarkerBorderSize() { return markerBorderSize; }
	public void setMarkerBorderSize(int markerBorderSize) {
		Integer oldValue = this.markerBorderSize;
		this.markerBorderSize = markerBorderSize;
		firePropertyChange("markerBorderSize", oldValue, markerBorderSize);
	}


	//-------------
	public LineStyle getLineStyle() { return lineStyle; }
	public void setLineStyle(LineStyle lineStyle) {
		LineStyle oldStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", oldStyle, lineStyle);
	}
	//-------------
	public RGB getLineColor() { return lineColor; }
	public void setLineColor(RGB newColor) {
		if(newColor != null) {
			RGB lineColor = this.lineColor;
			this.lineColor = newColor;
			firePropertyChange("lineColor", lineColor, newColor);
		}
	}
	public int getLineSize() { return lineSize; }
	public void setLineSize(int lineSize) {
		Integer oldValue = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange("lineSize", oldValue, lineSize);
	}
	
	/**
	 * Regression properties are represented by their line colour and all others by their bubble
	 * colour, so each kind is matched on the colour it draws its main shape with.
	 */
	public static final Function<BubbleSeriesProperties, StyleManager.Style> toStyle = new Function<BubbleSeriesProperties, StyleManager.Style>() {
		@Override
		public StyleManager.Style apply(BubbleSeriesProperties input) {
			if(input instanceof BubbleRegressionSeriesProperties) {
				return new StyleManager.Style( ((BubbleRegressionSeriesProperties)input).getLineColor(), ImmutableMap.of());
			}
			return new StyleManager.Style(input.getBubbleColor(), ImmutableMap.of());
		}
	};
	
	@Override
	public void applyStyle(StyleManager.Style s) {
		// The style colour goes to both the line and the marker fill; line size 3 and marker shape
		// NONE replace the field defaults of 1 and CIRCLE, and each setter fires its own change
		// event.
		setLineColor(s.getColor());
		setLineSize(3);
		setMarkerFillColor(s.getColor());
		setMarkerShape(MarkerShape.NONE);
	}

}
