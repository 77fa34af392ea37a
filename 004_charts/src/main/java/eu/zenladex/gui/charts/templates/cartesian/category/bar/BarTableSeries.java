/*
 * Holds a bar chart series as column names for categories and values, together with its own
 * styling properties. Each setter fires a property change carrying the old and new value, and both
 * names are listed as mandatory.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.category.bar.BarSeriesProperties;

import java.util.List;

public class BarTableSeries extends ATooltipSeriesReference implements IWithProperties<BarSeriesProperties> {

	/**
	 * The same string appears literally in BarChartConverter as the subcommand key for series
	 * conversion; serializedClassName is the name those series are renamed to.
	 */
	static final String oldSerializedClassName = "eu.zenladex.gui.charts.bar.Series";
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.barSeries";

	private String category;
	private String values;

	/**
	 * Created with the series and never replaced, so callers of getProperties always edit this one
	 * instance.
	 */
	private final BarSeriesProperties seriesProperties = new BarSeriesProperties();

	@Override
	public BarSeriesProperties getProperties() {
		return seriesProperties;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		String oldCategory = this.category;
		this.category = category;
		// The old value is captured before assignment so the event reports both sides of the
		// change.
		firePropertyChange("category", oldCategory, category);
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		String oldValues = this.values;
		this.values = values;
		firePropertyChange("values", oldValues, values);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("category", "values");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	/**
	 * Exposes the same properties object through its ASeriesProperties type.
	 */
	@Override
	public ASeriesProperties getProperties_2() {
		return getProperties();
	}
}
