/*
 * Holds the wireframe and surface display settings for a surface series; by default the surface is
 * shown and a black wireframe of width 1 is hidden. XYZSurfaceSeries passes this object to its
 * Surface drawable. Each setter stores the new value and fires a property change named after the
 * field, carrying the old and new values.
 */
package eu.zenladex.gui.plot.xyz.surface;

import eu.zenladex.gui.plot.xyz.AXYZSeriesProperties;
import eu.zenladex.gui.utils.RGB;

public class XYZSurfaceSeriesProperties extends AXYZSeriesProperties {
	
	private int wireframeWidth = 1;
	private RGB wireframeColor = RGB.black();
	private boolean wireframeVisible = false;
	private boolean surfaceVisible = true;
	
	
	public int getWireframeWidth() {
		return wireframeWidth;
	}
	
	public void setWireframeWidth(int wireframeWidth) {
		// Boxed so it can be passed as the event's old-value object.
		Integer oldWireframeWidth = this.wireframeWidth;
		this.wireframeWidth = wireframeWidth;
		firePropertyChange("wireframeWidth", oldWireframeWidth, wireframeWidth);
	}
	
	public RGB getWireframeColor() {
		return wireframeColor;
	}
	
	public void setWireframeColor(RGB wireframeColor) {
		// A null colour is ignored, so the previous colour is kept and no event fires.
		if(wireframeColor != null) {
			RGB oldWireframeColor = this.wireframeColor;
			this.wireframeColor = wireframeColor;
			firePropertyChange("wireframeColor", oldWireframeColor, wireframeColor);
		}
	}
	
	public boolean isWireframeVisible() {
		return wireframeVisible;
	}
	
	public void setWireframeVisible(boolean wireframeVisible) {
		Boolean oldWireframeVisible = this.wireframeVisible;
		this.wireframeVisible = wireframeVisible;
		firePropertyChange("wireframeVisible", oldWireframeVisible, wireframeVisible);
	}
	
	public boolean isSurfaceVisible() {
		return surfaceVisible;
	}
	
	public void setSurfaceVisible(boolean surfaceVisible) {
		Boolean oldSurfaceVisible = this.surfaceVisible;
		this.surfaceVisible = surfaceVisible;
		firePropertyChange("surfaceVisible", oldSurfaceVisible, surfaceVisible);
	}
	
}
