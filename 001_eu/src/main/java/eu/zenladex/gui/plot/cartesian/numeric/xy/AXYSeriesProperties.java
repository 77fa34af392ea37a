/*
 * Holds the marker and line settings that an XY series reads when drawing, and converts them to
 * and from StyleManager styles. Each setter stores the new value and passes the old and new values
 * to firePropertyChange under the field's name. Color setters ignore null; the other setters do
 * not check for it. toStyle and applyStyle let XYGraph derive a new series' style from the styles
 * of existing series.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public abstract class AXYSeriesProperties extends ASeriesProperties {

	/**
	 * Defaults: CIRCLE marker of size 6, cyan fill and a black border of width 1.
	 */
	private MarkerShape markerShape = MarkerShape.CIRCLE;

	private int markerSize = 6;

	private RGB markerFillColor = RGB.cyan();

	private int markerBorderSize = 1;

	private RGB markerBorderColor = RGB.black();

	public RGB getMarkerBorderColor() {
		return markerBorderColor;
	}

	public void setMarkerBorderColor(RGB newColor) {
		// A null color is ignored: the field keeps its value and no change event fires.
		if (newColor != null) {
			RGB oldColor = this.markerBorderColor;
			this.markerBorderColor = newColor;
			this.firePropertyChange("markerBorderColor", oldColor, newColor);
		}
	}

	public int getMarkerBorderSize() {
		return markerBorderSize;
	}

	public void setMarkerBorderSize(final int markerBorderSize) {
		Integer oldBorder = this.markerBorderSize;
		this.markerBorderSize = markerBorderSize;
		this.firePropertyChange("markerBorderSize", oldBorder, markerBorderSize);
	}

	public RGB getMarkerFillColor() {
		return markerFillColor;
	}

	public void setMarkerFillColor(RGB newColor) {
		if (newColor != null) {
			RGB oldColor = this.markerFillColor;
			this.markerFillColor = newColor;
			this.firePropertyChange("markerFillColor", oldColor, newColor);
		}
	}

	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(final int markerSize) {
		Integer oldSize = this.markerSize;
		this.markerSize = markerSize;
		this.firePropertyChange("markerSize", oldSize, markerSize);
	}

	public MarkerShape getMarkerShape() {
		return markerShape;
	}

	public void setMarkerShape(final MarkerShape markerShape) {
		MarkerShape oldShape = this.markerShape;
		this.markerShape = markerShape;
		this.firePropertyChange("markerShape", oldShape, markerShape);
	}

	/**
	 * Line style.
	 */
	private LineStyle lineStyle = LineStyle.NONE;

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(final LineStyle lineStyle) {
		LineStyle oldStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		this.firePropertyChange("lineStyle", oldStyle, lineStyle);
	}

	/**
	 * Line color.
	 */
	private RGB lineColor = RGB.black();

	public RGB getLineColor() {
		return lineColor;
	}

	public void setLineColor(RGB newColor) {
		if (newColor != null) {
			RGB oldColor = this.lineColor;
			this.lineColor = newColor;
			this.firePropertyChange("lineColor", oldColor, newColor);
		}
	}

	/**
	 * Line size.
	 */
	private int lineSize = 1;

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(final int lineSize) {
		Integer oldSize = this.lineSize;
		this.lineSize = lineSize;
		this.firePropertyChange("lineSize", oldSize, lineSize);
	}

	/**
	 * Keys of the enum map inside a style; toStyle writes them and applyStyle reads them, so both
	 * must use these constants.
	 */
	private static final String KEY_LINESTYLE = "L"; // line style prop

	private static final String KEY_MARKERSHAPE = "M"; // marker shape prop

	/**
	 * A style holds the marker fill color, the marker shape and the line style; line color, sizes
	 * and border color are left out.
	 */
	public static final Function<AXYSeriesProperties, StyleManager.Style> toStyle = new Function<AXYSeriesProperties, StyleManager.Style>() {
		@Override
		public StyleManager.Style apply(final AXYSeriesProperties input) {
			ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
			builder.put(KEY_MARKERSHAPE, input.getMarkerShape());
			builder.put(KEY_LINESTYLE, input.getLineStyle());
			return new StyleManager.Style(input.getMarkerFillColor(), builder
					.build());
		}
	};

	/**
	 * The one style color goes to both line color and marker fill, and a null color changes
	 * neither. A missing key keeps the current value, and a present key must map to the matching
	 * enum type or the cast fails.
	 */
	public void applyStyle(final StyleManager.Style s) {
		this.setLineColor(s.getColor()); // set color
		this.setMarkerFillColor(s.getColor());

		if (s.props.containsKey(KEY_LINESTYLE)) // set line style
			this.setLineStyle((LineStyle) s.props.get(KEY_LINESTYLE));

		if (s.props.containsKey(KEY_MARKERSHAPE)) // set marker shape
			this.setMarkerShape((MarkerShape) s.props.get(KEY_MARKERSHAPE));
	}

}
