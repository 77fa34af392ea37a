/*
 * Holds one regression series of a candle chart: the x column from ACandleTableSeries plus its own
 * y column name, with a dedicated properties object. Both x and y are mandatory.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleRegressionSeriesProperties;

import java.util.List;

public class CandleRegressionTableSeries extends ACandleTableSeries {

	private String y;

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.candleRegressionSeries";

	private final CandleRegressionSeriesProperties seriesProperties = new CandleRegressionSeriesProperties();

	@Override
	public CandleRegressionSeriesProperties getProperties() {
		return seriesProperties;
	}

	public String getY() {
		return y;
	}

	public void setY(final String y) {
		String oldY = this.y;
		this.y = y;
		// Firing "y" with the old and new values lets bound editors refresh when the column
		// changes.
		firePropertyChange("y", oldY, y);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("x", "y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}
}
