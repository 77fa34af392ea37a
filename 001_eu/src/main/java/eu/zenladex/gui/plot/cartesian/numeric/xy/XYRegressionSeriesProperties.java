/*
 * Properties for regression series, with a default style that keeps only the color: a solid
 * 3-pixel line and no markers.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.StyleManager;

/**
 * XYSeries general properties
 */
public class XYRegressionSeriesProperties extends XYSeriesProperties {
	/**
	 * Turns series properties into a style that holds only the line color and an empty map of
	 * extra settings.
	 */
	public static final Function<XYSeriesProperties, StyleManager.Style> toStyle = new Function<XYSeriesProperties, StyleManager.Style>() {
		@Override
		public StyleManager.Style apply(XYSeriesProperties input) {
			return new StyleManager.Style(input.getLineColor(), ImmutableMap.of());
		}
	};

	@Override
	public void applyStyle(StyleManager.Style s) {
		this.setLineColor(s.getColor());
		this.setLineSize(3);
		// Every field except the color is fixed here, so whatever else the style holds has no
		// effect; the marker fill takes the color but stays hidden while the shape is NONE.
		this.setLineStyle(LineStyle.SOLID);
		this.setMarkerFillColor(s.getColor());
		this.setMarkerShape(MarkerShape.NONE);
	}
}
