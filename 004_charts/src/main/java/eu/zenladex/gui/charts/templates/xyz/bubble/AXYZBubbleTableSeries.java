/*
 * Adds bubble data to the inherited X/Y/Z table series: the column names for bubble area and
 * colour intensity, and the minimum and maximum bubble sizes. Each setter stores the new value,
 * then fires a property change named after the property with the old and new values. The graph
 * provider listens to these changes to reload its columns or recompute its area range.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.xyz.AXYZTableSeries;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleSeriesProperties;

import java.util.List;

/**
 * Table series for bubble data
 */
public abstract class AXYZBubbleTableSeries extends AXYZTableSeries{

	@Override
	public abstract XYZBubbleSeriesProperties getProperties_2();
	/** name of the column for area vision */
	private String area;
	/** name of the column for intensity vision */
	private String intensity;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		String oldArea = this.area;
		this.area = area;
		firePropertyChange("area", oldArea, area);
	}
	
	public void setIntensity(String intensity) {
		String oldIntensity = this.intensity;
		this.intensity = intensity;
		firePropertyChange("intensity", oldIntensity, intensity);
	}
	
	public String getIntensity() {
		return intensity;
	}
	
	@Override
	public final List<String> listOptionalProperties(){
	    // Area and intensity may be left unset; the graph provider then still draws points, using
	    // the default area and colour.
	    return ImmutableList.<String>of("area", "intensity");
    }
	
	/**
	 * The provider squares these as radii, so the defaults give areas of π·25 and π·625.
	 */
	private int bubbleSizeMin = 5;
	private int bubbleSizeMax = 25;

	public int getBubbleSizeMin() {
		return bubbleSizeMin;
	}

	public void setBubbleSizeMin(int bubbleSizeMin) {
		Integer oldMin = this.bubbleSizeMin;
		this.bubbleSizeMin = bubbleSizeMin;
		firePropertyChange("bubbleSizeMin", oldMin, Integer.valueOf(bubbleSizeMin));
	}

	public int getBubbleSizeMax() {
		return bubbleSizeMax;
	}

	public void setBubbleSizeMax(int bubbleSizeMax) {
		Integer oldMax = this.bubbleSizeMax;
		this.bubbleSizeMax = bubbleSizeMax;
		firePropertyChange("bubbleSizeMax", oldMax, Integer.valueOf(bubbleSizeMax));
	}
}
