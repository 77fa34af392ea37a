/*
 * Holds display settings for a sequence graph: the auto-scale flag, a manual scale minimum and
 * maximum, a fixed margin and an 11-point font. Each scale setter fires a property change carrying
 * the old and new value. The weights are all zero, and the graph has no border style and no
 * legend.
 */
package eu.zenladex.gui.plot.templates.customs.sequence;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.AGraphFigureProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.FontDescriptor;

public class SequenceGraphProperties extends AGraphFigureProperties {

	/**
	 * Auto scaling is on by default; scaleMin and scaleMax stay 0.0 until set.
	 */
	private boolean scaleAuto = true;
	private double scaleMin;
	private double scaleMax;
	private final int marginSpace = 2;
	private final FontDescriptor font = new FontDescriptor(null, 11);

	public SequenceGraphProperties() {
	}

	public boolean isScaleAuto() {
		return scaleAuto;
	}

	public void setScaleAuto(boolean auto) {
		// The old value is captured before assignment so the event reports what changed.
		Boolean b = scaleAuto;
		scaleAuto = auto;
		firePropertyChange("scaleAuto", b, auto);
	}

	public double getScaleMin() {
		return scaleMin;
	}

	public void setScaleMin(double scaleMin) {
		Double d = this.scaleMin;
		this.scaleMin = scaleMin;
		firePropertyChange("scaleMin", d, scaleMin);
	}

	public double getScaleMax() {
		return scaleMax;
	}

	public void setScaleMax(double scaleMax) {
		Double d = this.scaleMax;
		this.scaleMax = scaleMax;
		firePropertyChange("scaleMax", d, scaleMax);
	}

	public int getMarginSpaceWeight() {
		return 0;
	}

	public int getBarWeight() {
		return 0;
	}

	public int getInnerSpaceWeight() {
		return 0;
	}

	public int getMarginSpace() {
		return marginSpace;
	}

	public FontDescriptor getFont() {
		return font;
	}

	@Override
	public LineStyle getBorderStyle() {
		return LineStyle.NONE;
	}

	@Override
	public LegendPropertiesExtended getLegend() {
		return null;
	}

}
