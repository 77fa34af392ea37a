/*
 * Converts gradient bubble series properties to and from a shared style record. getStyle exports
 * the start color and the bubble shape under the key "BS". applyStyle reads back only the shape
 * and leaves the gradient colors unchanged.
 */
package eu.zenladex.gui.plot.series.bubble;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.utils.StyleManager;

public class GradientBubbleSeriesPropertiesStyler implements ISeriesStyleable {

	protected final GradientBubbleSeriesProperties properties;

	public GradientBubbleSeriesPropertiesStyler(ISeriesProperties properties) {
		// The cast fails with ClassCastException if the properties passed in are of any other
		// type.
		this.properties = (GradientBubbleSeriesProperties) properties;
	}

	@Override
	public StyleManager.Style getStyle() {
		ImmutableMap.Builder<String, Enum<?>> builder = ImmutableMap.builder();
		// Guava immutable map builders reject null values, so a null bubble shape makes this put
		// throw NullPointerException.
		builder.put("BS", properties.getBubbleShape());
		return new StyleManager.Style(properties.getColorStart(), builder.build());
	}

	@Override
	public void applyStyle(StyleManager.Style s) {
		// Styles that carry no "BS" entry leave the current shape unchanged, such as the empty map
		// from the 3D gradient styler.
		if (s.props.containsKey("BS")) {
			properties.setBubbleShape((BubbleShape) s.props.get("BS"));
		}
	}
}
