/*
 * Stores the two column names an area series plots, category and values, together with its own
 * AreaSeriesProperties. Each setter fires a property change carrying the old and new name, which
 * AreaTableGraphProvider listens for.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.area;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.category.area.AreaSeriesProperties;

import java.util.List;

public class AreaTableSeries extends ATooltipSeriesReference implements IWithProperties<AreaSeriesProperties> {
	/**
	 * Constant string identifier held in the package-private field serializedClassName.
	 */
	final static String				serializedClassName	= "eu.zenladex.nexus.gui.charts.areaSeries";

	private String						category;
	private String						values;
	private final AreaSeriesProperties	seriesProperties	= new AreaSeriesProperties();

	@Override
	public AreaSeriesProperties getProperties() {
		return seriesProperties;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * The old value is captured first so the event reports the real change.
	 */
	public void setCategory(String category) {
		final String category2 = this.category;
		this.category = category;
		firePropertyChange("category", category2, category);
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		final String values2 = this.values;
		this.values = values;
		firePropertyChange("values", values2, values);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("category", "values");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

}
