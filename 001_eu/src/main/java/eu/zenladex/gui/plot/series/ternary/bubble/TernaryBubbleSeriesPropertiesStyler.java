/*
 * Copies bubble styling between series through StyleManager.Style. getStyle packs the start color
 * and the bubble shape, stored under the key "BS". applyStyle restores only that shape.
 */
package eu.zenladex.gui.plot.series.ternary.bubble;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.utils.StyleManager;

public class TernaryBubbleSeriesPropertiesStyler implements ISeriesStyleable {

	protected final TernaryBubbleSeriesProperties properties;

	public TernaryBubbleSeriesPropertiesStyler(ISeriesProperties properties) {
		// Casts the given properties, so anything other than TernaryBubbleSeriesProperties throws
		// ClassCastException here.
		this.properties = (TernaryBubbleSeriesProperties) properties;
	}

	@Override
	public StyleManager.Style getStyle() {
		ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.<String, Enum<?>> builder();
		builder.put("BS", properties.getBubbleShape());
		return new StyleManager.Style(properties.getColorStart(), builder.build());
	}

	@Override
	public void applyStyle(StyleManager.Style style) {
		// A style lacking "BS" leaves the shape unchanged. The style's color is not applied here.
		if (style.props.containsKey("BS"))
			properties.setBubbleShape((BubbleShape) style.props.get("BS"));
	}
}
