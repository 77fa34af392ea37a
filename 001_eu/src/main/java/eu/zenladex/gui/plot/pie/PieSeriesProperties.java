/*
 * Adds two integer pie-series settings, rotation in degrees and explosion length, both starting at
 * zero, to the inherited series properties.
 */
package eu.zenladex.gui.plot.pie;

import eu.zenladex.gui.plot.ASeriesProperties;

public class PieSeriesProperties extends ASeriesProperties {

	private int rotationDegree = 0;
	private int explosionLength = 0;

	public PieSeriesProperties() {
	}

	public int getRotationDegree() {
		return this.rotationDegree;
	}

	public void setRotationDegree(int rotationDegree) {
		// The old value is read before the assignment so the fired event reports both the previous
		// and the new value under the property's name.
		Integer oldValue = this.rotationDegree;
		this.rotationDegree = rotationDegree;
		firePropertyChange("rotationDegree", oldValue, rotationDegree);
	}

	public int getExplosionLength() {
		return this.explosionLength;
	}

	public void setExplosionLength(int explosionLength) {
		Integer oldValue = this.explosionLength;
		this.explosionLength = explosionLength;
		firePropertyChange("explosionLength", oldValue, explosionLength);
	}
}
