/*
 * Holds the line settings of a scatter series through ILineStripProperties; by default the line is
 * visible, width 1, and gray 80,80,80. Each setter stores the value and fires a property change
 * named after the field, carrying the old and new values.
 */
package eu.zenladex.gui.plot.xyz.scatter;

import eu.zenladex.gui.plot.xyz.AXYZSeriesProperties;
import eu.zenladex.gui.plot.xyz.utils.ILineStripProperties;
import eu.zenladex.gui.utils.RGB;

public class XYZScatterSeriesProperties extends AXYZSeriesProperties
implements ILineStripProperties {
	
	private int lineWidth = 1;
	private RGB lineColor = RGB.fromRGB(80, 80, 80);
	private boolean lineVisible = true;
	
	
	@Override
	public int getLineWidth() {
		return lineWidth;
	}
	
	public void setLineWidth(int lineWidth) {
		Integer oldLineWidth = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("lineWidth", oldLineWidth, lineWidth);
	}
	
	@Override
	public RGB getLineColor() {
		return lineColor;
	}
	
	public void setLineColor(RGB lineColor) {
		// A null colour is ignored: the field keeps its value and no event fires.
		if(lineColor != null) {
			RGB oldLineColor = this.lineColor;
			this.lineColor = lineColor;
			firePropertyChange("lineColor", oldLineColor, lineColor);
		}
	}
	
	@Override
	public boolean isLineVisible() {
		return lineVisible;
	}
	
	public void setLineVisible(boolean lineVisible) {
		Boolean oldLineVisible = this.lineVisible;
		this.lineVisible = lineVisible;
		firePropertyChange("lineVisible", oldLineVisible, lineVisible);
	}
	
}
