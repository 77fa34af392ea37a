/*
 * Holds the settings of a ternary graph: one property block per axis, a legend block, the absolute
 * mode flag and the grid line style. The setters for the flag and the grid style fire property
 * change events named absoluteMode and gridStyle. Listeners that subscribe by name can react to
 * those events.
 */
package eu.zenladex.gui.plot.templates.ternary;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.AGraphFigureProperties;
import eu.zenladex.gui.plot.util.LineStyle;

public class TernaryGraphProperties extends AGraphFigureProperties {

	public TernaryGraphProperties() {
		// No border by default. The legend block has to be created here because the field is final
		// and is returned by the overriding getLegend.
		setBorderStyle(LineStyle.NONE);
		legend = new LegendPropertiesExtended();
	}

	private final AxisPropertiesExtended axisX = new AxisPropertiesExtended();
	private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();
	private final AxisPropertiesExtended axisZ = new AxisPropertiesExtended();

	private boolean absoluteMode = false;
	private LineStyle gridStyle = LineStyle.NONE;

	private final LegendPropertiesExtended legend;

	// legend
	@Override
	public final LegendPropertiesExtended getLegend() {
		return legend;
	}

	public AxisPropertiesExtended getAxisX() {
		return axisX;
	}

	public AxisPropertiesExtended getAxisY() {
		return axisY;
	}

	public AxisPropertiesExtended getAxisZ() {
		return axisZ;
	}

	public boolean isAbsoluteMode() {
		return absoluteMode;
	}

	public void setAbsoluteMode(boolean absoluteMode) {
		// The old value is read before assigning, so the event carries both the old and the new
		// value.
		Boolean b = this.absoluteMode;
		this.absoluteMode = absoluteMode;
		firePropertyChange("absoluteMode", b, absoluteMode);
	}

	public LineStyle getGridStyle() {
		return gridStyle;
	}

	public void setGridStyle(LineStyle gridStyle) {
		LineStyle oldGridStyle = this.gridStyle;
		this.gridStyle = gridStyle;
		firePropertyChange("gridStyle", oldGridStyle, gridStyle);
	}
}
