/*
 * Holds the lower and upper bubble size that 3D bubble series scale element areas onto (defaults 5
 * and 25). Each setter fires a change event. Bubble3DSeries listens for these to recompute its
 * geometry.
 */
package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.plot.series.ASeriesProperties;

public abstract class ABubble3DSeriesProperties extends ASeriesProperties {

	/**
	 * Editors bind to these names and Bubble3DSeries subscribes to them, so they must match the
	 * bean getter and setter names.
	 */
	public static final String PROPERTY_BUBBLE_SIZE_MIN = "bubbleSizeMin";
	public static final String PROPERTY_BUBBLE_SIZE_MAX = "bubbleSizeMax";

	private int bubbleSizeMin = 5;
	private int bubbleSizeMax = 25;

	public int getBubbleSizeMin() {
		return bubbleSizeMin;
	}

	public void setBubbleSizeMin(int bubbleSizeMin) {
		int oldMin = this.bubbleSizeMin;
		this.bubbleSizeMin = bubbleSizeMin;
		firePropertyChange(PROPERTY_BUBBLE_SIZE_MIN, oldMin, this.bubbleSizeMin);
	}

	public int getBubbleSizeMax() {
		return bubbleSizeMax;
	}

	public void setBubbleSizeMax(int bubbleSizeMax) {
		int oldMax = this.bubbleSizeMax;
		this.bubbleSizeMax = bubbleSizeMax;
		firePropertyChange(PROPERTY_BUBBLE_SIZE_MAX, oldMax, this.bubbleSizeMax);
	}
}
