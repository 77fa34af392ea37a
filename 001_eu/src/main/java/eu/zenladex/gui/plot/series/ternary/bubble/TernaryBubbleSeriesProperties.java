/*
 * Holds the styling settings of a ternary bubble series: bubble shape, border color, the bubble
 * size range, and the gradient with its start and end colors. Each setter stores the new value and
 * reports old and new values through firePropertyChange, inherited from ASeriesProperties, using
 * the property name as the event name. The editor and styler types it returns work on these same
 * properties. Border size is fixed at 1 and has no setter.
 */
package eu.zenladex.gui.plot.series.ternary.bubble;

import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

import java.beans.Transient;

public class TernaryBubbleSeriesProperties extends ASeriesProperties {

	// bubble properties
	private BubbleShape bubbleShape = BubbleShape.CIRCLE;
	private final int borderSize = 1;
	private RGB borderColor = RGB.black();
	/**
	 * Bubble sizes run from this minimum to the maximum below, 5 to 25 by default. Each bound is
	 * set on its own, under the names the editor's range editor binds.
	 */
	private int bubbleSizeMin = 5;
	private int bubbleSizeMax = 25;
	private Gradient gradient = Gradient.RAINBOW_UP;
	/**
	 * Start and end colors are seeded from the ends of RAINBOW_UP at full opacity, so they match
	 * the default gradient.
	 */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1f);
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1f);

	public BubbleShape getBubbleShape() {
		return bubbleShape;
	}

	public void setBubbleShape(BubbleShape bubbleShape) {
		final BubbleShape oldBubbleShape = this.bubbleShape;
		this.bubbleShape = bubbleShape;
		firePropertyChange("bubbleShape", oldBubbleShape, bubbleShape);
	}

	@Transient
	public int getBorderSize() {
		return borderSize;
	}

	public RGB getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(RGB newColor) {
		// A null color is ignored: the old border color stays and no change event fires.
		if (newColor != null) {
			RGB borderColor = this.borderColor;
			this.borderColor = newColor;
			firePropertyChange("borderColor", borderColor, newColor);
		}
	}

	public int getBubbleSizeMin() {
		return bubbleSizeMin;
	}

	public void setBubbleSizeMin(int bubbleSizeMin) {
		// The old value is read before the field is overwritten, so the event carries both the
		// previous and the new size.
		final Integer oldMin = this.bubbleSizeMin;
		this.bubbleSizeMin = bubbleSizeMin;
		firePropertyChange("bubbleSizeMin", oldMin, bubbleSizeMin);
	}

	public int getBubbleSizeMax() {
		return bubbleSizeMax;
	}

	public void setBubbleSizeMax(int bubbleSizeMax) {
		final Integer oldMax = this.bubbleSizeMax;
		this.bubbleSizeMax = bubbleSizeMax;
		firePropertyChange("bubbleSizeMax", oldMax, bubbleSizeMax);
	}

	public Gradient getGradient() {
		return gradient;
	}

	public void setGradient(Gradient gradient) {
		final Gradient oldGradient = this.gradient;
		this.gradient = gradient;
		firePropertyChange("gradient", oldGradient, gradient);
	}

	public RGBA getColorStart() {
		return colorStart;
	}

	public void setColorStart(RGBA colorStart) {
		final RGBA oldColorStart = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange("colorStart", oldColorStart, colorStart);
	}

	public RGBA getColorEnd() {
		return colorEnd;
	}

	public void setColorEnd(RGBA colorEnd) {
		final RGBA oldColorEnd = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange("colorEnd", oldColorEnd, colorEnd);
	}

	@Override
	@Transient
	protected Class<TernaryBubbleSeriesPropertiesEditor> getEditorType() {
		return TernaryBubbleSeriesPropertiesEditor.class;
	}

	@Override
	@Transient
	protected Class<TernaryBubbleSeriesPropertiesStyler> getStylerType() {
		return TernaryBubbleSeriesPropertiesStyler.class;
	}
}
