/*
 * Fill settings for gradient 3D bubble series: a gradient preset plus start and end colours. The
 * colour defaults are the RAINBOW_UP end colours at full opacity. Each setter fires a change event
 * under its public name constant. The gradient editor binds through those constants, so they must
 * match the bean property names. The legend and the styler both use the start colour as the series
 * colour.
 */
package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.RGBA;

public class GradientBubble3DSeriesProperties extends ABubble3DSeriesProperties {
	public static final String PROPERTY_GRADIENT = "gradient";
	public static final String PROPERTY_COLOR_START = "colorStart";
	public static final String PROPERTY_COLOR_END = "colorEnd";

	private Gradient gradient = Gradient.RAINBOW_UP;
	/**
	 * The start colour is also the legend fill and the colour the styler exports, so changing it
	 * changes both.
	 */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1f);
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1f);

	public Gradient getGradient() {
		return gradient;
	}

	/**
	 * Only the gradient field changes here. The start and end colours are separate properties and
	 * stay as they are.
	 */
	public void setGradient(Gradient gradient) {
		Gradient oldGradient = this.gradient;
		this.gradient = gradient;
		firePropertyChange(PROPERTY_GRADIENT, oldGradient, this.gradient);
	}

	public RGBA getColorStart() {
		return colorStart;
	}

	public void setColorStart(RGBA colorStart) {
		RGBA oldColorStart = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange(PROPERTY_COLOR_START, oldColorStart, this.colorStart);
	}

	public RGBA getColorEnd() {
		return colorEnd;
	}

	public void setColorEnd(RGBA colorEnd) {
		RGBA oldColorEnd = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange(PROPERTY_COLOR_END, oldColorEnd, this.colorEnd);
	}

	/**
	 * The hooks name the editor and styler classes for this properties type. Both cast the
	 * properties they get back to GradientBubble3DSeriesProperties.
	 */
	@Override
	protected Class<GradientBubble3DSeriesPropertiesEditor> getEditorType() {
		return GradientBubble3DSeriesPropertiesEditor.class;
	}

	@Override
	protected Class<GradientBubble3DSeriesPropertiesStyler> getStylerType() {
		return GradientBubble3DSeriesPropertiesStyler.class;
	}
}
