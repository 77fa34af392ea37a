package eu.zenladex.gui.plot.series.cluster;

import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

public interface IClusterGraphProvider<I, E> extends AXYSeries.IXYGraphProvider<I, E> {
	
	/**
	 * Returns the cluster number for the provided element.
	 * @param element
	 */
	public double getCluster(E element);

	/**
	 * Maps a cluster value to its colour within the given range. The legend and the plot both use
	 * this, so their colours agree.
	 */
	RGBA calculateColor(DoubleRange range, double value);

}
