/*
 * Base for scatter-style table series: it stores the Y column name as a bound "y" property and one
 * properties object per series, and setY fires the change event that the graph provider listens
 * to.
 */
package eu.zenladex.gui.charts.library.series.cartesian.scatter;

import eu.zenladex.gui.charts.library.series.cartesian.ACartesianTableSeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.series.scatter.ScatterSeriesProperties;

public abstract class AScatterTableSeries extends ACartesianTableSeries implements IWithProperties<ScatterSeriesProperties> {
	
	protected String y;
	protected final ScatterSeriesProperties seriesProperties = new ScatterSeriesProperties();

	@Override
	public ScatterSeriesProperties getProperties() {
		return seriesProperties;
	}

	@Override
	public String getY() {
		return y;
	}

	public void setY(String y) {
		String oldY = this.y;
		this.y = y;
		firePropertyChange("y", oldY, y);
	}
	
}
