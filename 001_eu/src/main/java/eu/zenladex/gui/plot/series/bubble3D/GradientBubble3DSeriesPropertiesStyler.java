/*
 * Converts gradient 3D bubble properties to and from a shared style record using only the start
 * colour. It exports no enum properties, so shape entries never reach other stylers from here.
 */
package eu.zenladex.gui.plot.series.bubble3D;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.StyleManager;

public class GradientBubble3DSeriesPropertiesStyler implements ISeriesStyleable {
	protected final GradientBubble3DSeriesProperties properties;

	public GradientBubble3DSeriesPropertiesStyler(ISeriesProperties properties) {
		this.properties = (GradientBubble3DSeriesProperties) properties;
	}

	@Override
	public StyleManager.Style getStyle() {
		return new StyleManager.Style(properties.getColorStart(), ImmutableMap.<String, Enum<?>> of());
	}

	@Override
	public void applyStyle(StyleManager.Style s) {
		// The incoming colour has no alpha, so the start colour is always set fully opaque. Any
		// earlier alpha is replaced.
		properties.setColorStart(RGBA.fromRGB(s.getColor(), 1f));
	}
}
