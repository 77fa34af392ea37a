/*
 * Abstract base for gradient bubble series holding the gradient choice and its start and end
 * colors, which default to the ends of the rainbow-up gradient with alpha 1f. Each setter fires a
 * property change named after its field, which GradientBubbleTableGraphProvider listens for to
 * rebuild its color mapper. Subclasses supply the properties object.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleSeriesProperties;
import eu.zenladex.gui.utils.RGBA;

public abstract class GradientBubbleTableSeries extends ABubbleTableSeries implements
		IWithProperties<BubbleSeriesProperties> {

	// -- properties --

	private Gradient gradient = Gradient.RAINBOW_UP;
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1f);
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1f);

	// ---------------

	// -- gradient properties --

	@Override
	public abstract BubbleSeriesProperties getProperties();

	public Gradient getGradient() {
		return gradient;
	}

	public void setGradient(Gradient gradient) {
		// The old value is kept before assigning so the event carries both values; the color
		// setters follow the same order.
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
	// ----------------------------
}
