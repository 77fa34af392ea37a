/*
 * Fixes the generic candle graph provider to table data, with views as the source and rows as the
 * items.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import eu.zenladex.gui.plot.cartesian.numeric.candle.ICandleGraphProvider;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public interface ICandleTableGraphProvider extends ICandleGraphProvider<IView, Row> {

}
