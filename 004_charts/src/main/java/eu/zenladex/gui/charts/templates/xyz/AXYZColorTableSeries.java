/*
 * Adds a colour gradient and start and end colours to an XYZ series, and fires a property change
 * on each set.
 */
package eu.zenladex.gui.charts.templates.xyz;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.utils.RGBA;

public abstract class AXYZColorTableSeries extends AXYZTableSeries {
	private Gradient gradient = Gradient.RAINBOW_UP;
	
	/**
	 * The start and end colours default to the ends of RAINBOW_UP, fully opaque (alpha 1),
	 * independently of any later gradient change.
	 */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1);
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1);

	public AXYZColorTableSeries() {
		super();
	}
	
	public Gradient getGradient() {
		return gradient;
	}

	public void setGradient(Gradient gradient) {
		// The old value is kept before assignment so the event carries both the old and the new
		// gradient; the setters below follow the same pattern.
		Gradient gradient1 = this.gradient;
		this.gradient = gradient;
		firePropertyChange("gradient", gradient1, gradient);
	}

	public RGBA getColorStart() {
		return colorStart;
	}

	public void setColorStart(RGBA colorStart) {
		RGBA colorStart1 = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange("colorStart", colorStart1, colorStart);
	}

	public RGBA getColorEnd() {
		return colorEnd;
	}

	public void setColorEnd(RGBA colorEnd) {
		RGBA colorEnd1 = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange("colorEnd", colorEnd1, colorEnd);
	}
}
