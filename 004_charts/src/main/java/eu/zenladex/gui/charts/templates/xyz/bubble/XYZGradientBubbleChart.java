/*
 * Concrete bubble chart whose series read their data from tables and colour bubbles through a
 * gradient graph provider. When the graph is created, configureGraph looks up the project's table
 * manager and passes SeriesManager a callback. The callback takes a table series and its graph
 * series and installs the shared table content provider, a selection provider built on the chart's
 * synchronisation and row state, and a new XYZGradientBubbleTableGraphProvider bound to the table
 * series.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleGraph;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleSeries;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * XYZGradientBubbleChart is a bubble chart in which data comes from tables.
 */
public class XYZGradientBubbleChart extends AXYZBubbleChart<XYZGradientBubbleTableSeries> {

	/** Name of serialized class. */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzGradientBubbleChart";
	/** version of serialized class. */
	static final int serializedVersion = 1;

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_GRADIENT_3DBUBBLE16;
	}

	@Override
	public XYZGraphProperties getProperties() {
		return super.getProperties();
	}


	@Override
	public Class<? extends AXYZBubbleChartPropertyEditor> getEditorType() {
		return XYZGradientBubbleChartPropertyEditor.class;
	}

	@Override
	public XYZGradientBubbleTableSeries createSeries() {
		return new XYZGradientBubbleTableSeries();
	}

	@Override
	protected void configureGraph(XYZBubbleGraph graph) {
		try {
			// The project must provide a table manager block; if it does not, control goes to the
			// catch below.
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			SeriesManager.setup(
				tableManager,
				this, (IGraphWithSeries) graph,
				new SeriesManager.Configure<XYZGradientBubbleTableSeries, XYZBubbleSeries<?,?>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void configure(XYZGradientBubbleTableSeries cs, XYZBubbleSeries<?,?> s) {
						// The table providers set below work with IView inputs and Row elements,
						// so the series is treated as XYZBubbleSeries<IView,Row>.
						XYZBubbleSeries<IView,Row> series = (XYZBubbleSeries<IView,Row>)s;
						// set table providers
						series.setContentProvider(TableContentProvider.s);
				    	// Each series gets its own selection provider, but all share the chart's
				    	// synchRef, selectedRows and highlightedRows.
				    	series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
				    	// set graph provider
				    	series.setGraphProvider(new XYZGradientBubbleTableGraphProvider(cs, properties));
				    }
				}
			);
		} catch (BlockNotFoundException e) {
			// If no table manager is found, the graph is still returned, only without series
			// wiring; the error is reported.
			ErrorReport.report(e);
		}

	}

}
