/*
 * A single area series that stores the category (x) and value (y) column names as strings. It
 * fires a "category" or "values" property change whenever one is set. Its one
 * AreaTableGraphProvider, built together with the series, listens for those events to refresh its
 * columns, axis and tooltips. Each chart series created from it shares this object's properties
 * and provider, and getX/setX and getY/setY are aliases for category and values.
 */
package eu.zenladex.gui.charts.library.series.cartesian.area;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian.ACartesianTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.area.AreaSeries;
import eu.zenladex.gui.plot.series.area.AreaSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

/** Series to draw XY pairs as an area graph */
public class AreaTableSeries extends ACartesianTableSeries {

	/** The identifier for serialization */
	static final String serializedClassName = "eu.zenladex.gui.charts.series.Area";

	/** The x column */
	private String category;

	/** The y column */
	private String values;

	/** The series properties */
	private final AreaSeriesProperties seriesProperties = new AreaSeriesProperties();

	/** The graph provider for the area series */
	private final AreaTableGraphProvider graphProvider = new AreaTableGraphProvider<>(this, disposableChain);

	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	public AreaSeriesProperties getSeriesProperties() {
		return seriesProperties;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(final String categoryCol) {
		final String oldCategory = this.category;
		this.category = categoryCol;
		firePropertyChange("category", oldCategory, categoryCol);
		// Calls the parent's setX rather than this class's override, so the sub series get the
		// column without "category" being fired a second time.
		super.setX(categoryCol);
	}

	public String getValues() {
		return values;
	}

	public void setValues(final String valuesCol) {
		final String oldValues = this.values;
		this.values = valuesCol;
		firePropertyChange("values", oldValues, valuesCol);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// Both columns are required and there are no optional properties.
		return ImmutableList.of("category", "values");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	@Override
	public String getX() {
		return getCategory();
	}

	@Override
	public void setX(String x) {
		// Forwards to the sub series first, then stores and fires directly instead of calling
		// setCategory, so each call fires exactly one "category" event.
		super.setX(x);
		final String oldCategory = this.category;
		this.category = x;
		firePropertyChange("category", oldCategory, x);
	}

	@Override
	public String getY() {
		return getValues();
	}

	public void setY(final String y) {
		setValues(y);
	}

	@Override
	protected Class<AreaTableSeriesEditor> getEditorType() {
		return AreaTableSeriesEditor.class;
	}

	@Override
	protected ICartesianSeries<IView, Row, ?> createSeries(final CartesianGraph graph) {
		// Every AreaSeries created here uses the same properties object and the same graph
		// provider.
		final AreaSeries<IView, Row, AreaTableGraphProvider> series = new AreaSeries<IView, Row, AreaTableGraphProvider>(graph, seriesProperties); 
		series.setGraphProvider(graphProvider);
		return series;
	}

	@Override
	public ISeriesProperties getProperties() {
		return getSeriesProperties();
	}

	/**
	 * Returns the same object as getProperties, typed as ASeriesProperties.
	 */
	@Override
	public ASeriesProperties getProperties_2() {
		return getSeriesProperties();
	}
}
