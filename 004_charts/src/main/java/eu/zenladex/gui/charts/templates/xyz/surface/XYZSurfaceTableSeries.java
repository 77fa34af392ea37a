package eu.zenladex.gui.charts.templates.xyz.surface;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.xyz.AXYZColorTableSeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.xyz.AXYZSeriesProperties;
import eu.zenladex.gui.plot.xyz.surface.XYZSurfaceSeriesProperties;

import java.util.List;

/**
 * It is a series from a table which defines the x values, y values and z values
 * from a view in the table.
 *
 */
public class XYZSurfaceTableSeries extends AXYZColorTableSeries implements IWithProperties<XYZSurfaceSeriesProperties> {
	/**
	 * The old name is matched during conversion and the new one is written on save.
	 */
	static final String oldSerializedClassName = "eu.zenladex.gui.charts.xyz.surfaceSeries";
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzSurfaceSeries";
	
	private final XYZSurfaceSeriesProperties seriesProperties = new XYZSurfaceSeriesProperties();

	@Override
	public XYZSurfaceSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * A surface series has no optional properties; this method is not final, unlike in the scatter
	 * series.
	 */
	@Override
	public List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	@Override
	public AXYZSeriesProperties getProperties_2() {
		return getProperties();
	}
}
