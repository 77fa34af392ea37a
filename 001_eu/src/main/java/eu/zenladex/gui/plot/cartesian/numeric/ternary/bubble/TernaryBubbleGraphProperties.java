/*
 * Bean of graph-level settings for a ternary bubble chart: a gradient legend plus bubble size
 * limits and a uniform-scale flag. Each setter fires a property change under a fixed name, and
 * TernaryBubbleGraph listens for those names to redraw.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble;

import eu.zenladex.gui.plot.GradientLegendProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraphProperties;

public class TernaryBubbleGraphProperties extends ATernaryGraphProperties {

	/**
	 * Created once in the constructor and returned by getLegend for the whole life of the bean.
	 */
	private final GradientLegendProperties legend;

	public TernaryBubbleGraphProperties() {
		super();
		this.legend = new GradientLegendProperties();
	}

	/** Provides the properties for the legend */
	@Override
	public GradientLegendProperties getLegend() {
		return legend;
	}

	/**
	 * Defaults are 5 px minimum and 25 px maximum bubble size.
	 */
	private int bubbleSizeMin = 5;

	private int bubbleSizeMax = 25;

	/**
	 * Defaults to false; the setter fires "bubbleSizeScaleUniform".
	 */
	private boolean bubbleSizeScaleUniform = false;

	public boolean isBubbleSizeScaleUniform() {
		return bubbleSizeScaleUniform;
	}

	public void setBubbleSizeScaleUniform(boolean bubbleSizeScaleUniform) {
		// The old value is read before assignment so the event carries both values; the event is
		// fired even when the value is unchanged.
		Boolean oldValue = this.bubbleSizeScaleUniform;
		this.bubbleSizeScaleUniform = bubbleSizeScaleUniform;
		firePropertyChange("bubbleSizeScaleUniform", oldValue, bubbleSizeScaleUniform);
	}

	public int getBubbleSizeMin() {
		return bubbleSizeMin;
	}

	/**
	 * 
	 * @param bubbleSizeMin
	 *            min bubble size in pixels.
	 */
	public void setBubbleSizeMin(int bubbleSizeMin) {
		// Fires "bubbleSizeMin" with the old and new pixel sizes.
		Integer oldValue = this.bubbleSizeMin;
		this.bubbleSizeMin = bubbleSizeMin;
		firePropertyChange("bubbleSizeMin", oldValue, bubbleSizeMin);
	}

	public int getBubbleSizeMax() {
		return bubbleSizeMax;
	}

	/**
	 * 
	 * @param bubbleSize
	 *            max bubble size in pixels.
	 */
	public void setBubbleSizeMax(int bubbleSize) {
		// Fires "bubbleSizeMax"; the graph listens for this name to update its series.
		Integer oldValue = this.bubbleSizeMax;
		this.bubbleSizeMax = bubbleSize;
		firePropertyChange("bubbleSizeMax", oldValue, bubbleSize);
	}

}
