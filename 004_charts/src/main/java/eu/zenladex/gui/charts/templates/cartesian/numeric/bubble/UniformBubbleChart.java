/*
 * Defines a bubble chart whose series draw bubbles shaded from one base color, with regression
 * series nested under standard series. New series and sub-series get a style chosen against every
 * existing series, both top-level and nested, so the two-level tree is flattened first. When the
 * figure is configured, a table manager block is looked up. Each chart series is then paired with
 * a plot series that reads table rows, shares the chart's selection state and gets a graph
 * provider matching its kind.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.IChartWithSubSeries;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraph;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleRegressionSeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleSeries;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleSeriesProperties;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class UniformBubbleChart extends ABubbleChart<UniformBubbleTableSeries>
	implements IChartWithSeries<UniformBubbleTableSeries>,
		IChartWithSubSeries<UniformBubbleTableRegressionSeries,UniformBubbleTableStandardSeries> {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyUniformBubbleChart";
	static final int serializedVersion = 1;

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_UNIFORM_BUBBLE16;
	}

	@Override
	public UniformBubbleTableSeries createSeries() {
		// Top-level series are created as standard series; regression series come from
		// createSubSeries.
		UniformBubbleTableSeries newSeries = new UniformBubbleTableStandardSeries();
		List<UniformBubbleTableSeries> series = Lists.newLinkedList();
		// Flattens parents and their regression children, so two parents with one child each give
		// a four-element list for the style to differ from; the cast requires every top-level
		// series to be a standard series.
		for(UniformBubbleTableSeries curr: getSeries()){
			series.add(curr);
			series.addAll(((UniformBubbleTableStandardSeries) curr).getSeries());
		}
		StyleManager.Style newStyle =
				SeriesStyleUtils.createNew(
						series
						, newSeries, BubbleSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	@Override
	public UniformBubbleTableRegressionSeries createSubSeries() {
		// Same flattening as createSeries, but the style goes through the regression property
		// mapping.
		UniformBubbleTableRegressionSeries newSeries = new UniformBubbleTableRegressionSeries();
		List<UniformBubbleTableSeries> series = Lists.newLinkedList();
		for(UniformBubbleTableSeries curr: getSeries()){
			series.add(curr);
			series.addAll(((UniformBubbleTableStandardSeries)curr).getSeries());
		}
		StyleManager.Style newStyle =
				SeriesStyleUtils.createNew(
						series
						, newSeries, BubbleRegressionSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	@Override
	public void addSubSeries(UniformBubbleTableRegressionSeries s,
			UniformBubbleTableStandardSeries parentSeries) {
		// Snapshot is taken before the parent is mutated; the event fires on the chart, so chart
		// listeners hear of a change inside a parent's child list.
		ImmutableList<UniformBubbleTableSeries> before = ImmutableList.copyOf(getSeries());
		parentSeries.addSeries(s);
		firePropertyChange("series", before, getSeries());
	}

	@Override
	public Class<? extends ABubbleChartPropertyEditor> getEditorType() {
		return UniformBubbleChartPropertyEditor.class;
	}

	@Override
	protected void configureFigure(BubbleGraph graph) {

		try {
			ITableManager tableManager =
					ProjectUtils.getBlock(ITableManager.class);
			SeriesManager.WithSubSeries.setupWithSubSeries(tableManager, this, (IGraphWithSeries) graph,
					new SeriesManager.Configure<UniformBubbleTableSeries, BubbleSeries<?,?,?>>(){
				@SuppressWarnings("unchecked")
				@Override
				public void configure(UniformBubbleTableSeries cs,
						BubbleSeries<?, ?, ?> s) {
					BubbleSeries<IView,Row,ABubbleTableGraphProvider> series =
							(BubbleSeries<IView,Row,ABubbleTableGraphProvider>) s;
					series.setContentProvider(TableContentProvider.s);
					// Each plot series gets its own selection provider, but all of them wrap the
					// chart's shared synchRef, selectedRows and highlightedRows.
					series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
					// Regression series get a regression provider and any other series gets the
					// uniform color provider; both share graphConfiguration.
					ABubbleTableGraphProvider g = cs instanceof UniformBubbleTableRegressionSeries
							? new BubbleTableRegressionGraphProvider((UniformBubbleTableRegressionSeries) cs,graphConfiguration)
							: new UniformBubbleTableGraphProvider(cs,graphConfiguration);
					series.setGraphProvider(g);
				}
			});
		} catch (BlockNotFoundException e) {
			// Without a table manager the error is reported and the graph's series are not set up.
			ErrorReport.report(e);
		}

	}

}
