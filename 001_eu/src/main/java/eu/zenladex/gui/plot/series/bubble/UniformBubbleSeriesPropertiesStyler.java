/*
 * Converts uniform bubble series properties to and from a shared style record. Unlike the gradient
 * styler, colour goes both ways: getStyle exports the bubble colour and shape, and applyStyle
 * restores both.
 */
package eu.zenladex.gui.plot.series.bubble;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.utils.StyleManager;

public class UniformBubbleSeriesPropertiesStyler implements ISeriesStyleable {
	protected final UniformBubbleSeriesProperties properties;

	public UniformBubbleSeriesPropertiesStyler(ISeriesProperties properties) {
		this.properties = (UniformBubbleSeriesProperties) properties;
	}

	@Override
	public StyleManager.Style getStyle() {
		ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
		builder.put("BS", properties.getBubbleShape());
		return new StyleManager.Style(properties.getBubbleColor(), builder.build());
	}

	@Override
	public void applyStyle(StyleManager.Style s) {
		// setBubbleColor ignores null, so a style without a colour keeps the current one.
		properties.setBubbleColor(s.getColor());
		// The shape is applied only when the style carries a "BS" entry, so colour-only styles do
		// not reset it.
		if (s.props.containsKey("BS")) {
			properties.setBubbleShape((BubbleShape) s.props.get("BS"));
		}
	}
}
