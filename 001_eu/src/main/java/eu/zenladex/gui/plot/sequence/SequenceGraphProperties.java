/*
 * Display settings for a sequence graph: a manual scale made of an auto flag, a minimum and a
 * maximum, whose setters fire property change events with old and new values. It also holds a
 * fixed margin of 2 pixels and an 11-point font descriptor. The category weights all return 0, the
 * border style is NONE and the legend is null.
 */
package eu.zenladex.gui.plot.sequence;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.cartesian.category.ICategoryProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.FontDescriptor;

public class SequenceGraphProperties extends AGraphFigureProperties
		implements ICategoryProperties {
	
	/**
	 * On by default; the focus tool clears it on its clone before setting min and max.
	 */
	private boolean scaleAuto = true;

	private double scaleMin;
	
	private double scaleMax;
	
	private final int marginSpace = 2;

	private final FontDescriptor font = new FontDescriptor(null, 11);
	
	public boolean isScaleAuto() {
		return scaleAuto;
	}

	public void setScaleAuto(boolean auto) {
		// The old value is kept before assignment so the event carries both old and new.
		Boolean b = this.scaleAuto;
		this.scaleAuto = auto;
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
	
	@Override
	public int getMarginSpaceWeight() {
		return 0;
	}

	@Override
	public int getBarWeight() {
		return 0;
	}

	@Override
	public int getInnerSpaceWeight() {
		return 0;
	}

	/**
	 * The plot area insets bars by this on each side and uses it, plus 1, as the highlight border
	 * width.
	 */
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

	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.AGraphFigureProperties#getLegend()
	 * Legends are not supported, return null
	 */
	@Override
	public LegendProperties getLegend() {
		return null;
	}
	
}
