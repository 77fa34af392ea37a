package eu.zenladex.gui.charts.templates.xyz.scatter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.xyz.AXYZTableSeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.xyz.AXYZSeriesProperties;
import eu.zenladex.gui.plot.xyz.scatter.XYZScatterSeriesProperties;

import java.util.List;

/**
 * It is a series from a table which defines the x values, y values and z values
 * from a view in the table.
 *
 */
public class XYZScatterTableSeries extends AXYZTableSeries implements IWithProperties<XYZScatterSeriesProperties> {
	/**
	 * Old and new serialized names are both kept: the old one is matched during conversion and the
	 * new one is written.
	 */
	static final String oldSerializedClassName = "eu.zenladex.gui.charts.xyz.scatterSeries";
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzScatterSeries";

	private final XYZScatterSeriesProperties seriesProperties = new XYZScatterSeriesProperties();

	@Override
	public XYZScatterSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * Declared final so subclasses cannot add optional properties; a scatter series has none.
	 */
	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	@Override
	public AXYZSeriesProperties getProperties_2() {
		// Exposes the scatter properties through the common XYZ properties type used by the base
		// classes.
		return getProperties();
	}


}
