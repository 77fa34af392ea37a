/*
 * Base type for table-backed candle series: stores the x column name and fires a property change
 * when it is set.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleSeriesProperties;

public abstract class ACandleTableSeries extends ATooltipSeriesReference implements IWithProperties<CandleSeriesProperties> {
	
	protected String x;

	public String getX() {	return x;	}

	public void setX(String x) {
		// Kept so the event carries the old value.
		String x0 = this.x;
		this.x = x;
		firePropertyChange("x", x0, x);
	}

}
