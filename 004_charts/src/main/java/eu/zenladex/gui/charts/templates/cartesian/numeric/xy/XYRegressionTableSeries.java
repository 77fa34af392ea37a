package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import eu.zenladex.gui.plot.cartesian.numeric.xy.XYRegressionSeriesProperties;

/**
 * Base class for XY Regression series to set the extra properties
 * 
 *
 */
public class XYRegressionTableSeries extends XYTableSeries {

	/**
	 * Key under which this series type is stored when serialised; changing it stops stored
	 * regressions from being read back.
	 */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyRegressionSeries";
	

	/**
	 * One properties object per series, created with it and never replaced.
	 */
	private final XYRegressionSeriesProperties seriesProperties = new XYRegressionSeriesProperties(); 
	
	@Override
	public XYRegressionSeriesProperties getProperties() {
		return seriesProperties;
	}
}
