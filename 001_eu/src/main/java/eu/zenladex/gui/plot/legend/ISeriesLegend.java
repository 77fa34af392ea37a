package eu.zenladex.gui.plot.legend;

import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IListenerManager;

import java.util.Optional;

/**
 * Interface responsible for paint legend icon of series.
 */
public interface ISeriesLegend {
	/**
	 * Draws an legend icon of series
	 * 
	 * @param g
	 *            g
	 * @param x
	 *            Position x-coordinate
	 * @param y
	 *            Position y-coordinate
	 * @param legendProperties
	 *            legendProperties
	 */
	void paintSymbol(IGraphics g, final int x, final int y, LegendProperties legendProperties);

	/**
	 * @param legend
	 *            legend
	 * @param disposableParent
	 *            disposableParent
	 * @return listener of the series properties, empty by default
	 */
	default Optional<IListenerManager> getSeriesPropertiesListener(final GraphLegend legend, final IDisposableChain disposableParent) {
		// Series whose legends do not depend on their properties return empty and are not tracked
		// by the legend.
		return Optional.empty();
	}
}
