package eu.zenladex.gui.plot.series.bubble3D;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.utils.StyleManager;

/**
 * Styler for {@link UniformBubble3DSeriesProperties}, mapping a style to the bubble color.
 */
public class UniformBubble3DSeriesPropertiesStyler implements ISeriesStyleable {

	/** 
	 * the configuration of this series
	 */
	protected final UniformBubble3DSeriesProperties properties;

	/**
	 * Create a new instance of this class
	 * @param properties the configuration of this series {@link UniformBubble3DSeriesProperties}
	 */
	public UniformBubble3DSeriesPropertiesStyler(ISeriesProperties properties) {
		// Throws ClassCastException if given any other properties type.
		this.properties = (UniformBubble3DSeriesProperties) properties;
	}

	@Override
	public StyleManager.Style getStyle() {
		return new StyleManager.Style(properties.getBubbleColor(), ImmutableMap.of());
	}

	@Override
	public void applyStyle(StyleManager.Style s) {
		// A null style color is dropped by setBubbleColor, leaving the current color in place.
		properties.setBubbleColor(s.getColor());		
	}

}
