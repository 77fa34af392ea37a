/*
 * Holds the colour-scale settings of a multi-axis table graph: a gradient and start and end
 * colours. Each setter fires a property change under the field's own name, which the editor binds
 * to and the graph provider listens to. Serialization is handed to ChartUtils, and
 * serializedClassName is kept as a separate identifier string.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import eu.zenladex.gui.charts.library.utils.ATooltipGraphReference;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;

public class MultiAxisTableGraph extends ATooltipGraphReference implements ISerializable {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.parallelTableGraph"; //$NON-NLS-1$

	private Gradient gradient = Gradient.RAINBOW_UP;
	/**
	 * Both default colours come from the begin and end of RAINBOW_UP, each built with .2f passed
	 * as the second argument.
	 */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), .2f);
	private RGBA colorEnd   = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), .2f);

	public Gradient getGradient() {
		return gradient;
	}

	public void setGradient(Gradient gradient) {
		// The old value is captured before the assignment so that listeners receive both values.
		Gradient oldGradient = this.gradient;
		this.gradient = gradient;
		firePropertyChange("gradient", oldGradient, gradient); //$NON-NLS-1$
	}

	public RGBA getColorStart() {
		return colorStart;
	}

	public void setColorStart(RGBA colorStart) {
		RGBA oldColorStart = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange("colorStart", oldColorStart, colorStart); //$NON-NLS-1$
	}

	public RGBA getColorEnd() {
		return colorEnd;
	}

	public void setColorEnd(RGBA colorEnd) {
		RGBA oldColorEnd = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange("colorEnd", oldColorEnd, colorEnd); //$NON-NLS-1$
	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		// Both write and read pass this object to ChartUtils, which does the actual packing.
		ChartUtils.write(writer, this);

	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		ChartUtils.read(reader, this);

	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

}
