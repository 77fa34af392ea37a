/*
 * Holds the 3D graph's settings: one axis properties object per axis and the legend properties,
 * created once and always returned as the same instances, plus an axes color that defaults to
 * black.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.templates.AGraphProperties;
import eu.zenladex.gui.utils.RGB;

/**
 * Properties specific to cartesian3D graph.
 *
 */
public class Cartesian3DGraphProperties extends AGraphProperties {

	/**
	 * Final and created in the constructor, so any change made through a getter modifies the
	 * object this graph holds.
	 */
	private final AxisProperties axisX;
	private final AxisProperties axisY;
	private final AxisProperties axisZ;

	private final LegendProperties legend;

	private RGB axesColor;

	public Cartesian3DGraphProperties() {
		this.axisX = new AxisProperties();
		this.axisY = new AxisProperties();
		this.axisZ = new AxisProperties();

		this.legend = new LegendProperties();

		this.axesColor = RGB.black();
	}

	/**
	 * Returns legend properties of this graph.
	 *
	 * @return Graph legend properties
	 */
	@Override
	public LegendProperties getLegend() {
		return legend;
	}

	public AxisProperties getAxisX() {
		return axisX;
	}

	public AxisProperties getAxisY() {
		return axisY;
	}

	public AxisProperties getAxisZ() {
		return axisZ;
	}

	public RGB getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(RGB newColor) {
		// A null color is ignored; otherwise an "axesColor" change event carries the old and new
		// values.
		if (newColor != null) {
			RGB oldAxesColor = this.axesColor;
			this.axesColor = newColor;
			firePropertyChange("axesColor", oldAxesColor, newColor);
		}
	}
}
