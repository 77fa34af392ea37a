/*
 * Ternary scatter chart template that owns the graph properties and creates styled
 * TernaryTableSeries. createGraph builds a TernaryGraph and then calls configureGraph.
 * configureGraph looks up the table manager and hands SeriesManager a callback. For each series,
 * that callback installs the table content provider, a selection provider sharing the chart's
 * synchronised, selected and highlighted rows, and a TernaryTableGraphProvider. If the table
 * manager block is missing, the error is reported and the graph is returned without series wiring.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter.TernaryGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter.TernaryGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter.TernarySeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter.TernarySeriesProperties;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import org.eclipse.swt.widgets.Composite;

public class TernaryChart extends ATernaryChart<TernaryTableSeries> implements IChartWithSeries<TernaryTableSeries> {

	final static String serializedClassName = "eu.zenladex.nexus.gui.charts.ternaryChart";
	final static int serializedVersion = 1;

	protected final TernaryGraphProperties properties = new TernaryGraphProperties();

	@Override
	public TernaryGraphProperties getProperties_2() {
		return properties;
	}

	/**
	 * The tooltip radius is read from the preference store once, at construction, so later
	 * preference changes do not reach an existing chart.
	 */
	public TernaryChart() {
		int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		properties.getTooltip().setRadiusArea(radius);
	}

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_TERNARY16;
	}

	@Override
	public Class<? extends TernaryChartPropertyEditor> getEditorType() {
		return TernaryChartPropertyEditor.class;
	}

	/**
	 * The new series' style is derived by SeriesStyleUtils from the chart's existing series and
	 * then applied to the new series' properties.
	 */
	@Override
	public TernaryTableSeries createSeries() {
		TernaryTableSeries newSeries = new TernaryTableSeries();
		StyleManager.Style newStyle = SeriesStyleUtils.createNew(getSeries(), newSeries,
				TernarySeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	protected void configureGraph(TernaryGraph graph) {
		ITableManager tableManager;
		try {
			tableManager = ProjectUtils.getBlock(ITableManager.class);
			SeriesManager.Configure<TernaryTableSeries, TernarySeries<?, ?, ?>> config = new SeriesManager.Configure<TernaryTableSeries, TernarySeries<?, ?, ?>>() {

				@Override
				public void configure(final TernaryTableSeries tableSeries, TernarySeries<?, ?, ?> plotSeries) {
					// The cast assumes SeriesManager created the plot series over IView inputs and
					// Row elements.
					@SuppressWarnings("unchecked")
					TernarySeries<IView, Row, TernaryTableGraphProvider> series = (TernarySeries<IView, Row, TernaryTableGraphProvider>) plotSeries;
					series.setContentProvider(TableContentProvider.s);
					series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
					// Each series gets its own provider, but all of them share this chart's graph
					// properties.
					series.setGraphProvider(new TernaryTableGraphProvider(tableSeries, properties));
				}
			};
			SeriesManager.setup(tableManager, this, (IGraphWithSeries) graph, config);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
	}

	@Override
	public GraphFigure createGraph(Composite parent) {
		TernaryGraph graph = new TernaryGraph(parent, properties);
		graph.setFont(parent.getFont());
		configureGraph(graph);
		return graph;
	}
}
