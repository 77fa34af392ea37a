/*
 * Adds a z-axis range manager to the cartesian series contract, so tools can query or pan all
 * three ternary axes of each series.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.utils.range.DoubleRange;

public interface ITernarySeries extends ICartesianSeries {

	RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerZ();

}
