/*
 * Concrete ternary bubble chart that owns one TernaryBubbleGraphProperties object used by the
 * graph it creates and by each series' graph provider. createGraph builds a TernaryBubbleGraph on
 * those properties and then calls configureGraph. configureGraph hands the graph to SeriesManager
 * with a callback that gives each series a table content provider, a selection provider tied to
 * the chart's shared selection state, and a graph provider. createSeries styles a new series from
 * the existing ones but does not add it. The constructor seeds the tooltip radius from the
 * preference store.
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
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble.TernaryBubbleGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble.TernaryBubbleGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble.TernaryBubbleSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble.TernaryBubbleSeriesProperties;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Composite;

public class TernaryBubbleChart extends ATernaryChart<TernaryBubbleTableSeries>
		implements IChartWithSeries<TernaryBubbleTableSeries> {

	/* package */ static final String serializedClassName = "eu.zenladex.nexus.gui.charts.ternaryBubbleChart";
	/* package */ static final int serializedVersion = 1;

	/**
	 * This one instance is returned by getProperties_2, passed to the graph and given to every
	 * graph provider, so changes to it reach all of them.
	 */
	protected final TernaryBubbleGraphProperties properties = new TernaryBubbleGraphProperties();
	
	@Override
	public TernaryBubbleGraphProperties getProperties_2() {
		return properties;
	}

	public TernaryBubbleChart() {
		// The radius is read once per chart, at construction; nothing here applies later
		// preference changes to an existing chart.
		int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		properties.getTooltip().setRadiusArea(radius);
	}

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_GRADIENT_TERNARY16;
	}

	@Override
	protected void registerLegendActions(GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {

		// Adding rotate before calling super puts it above the float/left/right legend position
		// entries.
		addAction(menuMgr, actions, "rotateLegend", part);		
		super.registerLegendActions(part, menuMgr, actions);
	}

	@Override
	public Class<? extends TernaryBubbleChartPropertyEditor> getEditorType() {
		return TernaryBubbleChartPropertyEditor.class;
	}

	@Override
	public TernaryBubbleTableSeries createSeries() {
		
		TernaryBubbleTableSeries newSeries = new TernaryBubbleTableSeries();
		
		// The style is derived from the current series list. The new series is not added here, so
		// the caller still has to call addSeries.
		StyleManager.Style newStyle = SeriesStyleUtils.createNew(this.getSeries(), newSeries,
				TernaryBubbleSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
			
		return newSeries;
	}

	protected void configureGraph(TernaryBubbleGraph graph) {

		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);

			SeriesManager.Configure<TernaryBubbleTableSeries, TernaryBubbleSeries<?, ?, ?>> config = new SeriesManager.Configure<TernaryBubbleTableSeries, TernaryBubbleSeries<?, ?, ?>>() {

				@SuppressWarnings("unchecked")
				@Override
				public void configure(TernaryBubbleTableSeries cs, TernaryBubbleSeries<?, ?, ?> s) {
					// The unchecked cast assumes the graph series that SeriesManager passes in
					// uses IView, Row and TernaryBubbleTableGraphProvider as its type arguments.
					final TernaryBubbleSeries<IView, Row, TernaryBubbleTableGraphProvider> series = (TernaryBubbleSeries<IView, Row, TernaryBubbleTableGraphProvider>) s;

					series.setContentProvider(TableContentProvider.s);
					// Every series' selection provider shares the chart's synchRef, selectedRows
					// and highlightedRows, so selection and highlighting are chart-wide.
					series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
					// The graph provider gets both the chart series and the shared chart
					// properties.
					series.setGraphProvider(new TernaryBubbleTableGraphProvider(cs, properties));
					
				}
			};

			SeriesManager.setup(tableManager, this, graph, config);

		} 
		catch (BlockNotFoundException e) {
			// Without a table manager the error is reported, and createGraph still returns the
			// graph, with no series configured.
			ErrorReport.report(e);
		}
	}

	@Override
	public GraphFigure createGraph(Composite parent) {
		
		TernaryBubbleGraph graph = new TernaryBubbleGraph(parent, properties);		
		// The graph takes the parent's font, so it matches the surrounding composite.
		graph.setFont(parent.getFont());

		configureGraph(graph);

		return graph;
	}
}
