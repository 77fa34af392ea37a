/*
 * A bubble chart whose series color their bubbles along a gradient, and where each top-level
 * series can hold regression sub-series. New series and sub-series get a style from
 * SeriesStyleUtils, chosen against every existing top-level series and all of their sub-series.
 * configureFigure binds the chart's series to a BubbleGraph through SeriesManager, giving each
 * plotted series the table content provider, a selection provider and a graph provider picked by
 * series type. Adding a sub-series is announced as a "series" property change on the chart.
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

public class GradientBubbleChart extends ABubbleChart<GradientBubbleTableSeries> implements
		IChartWithSeries<GradientBubbleTableSeries>,
		IChartWithSubSeries<GradientBubbleTableRegressionSeries, GradientBubbleTableStandardSeries> {

	// -- serialization --

	/** the full name of this class */
	final static String serializedClassName = "eu.zenladex.nexus.gui.charts.xyGradientBubbleChart";

	final static int serializedVersion = 1;

	// ---------------

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_GRADIENT_BUBBLE16;
	}

	// -- implementation of IchartWithSeries --

	@SuppressWarnings("rawtypes")
	@Override
	public GradientBubbleTableSeries createSeries() {
		// New top-level series are always standard series, which the casts below rely on.
		GradientBubbleTableSeries newSeries = new GradientBubbleTableStandardSeries();
		List<GradientBubbleTableSeries> seriesList = Lists.newLinkedList();
		// Each top-level series is cast to GradientBubbleTableStandardSeries so its sub-series
		// join the list the new style is chosen against.
		for (GradientBubbleTableSeries curr : getSeries()) {
			seriesList.add(curr);
			seriesList.addAll(((GradientBubbleTableStandardSeries) curr).getSeries());
		}
		// The style is picked from the flattened list of series and sub-series, using the standard
		// bubble style mapping.
		StyleManager.Style newStyle = SeriesStyleUtils.createNew(seriesList, newSeries, BubbleSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	// ---------------

	// -- implementation of IchartWithSubSeries --

	@SuppressWarnings("rawtypes")
	@Override
	public GradientBubbleTableRegressionSeries createSubSeries() {
		// Sub-series are built the same way as top-level series but styled with the regression
		// style mapping.
		GradientBubbleTableRegressionSeries newSeries = new GradientBubbleTableRegressionSeries();
		List<GradientBubbleTableSeries> seriesList = Lists.newLinkedList();
		for (GradientBubbleTableSeries curr : getSeries()) {
			seriesList.add(curr);
			seriesList.addAll(((GradientBubbleTableStandardSeries) curr).getSeries());
		}
		StyleManager.Style newStyle = SeriesStyleUtils.createNew(seriesList, newSeries,
				BubbleRegressionSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	@Override
	public void addSubSeries(GradientBubbleTableRegressionSeries series, GradientBubbleTableStandardSeries s) {
		// The top-level list is copied before the change, so listeners receive the earlier list as
		// the old value; the sub-series itself goes into the parent s, which fires its own
		// "series" event.
		ImmutableList<GradientBubbleTableSeries> before = ImmutableList.copyOf(getSeries());
		s.addSeries(series);
		firePropertyChange("series", before, this.getSeries());
	}

	// ----------------------

	@Override
	public Class<? extends ABubbleChartPropertyEditor> getEditorType() {
		return GradientBubbleChartPropertyEditor.class;
	}

	@Override
	protected void configureFigure(BubbleGraph graph) {
		try {
			// The table manager is looked up from the project; if it is missing, the exception is
			// reported and the graph is left unconfigured.
			ITableManager tableManager = (ITableManager) ProjectUtils.getBlock(ITableManager.class);
			SeriesManager.WithSubSeries
					.setupWithSubSeries(
							tableManager,
							this,
							(IGraphWithSeries) graph,
							new SeriesManager.Configure<GradientBubbleTableSeries, BubbleSeries<?, ?, ?>>() {

								@SuppressWarnings({ "rawtypes", "unchecked" })
								@Override
								public void configure(GradientBubbleTableSeries cs, BubbleSeries<?, ?, ?> s) {
									// Raw cast so the table-backed content, selection and graph
									// providers can be set on the series.
									BubbleSeries<IView, Row, ABubbleTableGraphProvider> series = (BubbleSeries) s;
									series.setContentProvider(TableContentProvider.s);
									// Each series gets its own TableSelectionProvider built from
									// the chart's synchRef, selectedRows and highlightedRows.
									series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows,
											highlightedRows));
									// Regression sub-series get the provider that draws a sampled
									// regression curve; every other series gets the gradient
									// provider, both with the chart's graphConfiguration.
									ABubbleTableGraphProvider g = (cs instanceof GradientBubbleTableRegressionSeries) ? new BubbleTableRegressionGraphProvider(
											(GradientBubbleTableRegressionSeries) cs, graphConfiguration)
											: new GradientBubbleTableGraphProvider(cs, graphConfiguration);
									series.setGraphProvider(g);
								}
							});
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
	}
}
