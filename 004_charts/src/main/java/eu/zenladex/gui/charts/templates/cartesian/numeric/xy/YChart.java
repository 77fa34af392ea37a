/*
 * Defines a chart template in which each series takes one Y column from a table view. It creates
 * series with a generated style. It wires each plot series to the table through a shared content
 * provider, a selection provider and a YTableGraphProvider. It also lists the column behind the Y
 * axis for the axis-range overlay. Graph setup and axis contributions both look up the table
 * manager block first. If that lookup fails, the error is reported and either nothing is wired or
 * an empty list is returned.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.xy.AXYSeriesProperties;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraph;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYSeries;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public class YChart extends AXYChart<YTableSeries> implements IChartWithSeries<YTableSeries> {

	/**
	 * Name written when this chart is serialized; YChartConverter renames converted "serialized"
	 * commands to it.
	 */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.yChart";

	static final String oldSerializedClassName = "eu.zenladex.gui.charts.y.Chart";

	static final int serializedVersion = 1;

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_LINE16;
	}

	@Override
	public YTableSeries createSeries() {
		YTableSeries newSeries = new YTableSeries();
		// The style is chosen by SeriesStyleUtils from the chart's current series and the new one,
		// then applied to the new series' properties before it is returned.
		StyleManager.Style newStyle = SeriesStyleUtils.createNew(getSeries(),
				newSeries, AXYSeriesProperties.toStyle);
		newSeries.getProperties().applyStyle(newStyle);
		return newSeries;
	}

	@Override
	public Class<? extends YChartPropertyEditor> getEditorType() {
		return YChartPropertyEditor.class;
	}

	/**
	 * Configure the graph according to the current series
	 */
	@Override
	protected void configureGraph(final XYGraph chart) {
		try {
			// The table manager must be found before SeriesManager.setup can link series to
			// tables; a BlockNotFoundException skips the whole setup and is only reported.
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			SeriesManager
					.setup(tableManager, this, chart,
							new SeriesManager.Configure<YTableSeries, XYSeries<?, ?, ?>>() {

								@SuppressWarnings("unchecked")
								@Override
								public void configure(final YTableSeries cs,
														XYSeries<?, ?, ?> s) {
									// This cast is unchecked: SeriesManager hands over a wildcard
									// series, and the providers set below expect views as input
									// and rows as elements.
									XYSeries<IView, Row, YTableGraphProvider> series =
											(XYSeries<IView, Row, YTableGraphProvider>) s;
									series.setContentProvider(TableContentProvider.s);
									// Every series gets the same synchRef, selectedRows and
									// highlightedRows objects of this chart.
									series.setSelectionProvider(new TableSelectionProvider(
											YChart.this.synchRef,
											YChart.this.selectedRows,
											YChart.this.highlightedRows));
									// Each series gets its own graph provider, tied to its
									// YTableSeries and to the chart's shared properties.
									series.setGraphProvider(new YTableGraphProvider(cs,
											YChart.this.properties));
								}
							});
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
	}

	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart) {
		try {
			ITableManager tableManager = ProjectUtils
					.getBlock(ITableManager.class);
			ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
			for (YTableSeries s : getSeries()) {
				// One reference manager is created per series to resolve its table and view, and
				// it is disposed on every path, including the skip when either is null.
				TableReferenceManager referenceManager = new TableReferenceManager(tableManager,s);
				ITable table = referenceManager.getTable();
				IView view = referenceManager.getView();
				if(table == null || view == null) {
					referenceManager.dispose();
					continue;
				}
				
				IColumn<?> column = null;
				// Only the Y axis contributes; for any other active part column stays null and
				// nothing is added, so with AXIS_X the returned list is empty.
				if (activePart == GraphPart.AXIS_Y) {
					if (!Strings.isNullOrEmpty(s.getY())) {
						column = table.getColumn(s.getY());
					}
				}
				if (column != null) {
					builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view,
							column));
				}
				referenceManager.dispose();
			}		
			return builder.build();
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			// Without a table manager, the overlay gets no columns.
			return ImmutableList.of();
		}
	}
}
