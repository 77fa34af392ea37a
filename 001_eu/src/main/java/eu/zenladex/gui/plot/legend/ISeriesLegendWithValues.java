package eu.zenladex.gui.plot.legend;

import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.types.IFormat;

/**
 * Series that support legend values as well.
 */
public interface ISeriesLegendWithValues extends ISeriesLegend {

	/**
	 * @param legendProperties
	 *            legendProperties
	 * @param f
	 *            formatter to format values to string
	 * @return width of the values
	 */
	int getValuesWidth(final LegendProperties legendProperties, final IFormat<Double> f);

	/**
	 * @param legendProperties
	 *            legendProperties
	 * @param f
	 *            formatter to format values to string
	 * @return height of the values (only)
	 */
	int getValuesHeight(final LegendProperties legendProperties, final IFormat<Double> f);

	/**
	 * Paints values
	 * 
	 * @param g
	 *            g
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param legendProperties
	 *            legendProperties
	 * @param f
	 *            formatter to format values to string
	 */
	void paintValues(final IGraphics g, final int x, final int y, final LegendProperties legendProperties, final IFormat<Double> f);
}
