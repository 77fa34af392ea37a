package eu.zenladex.gui.charts.library.series.cartesian.bar;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian.ACartesianTableSeries;
import eu.zenladex.gui.plot.series.bar.BarSeriesProperties;

import java.util.List;

/**
 * This class represent a bar chart feeded by a column in the view.
 */
public abstract class ABarTableSeries extends ACartesianTableSeries {
	/** The column name of the category. */
	private String category;
	/** The column name of the values. */
	private String values;

	/** The series properties. */
	protected final BarSeriesProperties seriesProperties = new BarSeriesProperties();

	/**
	 * @return the properties
	 */
	@Override
	public BarSeriesProperties getProperties() {
		// The properties object is final, so listeners subscribed to it stay valid for the series'
		// lifetime.
		return this.seriesProperties;
	}

	/**
	 * @return the column
	 */
	public String getCategory() {
		return this.category;
	}

	/**
	 * @param category
	 *            the category column to set
	 */
	public void setCategory(final String category) {
		final String oldCategory = this.category;
		this.category = category;
		// Fires even when the name is unchanged or null; the provider's listener re-resolves the
		// columns on each event.
		firePropertyChange("category", oldCategory, category);
	}

	/**
	 * @return the column
	 */
	public String getValues() {
		return this.values;
	}

	/**
	 * @param values
	 *            the values column to set
	 */
	public void setValues(final String values) {
		final String oldValues = this.values;
		this.values = values;
		firePropertyChange("values", oldValues, values);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// Both columns are needed before the series can draw, matching the provider's isEnabled()
		// rule.
		return ImmutableList.of("category", "values");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	@Override
	protected Class<BarTableSeriesEditor> getEditorType() {
		return BarTableSeriesEditor.class;
	}

}
