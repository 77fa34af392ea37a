package eu.zenladex.gui.plot;

import eu.zenladex.gui.plot.legend.ISeriesLegend;

/**
 * All series have a legend containing information about this series so that the user can
 * identify the graph.
 */
public interface ISeriesWithLegend extends ISeries {

	/**
	 * Legend shown so the user can identify this series.
	 */
	ISeriesLegend getLegend();

}
