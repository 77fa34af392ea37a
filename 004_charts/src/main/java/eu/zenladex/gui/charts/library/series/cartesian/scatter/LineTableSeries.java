/*
 * Line series over a table with only a Y column: getX returns null and the graph provider places
 * each row by its order, drawing through a ScatterSeries that shares this series' properties and
 * its single provider.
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

public class LineTableSeries extends AScatterTableSeries {
	static final String serializedClassName = "eu.zenladex.gui.charts.series.Line";

	final LineTableGraphProvider graphProvider;

	public LineTableSeries() {
		// The single provider is built here and subscribes to this series' "y" changes on the
		// inherited disposable chain.
		graphProvider = new LineTableGraphProvider(this, disposableChain);
	}

	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	@Override
	public final List<String> listMandatoryProperties() {
		// "y" is the one mandatory property, and there are no optional ones.
		return ImmutableList.of("y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}
	
	@Override
	public String getX() {
		return null;
	}
	
	@Override
	protected Class<LineTableSeriesEditor> getEditorType() {
		return LineTableSeriesEditor.class;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected ICartesianSeries<IView, Row, ?> createSeries(CartesianGraph graph) {
		@SuppressWarnings("unchecked")
		ScatterSeries<IView, Row, LineTableGraphProvider> series = new ScatterSeries<IView, Row, LineTableGraphProvider>(graph, seriesProperties);
		series.setGraphProvider(graphProvider);
		return series;
	}


}
