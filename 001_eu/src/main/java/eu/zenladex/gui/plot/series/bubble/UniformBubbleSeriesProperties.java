/*
 * Adds a single fill colour and an opacity to the bubble series properties. Each setter fires a
 * change event named after its bean property, and the hooks below name the editor and styler
 * classes to use.
 */
package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.utils.RGB;

import java.beans.Transient;

public class UniformBubbleSeriesProperties extends ABubbleSeriesProperties {

	private RGB bubbleColor = RGB.cyan();
	private double bubbleAlpha = 1;

	public RGB getBubbleColor() {
		return bubbleColor;
	}

	public void setBubbleColor(RGB newColor) {
		// A null colour is ignored, so bubbleColor never becomes null. The alpha setter stores any
		// value without checks.
		if (newColor != null) {
			RGB oldColor = bubbleColor;
			this.bubbleColor = newColor;
			firePropertyChange("bubbleColor", oldColor, newColor);
		}
	}

	public double getBubbleAlpha() {
		return bubbleAlpha;
	}

	public void setBubbleAlpha(double bubbleAlpha) {
		double oldAlpha = this.bubbleAlpha;
		this.bubbleAlpha = bubbleAlpha;
		firePropertyChange("bubbleAlpha", oldAlpha, this.bubbleAlpha);
	}

	@Transient
	@Override
	protected Class<UniformBubbleSeriesPropertiesEditor> getEditorType() {
		return UniformBubbleSeriesPropertiesEditor.class;
	}

	@Transient
	@Override
	protected Class<UniformBubbleSeriesPropertiesStyler> getStylerType() {
		return UniformBubbleSeriesPropertiesStyler.class;
	}

}
