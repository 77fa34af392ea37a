/*
 * Defines a scatter series whose x and y properties name the table columns to plot, and which owns
 * a single ScatterTableGraphProvider handed to every chart series it creates. Setting x fires an
 * "x" property change that the provider listens for, so the plotted columns follow the property.
 */
package eu.zenladex.gui.charts.library.series.cartesian.scatter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.series.scatter.ScatterSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class ScatterTableSeries extends AScatterTableSeries {

	static final String serializedClassName = "eu.zenladex.gui.charts.series.Scatter2D";

	/**
	 * Field initializers run after the superclass constructor, so the inherited disposableChain is
	 * already available here.
	 */
	private final ScatterTableGraphProvider graphProvider = new ScatterTableGraphProvider(this,
			disposableChain);
	private String x;

	public ScatterTableSeries() {
	}

	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	@Override
	public String getX() {
		return x;
	}

	@Override
	public void setX(String x) {
		String oldX = this.x;
		this.x = x;
		// The event carries the previous value, and the provider re-resolves its columns when it
		// receives it.
		firePropertyChange("x", oldX, x);
		super.setX(x);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("x", "y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	@Override
	protected Class<ScatterTableSeriesEditor> getEditorType() {
		return ScatterTableSeriesEditor.class;
	}

	@Override
	protected ICartesianSeries<IView, Row, ?> createSeries(CartesianGraph graph) {
		final ScatterSeries<IView, Row, ScatterTableGraphProvider> series = new ScatterSeries<>(graph,
				super.seriesProperties);
		// Each created series reuses the same provider instead of getting its own.
		series.setGraphProvider(graphProvider);
		return series;
	}

}
