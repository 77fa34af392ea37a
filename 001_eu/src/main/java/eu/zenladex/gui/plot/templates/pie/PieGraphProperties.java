/*
 * Pie-specific graph properties: a donut flag and two integer weights, each setter firing a
 * property change under its own name, plus a legend properties object. The border style is always
 * none, and the padding color follows the background color.
 */
package eu.zenladex.gui.plot.templates.pie;

import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.AGraphFigureProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;

public class PieGraphProperties
	extends AGraphFigureProperties {

	private final LegendPropertiesExtended legend = new LegendPropertiesExtended();
	/** @inheritDoc */
	@Override
	public LegendPropertiesExtended getLegend() {
		return legend;
	}

	private boolean donut = false;
	public boolean isDonut() {
		return donut;
	}
	public void setDonut(boolean donut) {
		// The old value is passed before the assignment in the same argument list, so the event
		// carries the before and after values.
		firePropertyChange("donut", this.donut, this.donut = donut);
	}

	private int holeWeight = 2;
	public int getHoleWeight() {
		return holeWeight;
	}
	public void setHoleWeight(int holeWeight) {
		firePropertyChange("holeWeight", this.holeWeight, this.holeWeight = holeWeight);
	}

	private int seriesWeight = 1;
	public int getSeriesWeight() {
		return seriesWeight;
	}
	public void setSeriesWeight(int seriesWeight) {
		firePropertyChange("seriesWeight", this.seriesWeight, this.seriesWeight = seriesWeight);
	}

	/** Never border */
	@Override
	public LineStyle getBorderStyle() {
		return LineStyle.NONE;
	}

	/**
	 * Returns the background color regardless of any stored padding color.
	 */
	@Override
	public RGB getPaddingColor() {
		return getBackgroundColor();
	}

	@Override
	public void setBackgroundColor(RGB newColor) {
		super.setBackgroundColor(newColor);
		// Also calls the padding setter, so the padding color stays in step with the background.
		setPaddingColor(newColor);
	}

}
