/*
 * Holds a Y chart series: the name of the table column to plot as y, plus its display properties.
 * y is the only mandatory property and none are optional. setY fires a "y" property change, which
 * graph providers listening on the series use to resolve their columns again.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYSeriesProperties;

import java.util.List;

public class YTableSeries extends AXYTableSeries implements IWithProperties<XYSeriesProperties> {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.ySeries";

	static final String oldSerializedClassName = "eu.zenladex.gui.charts.y.Series";

	private String y;

	/**
	 * Created once; getProperties and getProperties_2 both return this same instance.
	 */
	private final XYSeriesProperties seriesProperties = new XYSeriesProperties();

	@Override
	public XYSeriesProperties getProperties() {
		return seriesProperties;
	}
	
	@Override
	public ASeriesProperties getProperties_2() {
		return getProperties();
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		String y1 = this.y;
		this.y = y;
		// The event carries the previous value, so renaming "a" to "b" sends old "a" and new "b"
		// to listeners.
		firePropertyChange("y", y1, y);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}
}
