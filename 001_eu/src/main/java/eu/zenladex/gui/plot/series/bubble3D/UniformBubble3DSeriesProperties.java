package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.utils.RGB;

/**
 * Properties of a bubble 3D series drawn with a single uniform color.
 */
public class UniformBubble3DSeriesProperties extends ABubble3DSeriesProperties { 

	/**
	 * The bubble color property name
	 */
	public static final String PROPERTY_BUBBLE_COLOR = "bubbleColor";
	/**
	 * The bubble alpha property name
	 */
	public static final String PROPERTY_BUBBLE_ALPHA = "bubbleAlpha";
	
	private RGB bubbleColor = RGB.cyan();
	
	private double bubbleAlpha = 1d;

	/**
	 * Get the bubbleColor 
	 */
	public RGB getBubbleColor() {
		return bubbleColor;
	}

	/**
	 * Set the bubbleColor to the specified value
	 */
	public void setBubbleColor(RGB newColor) {
		// A null color is ignored, so bubbleColor is never null and no change event is fired.
		if (newColor != null) {
			// Captured before the overwrite so listeners receive both the old and the new color.
			RGB bubbleColor = this.bubbleColor;
			this.bubbleColor = newColor;
			this.firePropertyChange(PROPERTY_BUBBLE_COLOR, bubbleColor, newColor);
		}
	}

	/**
	 * Get the bubbleAlpha 
	 */
	public double getBubbleAlpha() {
		return bubbleAlpha;
	}

	/**
	 * Set the bubbleAlpha to the specified value
	 */
	public void setBubbleAlpha(double bubbleAlpha) {
		// Boxed so firePropertyChange receives object values for the old and new alpha.
		Double d = this.bubbleAlpha;
		this.bubbleAlpha = bubbleAlpha;
		this.firePropertyChange(PROPERTY_BUBBLE_ALPHA, d, bubbleAlpha);
	}

	@Override
	protected Class<UniformBubble3DSeriesPropertiesEditor> getEditorType() {
		return UniformBubble3DSeriesPropertiesEditor.class;
	}
	
	@Override
	protected Class<UniformBubble3DSeriesPropertiesStyler> getStylerType() {
		return UniformBubble3DSeriesPropertiesStyler.class;
	}
}
