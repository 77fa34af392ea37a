package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GradientLegendProperties;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;

/**
 * Graph properties for the bubble graph
 */
public class BubbleGraphProperties extends ANumericGraphProperties implements IWithAxisYProperties {

	// ==================== attributes ====================================
	
	// ------------------------------
	private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();
	@Override
	public AxisPropertiesExtended getAxisY() { return axisY; }

	// ------------------------------
	private final GradientLegendProperties legend = new GradientLegendProperties();
	@Override
	public GradientLegendProperties getLegend() { return legend; } 
	
	// ------------------------------
	private int bubbleSizeMin = 5, bubbleSizeMax = 25;
	private boolean bubbleSizeScaleUniform = false;
	
	// ==================== methods ====================================


	public boolean isBubbleSizeScaleUniform() { return bubbleSizeScaleUniform; } 
	public void setBubbleSizeScaleUniform(boolean bubbleSizeScaleUniform) {
		// The old value is boxed before assignment so listeners receive both the old and new value
		// in the change event.
		Boolean oldValue = this.bubbleSizeScaleUniform;
		this.bubbleSizeScaleUniform = bubbleSizeScaleUniform;
		// The property name must match the one BubbleGraph subscribes to, or changes will not
		// refresh the series.
		firePropertyChange("bubbleSizeScaleUniform", oldValue, bubbleSizeScaleUniform);
	}
	
	/**
	 * Get the minimum pixel size for a bubble
	 * @return the bubbleSizeMin in pixel
	 */
	public int getBubbleSizeMin() { return bubbleSizeMin; }
	/**
	 * Set the minimum pixel size for a bubble
	 * @param bubbleSizeMin the bubbleSizeMin to set in pixel
	 */
	public void setBubbleSizeMin(int bubbleSizeMin) {
		Integer oldValue = this.bubbleSizeMin;
		this.bubbleSizeMin = bubbleSizeMin;
		// Fires even when the value is unchanged; min is not checked against max here.
		firePropertyChange("bubbleSizeMin", oldValue, bubbleSizeMin);
	}
	/**
	 * Get the maximum pixel size for a bubble
	 * @return the bubbleSizeMax in pixel
	 */
	public int getBubbleSizeMax() { return bubbleSizeMax; }
	/**
	 * Set the maximum pixel size for a bubble
	 * @param bubbleSizeMax the bubbleSizeMax to set in pixel
	 */
	public void setBubbleSizeMax(int bubbleSizeMax) {
		Integer oldValue = this.bubbleSizeMax;
		this.bubbleSizeMax = bubbleSizeMax;
		// Fires even when the value is unchanged; max is not checked against min here.
		firePropertyChange("bubbleSizeMax", oldValue, bubbleSizeMax);
	}
	
}
