/*
 * Stores a pie series' rotation in degrees and its explosion length, which PieSeries treats as a
 * percentage of the ring's radial length. Each setter fires a property change carrying the old and
 * new values.
 */
package eu.zenladex.gui.plot.series.pie;

import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.series.ASeriesProperties;

import java.beans.Transient;

public class PieSeriesProperties
		extends
			ASeriesProperties {

	private int rotationDegree = 0;
	/**
	 * At 0, sectors are not shifted outward.
	 */
	private int explosionLength = 0;

	public PieSeriesProperties() {
		super();
	}

	public int getRotationDegree() {
		return rotationDegree;
	}

	public void setRotationDegree(int rotationDegree) {
		// The old value is captured before the field is overwritten, so the event can report it.
		Integer integer = this.rotationDegree;
		this.rotationDegree = rotationDegree;
		firePropertyChange("rotationDegree", integer, rotationDegree);
	}


	/**
	 * @return the explosionLength for sectors
	 */
	public int getExplosionLength() {
		return explosionLength;
	}

	/**
	 * @param explosionLength
	 *            the explosionLength to set
	 */
	public void setExplosionLength(int explosionLength) {
		Integer integer = this.explosionLength;
		this.explosionLength = explosionLength;
		firePropertyChange("explosionLength", integer, explosionLength);
	}

	@Transient
	@Override
	protected Class<PieSeriesPropertiesEditor> getEditorType() {
		return PieSeriesPropertiesEditor.class;
	}

	@Transient
	@Override
	protected Class<? extends ISeriesStyleable> getStylerType() {
		return null;
	}

}
