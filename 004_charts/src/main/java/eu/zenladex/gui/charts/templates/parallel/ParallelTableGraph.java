/*
 * Holds the colour-scale settings of the table graph: a gradient and start and end colours. Each
 * setter fires a property change with the old and new values under the name that the editors bind
 * to and the graph provider subscribes to, so the provider rebuilds its colour mapper on every
 * change. Serialization is delegated to ChartUtils in both directions.
 */
package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.charts.templates.utils.ATooltipGraphReference;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;

public class ParallelTableGraph extends ATooltipGraphReference implements ISerializable {

	// ------- Properties
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.parallelTableGraph";

	// ------- Default values
	private Gradient gradient = Gradient.RAINBOW_UP;
	/**
	 * Both defaults take the end colours of RAINBOW_UP with 0.2f, so the default colours match the
	 * default gradient.
	 */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 0.2f);
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 0.2f);

	// ----------- Getters & Setters
	// De la gradiant
	public Gradient getGradient() {
		return gradient;
	}

	public void setGradient(Gradient gradient) {
		Gradient oldGradient = this.gradient;
		this.gradient = gradient;
		// The string must stay "gradient" to match the editor binding and the provider's
		// subscription; the same holds for "colorStart" and "colorEnd".
		firePropertyChange("gradient", oldGradient, gradient);
	}

	// De la couleur de début
	public RGBA getColorStart() {
		return colorStart;
	}

	public void setColorStart(RGBA colorStart) {
		RGBA oldColorStart = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange("colorStart", oldColorStart, colorStart);
	}

	// De la couleur de fin
	public RGBA getColorEnd() {
		return colorEnd;
	}

	public void setColorEnd(RGBA colorEnd) {
		RGBA oldColorEnd = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange("colorEnd", oldColorEnd, colorEnd);
	}

	// ------- Serialization

	public void write(ICmdPacker writer) throws SerializeException {
		// Writing and reading both hand this object to ChartUtils, so the two directions stay
		// consistent as long as ChartUtils keeps them paired.
		ChartUtils.write(writer, this);
	}

	public void read(ICmdUnpacker reader) throws SerializeException {
		ChartUtils.read(reader, this);
	}

}
