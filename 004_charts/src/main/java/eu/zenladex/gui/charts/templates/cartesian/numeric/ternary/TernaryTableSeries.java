/*
 * Describes a ternary series by three column names under the properties x, y and z, with one
 * properties object of its own; all three are mandatory and none are optional.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter.TernarySeriesProperties;

import java.util.List;

public class TernaryTableSeries extends ATernaryTableSeries implements IWithProperties<TernarySeriesProperties> {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.ternarySeries";

	/**
	 * Created once for each series; getProperties returns this same instance on every call.
	 */
	private final TernarySeriesProperties seriesProperties = new TernarySeriesProperties();

	@Override
	public TernarySeriesProperties getProperties() {
		return seriesProperties;
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// These are the same three property names the graph provider subscribes to.
		return ImmutableList.of("x", "y", "z");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}
	
}
