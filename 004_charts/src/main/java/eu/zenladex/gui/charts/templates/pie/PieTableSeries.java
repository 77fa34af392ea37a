package eu.zenladex.gui.charts.templates.pie;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.pie.PieSeriesProperties;

import java.util.List;

/**
 * Series reference naming the category and values columns by name; setters fire property changes
 * the graph provider listens to.
 */
public class PieTableSeries extends ATooltipSeriesReference implements IWithProperties<PieSeriesProperties> {
	/** serialized class name. */

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.pieSeries";

	private String category;

	private String values;

	// specific to pie series

	private final PieSeriesProperties seriesProperties = new PieSeriesProperties();

	@Override
	public PieSeriesProperties getProperties() {
		return this.seriesProperties;
	}

	/**
	 * Gets the category.
	 *
	 * @return the category
	 */
	public String getCategory() {
		return this.category;
	}

	/**
	 * Sets the category.
	 *
	 * @param category
	 *            the category to set
	 */
	public void setCategory(final String category) {
		final String oldCategory = this.category;
		this.category = category;
		// Passing null clears the reference; the event still fires, so listeners notice the column
		// was dropped.
		this.firePropertyChange("category", oldCategory, category);
	}

	/**
	 * Gets the values.
	 *
	 * @return the values
	 */
	public String getValues() {
		return this.values;
	}

	/**
	 * Sets the values.
	 *
	 * @param values
	 *            the values to set
	 */
	public void setValues(final String values) {
		final String oldValues = this.values;
		this.values = values;
		this.firePropertyChange("values", oldValues, values);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// Both column names are mandatory; the names match the property change event names.
		return ImmutableList.of("category", "values");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

}
