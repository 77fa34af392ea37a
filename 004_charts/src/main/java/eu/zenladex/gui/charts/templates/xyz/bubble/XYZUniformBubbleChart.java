/*
 * Defines the uniform 3D bubble chart: its icon, its editor class, how new series get a fresh
 * style, and how the plot graph is wired to table data. configureGraph looks up the table manager
 * block and hands SeriesManager a callback. The callback configures each plot series with the
 * shared table content provider, a selection provider built on the chart's selection state, and a
 * uniform graph provider for its chart series.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleGraph;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleSeries;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleSeriesProperties;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * 3D bubble chart with a uniform bubble chart based on an {@link ITableManager} block using the {@link XYZBubbleGraph} plot<br>
 * 
 */
public class XYZUniformBubbleChart extends AXYZBubbleChart<XYZUniformBubbleTableSeries> {

  /** The serialized class name */
  static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzUniformBubbleChart";

  /** The serialized version. */
  static final int serializedVersion = 1;

  @Override
  public ImgIChart getImage() {
    return ImgIChart.CHART_UNIFORM_3DBUBBLE16;
  }

  @Override
  public Class<? extends AXYZBubbleChartPropertyEditor> getEditorType() {
    return XYZUniformBubbleChartPropertyEditor.class;
  }

  @Override
  public XYZUniformBubbleTableSeries createSeries() {
    XYZUniformBubbleTableSeries newSeries = new XYZUniformBubbleTableSeries();
    // The existing series are passed in alongside the new one, so the style helper can take them
    // into account. The resulting style is then applied to the new series' properties.
    StyleManager.Style newStyle = SeriesStyleUtils.createNew(getSeries(), newSeries, XYZBubbleSeriesProperties.toStyle);
    newSeries.getProperties_2().applyStyle(newStyle);
    return newSeries;
  }

  @Override
  protected void configureGraph(XYZBubbleGraph graph) {
    try {
      // If no ITableManager block is found, the BlockNotFoundException is reported and
      // SeriesManager setup is skipped for this graph.
      final ITableManager tableManager = (ITableManager) ProjectUtils.getBlock(ITableManager.class);
      SeriesManager.setup(tableManager, this, (IGraphWithSeries) graph, new SeriesManager.Configure<XYZUniformBubbleTableSeries, XYZBubbleSeries<?, ?>>() {
        @Override
        public void configure(XYZUniformBubbleTableSeries cs, XYZBubbleSeries<?, ?> s) {
          // The callback receives wildcard types, but the content and selection providers work on
          // IView and Row, so the series is cast to those.
          @SuppressWarnings("unchecked")
          XYZBubbleSeries<IView, Row> series = (XYZBubbleSeries<IView, Row>) s;
          series.setContentProvider(TableContentProvider.s);
          // synchRef, selectedRows and highlightedRows come from the chart, so each series uses
          // the chart's selection and highlight state.
          series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
          // Each plot series gets its own provider, built from its chart series cs and the chart's
          // graph properties.
          series.setGraphProvider(new XYZUniformBubbleTableGraphProvider(cs, properties));
        }
      });
    } catch (BlockNotFoundException e) {
      ErrorReport.report(e);
    }
  }

}
