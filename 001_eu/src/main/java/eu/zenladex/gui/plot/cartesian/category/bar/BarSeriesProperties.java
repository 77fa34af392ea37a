/*
 * Holds a bar series' fill colour, border colour and border style, and notifies listeners through
 * the inherited firePropertyChange on each change. It also converts fill colour and border style
 * to and from a StyleManager.Style. toStyle and applyStyle share the props key, so a style made by
 * one restores both values in the other. The border colour is not part of the style.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public class BarSeriesProperties extends ASeriesProperties {

	private RGB barFillColor = RGB.cyan();
	private RGB barBorderColor = RGB.black();
	private LineStyle barBorderStyle = LineStyle.SOLID;
	
	public RGB getBarFillColor() {
		return barFillColor;
	}
	/**
	 * A null colour is ignored: the field keeps its value and no change event fires.
	 */
	public void setBarFillColor(RGB newColor) {
		if(newColor != null) {
			RGB old = this.barFillColor;
			this.barFillColor = newColor;
			firePropertyChange("barFillColor", old, newColor);
		}
	}
	public RGB getBarBorderColor() {
		return barBorderColor;
	}
	public void setBarBorderColor(RGB newColor) {
		if(newColor != null) {
			RGB old = this.barBorderColor;
			this.barBorderColor = newColor;
			firePropertyChange("barBorderColor", old, newColor);
		}
	}
	public LineStyle getBarBorderStyle() {
		return barBorderStyle;
	}
	/**
	 * The border style must stay non-null for toStyle, since ImmutableMap rejects null values.
	 */
	public void setBarBorderStyle(LineStyle barBorderStyle) {
		LineStyle old = this.barBorderStyle;
		this.barBorderStyle = barBorderStyle;
		firePropertyChange("barBorderStyle", old, barBorderStyle);
	}
	
	private static final String KEY_BARSTYLE = "B";
	
	public static final Function<BarSeriesProperties, StyleManager.Style> toStyle = new Function<BarSeriesProperties, StyleManager.Style>() {

		@Override
		public StyleManager.Style apply(BarSeriesProperties input) {
			ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
			builder.put(KEY_BARSTYLE, input.getBarBorderStyle());
			return new StyleManager.Style(input.getBarFillColor(), builder.build());
		}
	};
	
	/**
	 * A style without the border key keeps the current border style, and a null style colour
	 * leaves the fill unchanged through the setter's check.
	 */
	public void applyStyle(StyleManager.Style s) {
		setBarFillColor(s.getColor());
		if(s.props.containsKey(KEY_BARSTYLE)) {
			setBarBorderStyle((LineStyle) s.props.get(KEY_BARSTYLE));
		}
	}
}
