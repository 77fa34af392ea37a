/*
 * Contract for a series plotted on two numeric axes, exposing a separate double-valued range
 * manager for X and for Y.
 */
package eu.zenladex.gui.plot.cartesian;

import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.utils.range.DoubleRange;

public interface ICartesianSeries {
    public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerX();

    public RangeManager<DoubleRange, ?, ? extends ConverterCont> getRangeManagerY();
}
