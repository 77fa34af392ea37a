/*
 * Defines a ternary chart fed by an ordered list of table series. Each series names three columns.
 * Series edits snapshot the list, change it, then fire a "series" property change carrying the
 * snapshot and the live list. createGraph wraps the properties object in a TernaryGraph and gives
 * each series a table content provider and a selection provider tied to the chart's
 * synchronization state. createActions adds tooltip, zoom, selection and legend actions, which
 * registerToolbar and registerRightClick look up by key. write stores the inherited state and then
 * each series, and read replaces the whole list from that data.
 */
package eu.zenladex.gui.charts.library.templates.ternary;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.templates.AChartPropertyEditor;
import eu.zenladex.gui.charts.library.templates.Chart2D;
import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.library.utils.LegendUtils;
import eu.zenladex.gui.charts.library.utils.SeriesManager;
import eu.zenladex.gui.charts.library.utils.TableContentProvider;
import eu.zenladex.gui.charts.library.utils.TableReferenceManager;
import eu.zenladex.gui.charts.library.utils.TableSelectionProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.ternary.ITernarySeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraphProperties;
import eu.zenladex.gui.plot.templates.ternary.TernaryLeftClickSupport;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public class TernaryChart extends Chart2D implements IChartWithSeries<ITernaryTableSeries>
{
  static final String serializedClassName = "eu.zenladex.gui.charts.template.Ternary";

  static final int serializedVersion = 1;

  /**
   * One properties instance exists per chart; it is the object handed to each TernaryGraph that
   * createGraph builds.
   */
  protected final TernaryGraphProperties properties = new TernaryGraphProperties();

  /**
   * Live, ordered series list; its order follows add, move and read calls and is the order in
   * which write emits series.
   */
  protected final List<ITernaryTableSeries> series;

  @Override
  public TernaryGraphProperties getProperties()
  {
    return properties;
  }

  @Override
  public ImgIChart getImage()
  {
    return ImgIChart.CHART_TERNARY;
  }

  @Override
  protected Class<? extends AChartPropertyEditor> getEditorType()
  {
    return TernaryChartPropertyEditor.class;
  }

  @Override
  protected void manageLeftClick(IGraph graph)
  {
    TernaryGraph graphFigure = (TernaryGraph) graph;
    // createShell is overridden so the overlay for a part is titled with the part's name and lists
    // the column contributions getAxisContribution finds for that part.
    new TernaryLeftClickSupport(graph.getCanvas(), graphFigure)
    {
      protected OverlayShell createShell(GraphPart activePart)
      {
        return new AxisRangeOverlayShell(activePart.getPartName(), getAxisContribution(activePart));
      }
    };
  }

  public TernaryChart()
  {
    // The radius is read from the plugin preferences once, at construction, and written into the
    // tooltip settings of properties.
    final int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
    // Default tooltip radius from the preferences
    properties.getTooltip().setRadiusArea(radius);

    // Create tabular system
    series = Lists.newArrayList();
    markDirtyManager.subscribe(this);
  }

  /*--------------------------------------------------
   *        S E R I E S
   *-------------------------------------------------*/

  @Override
  public void addSeries(ITernaryTableSeries s)
  {
    // The copy is taken before the change so listeners receive the previous contents; the new
    // value passed on is the live list itself.
    ImmutableList<ITernaryTableSeries> before = ImmutableList.copyOf(series);
    series.add(s);
    firePropertyChange("series", before, series);
  }

  @Override
  public void removeSeries(ITernaryTableSeries s)
  {
    ImmutableList<ITernaryTableSeries> before = ImmutableList.copyOf(series);
    // Removes the first equal element only. When s is absent, the list stays the same but
    // firePropertyChange is still called.
    series.remove(s);
    firePropertyChange("series", before, series);
  }

  @Override
  public void moveSeriesUp(ITernaryTableSeries s)
  {
    // Example: with [a, b, c], moving c finds index 2, removes it to get [a, b], and reinserts at
    // 1 to give [a, c, b]. Index 0 (already first) or -1 (absent) changes nothing and fires no
    // event.
    int idx = series.indexOf(s);
    if (idx > 0)
    {
      ImmutableList<ITernaryTableSeries> before = ImmutableList.copyOf(series);
      series.remove(idx);
      series.add(idx - 1, s);
      firePropertyChange("series", before, series);
    }
  }

  @Override
  public void moveSeriesDown(ITernaryTableSeries s)
  {
    int idx = series.indexOf(s);
    // The upper bound excludes the last element; in [a, b, c] only a and b can move down, and an
    // absent series (-1) is ignored.
    if (idx >= 0 && idx < series.size() - 1)
    {
      ImmutableList<ITernaryTableSeries> before = ImmutableList.copyOf(series);
      series.remove(idx);
      series.add(idx + 1, s);
      firePropertyChange("series", before, series);
    }
  }

  @Override
  public List<ITernaryTableSeries> getSeries()
  {
    // Read-only view of the live list: callers see later changes but must use the methods above to
    // make them.
    return Collections.unmodifiableList(series);
  }

  /*--------------------------------------------------
   *        C R E A T E   G R A P H
   *-------------------------------------------------*/

  @Override
  // Exceptional due to generic casting
  @SuppressWarnings("unchecked")
  public GraphFigure createGraph(Composite parent)
  {
    TernaryGraph graph = new TernaryGraph(parent, properties);
    graph.setFont(parent.getFont());
    configureGraph(graph);
    return graph;
  }

  /**
   * Protected so subclasses can extend the setup. The callback gets a table series and a graph
   * series; it sets the shared content provider and builds a new selection provider on each call,
   * and ts itself is not used.
   */
  protected void configureGraph(final TernaryGraph graph)
  {
    // Configure series
    SeriesManager.setup(this, graph, new SeriesManager.Configure<ITernaryTableSeries, ITernarySeries<IView, Row, ?>>()
    {

      @Override
      public void configure(ITernaryTableSeries ts, ITernarySeries<IView, Row, ?> s)
      {
        s.setContentProvider(TableContentProvider.INSTANCE);
        // Built from the chart's synchronization reference together with selectedRows and
        // highlightedRows.
        s.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
      };

    });
  }

  /*--------------------------------------------------
   *        A C T I O N S
   *-------------------------------------------------*/

  @Override
  protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService,
      EHandlerService handlerService)
  {
    final Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
    final TernaryGraph ternaryGraph = (TernaryGraph) graph;

    // The tooltip action gets the locked reference and the selection action the enabled reference,
    // both taken from synchRef for this graph.
    TernaryUtils.createTooltipAction(actions, ternaryGraph, synchRef.getSynchLockedRef(graph));
    TernaryUtils.createZoomActions(actions, ternaryGraph); // Create zoom actions
    TernaryUtils.createSelectionAction(actions, ternaryGraph, synchRef.getSynchEnabledRef(graph));

    LegendUtils.createLegendAction(actions, ternaryGraph);
    return actions;
  }

  @Override
  protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String, IAction> actions)
  {
    super.registerToolbar(graph, toolbarMgr, actions);

    // These keys must match those put into the map by createActions or the superclass for the
    // entries to be found.
    addAction(toolbarMgr, actions, "showLegend");
    toolbarMgr.add(new Separator());
    addAction(toolbarMgr, actions, "tooltip");
    addAction(toolbarMgr, actions, "zoomAuto");
    addAction(toolbarMgr, actions, "zoomPan");
    addAction(toolbarMgr, actions, "zoomRange");
    addAction(toolbarMgr, actions, "zoomIn");
    addAction(toolbarMgr, actions, "zoomOut");
    addAction(toolbarMgr, actions, "zoomFit");
    addAction(toolbarMgr, actions, "zoomBack");
  }

  @Override
  protected void registerRightClick(GraphFigure figure, GraphPart part, IMenuManager menuMgr,
      Map<String, IAction> actions)
  {
    super.registerRightClick(figure, part, menuMgr, actions);

    menuMgr.add(new Separator());
    addAction(menuMgr, actions, "showLegend", part);
    // Legend layout entries appear only when the right-clicked part is the legend.
    if (part == GraphPart.LEGEND)
      registerLegendActions(part, menuMgr, actions);

    menuMgr.add(new Separator());
    addAction(menuMgr, actions, "zoomFit", part);

  }

  protected void registerLegendActions(GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions)
  {
    addAction(menuMgr, actions, "rotateLegend", part);
    addAction(menuMgr, actions, "positionFloatLegend", part);
    addAction(menuMgr, actions, "positionLeftLegend", part);
    addAction(menuMgr, actions, "positionRightLegend", part);
  }

  /*--------------------------------------------------
   *    S E R I A L I S A T I O N
   *-------------------------------------------------*/

  @Override
  public void write(ICmdPacker writer) throws SerializeException
  {
    // Each series is written under the same "series" key after the inherited state. read mirrors
    // this by calling super.read first and then collecting all "series" objects.
    super.write(writer);
    for (ITernaryTableSeries s : series)
      writer.add("series", s);
  }

  @Override
  public void read(ICmdUnpacker reader) throws SerializeException
  {
    super.read(reader);
    // The list is cleared and refilled in place because the field is final and views from
    // getSeries keep pointing at it. A single "series" event covers the whole swap.
    final ImmutableList<ITernaryTableSeries> before = ImmutableList.copyOf(series);
    series.clear();
    Iterable<ITernaryTableSeries> readSeries = reader.getObjects("series");
    Iterables.addAll(series, readSeries);
    firePropertyChange("series", before, series);
  }

  @Override
  public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain)
  {
    // A missing table manager is reported and answered with the inherited EMPTY reference instead
    // of an exception.
    try
    {
      ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
      return InnerChartUtils.getViewRefs(chain, tableManager, this);
    } catch (BlockNotFoundException e)
    {
      ErrorReport.report(e);
    }

    return EMPTY;
  }

  @Override
  protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart)
  {
    try
    {
      ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);

      ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
      for (ITernaryTableSeries s : getSeries())
      {
        // Each reference manager resolves the series' table and view, and it is disposed on both
        // paths through the loop, including the skip when either is null.
        TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s);
        ITable table = referenceManager.getTable();
        IView view = referenceManager.getView();
        if (table == null || view == null)
        {
          referenceManager.dispose();
          continue;
        }

        IColumn<?> column = null;
        // activePart holds one value, so at most one of these three checks picks a column. A null
        // or empty column name leaves column null, and that series then contributes nothing.
        if (activePart == GraphPart.AXIS_X && !Strings.isNullOrEmpty(s.getX()))
          column = table.getColumn(s.getX());
        if (activePart == GraphPart.AXIS_Y && !Strings.isNullOrEmpty(s.getY()))
          column = table.getColumn(s.getY());
        if (activePart == GraphPart.AXIS_Z && !Strings.isNullOrEmpty(s.getZ()))
          column = table.getColumn(s.getZ());

        // Each contribution is labelled with the series name, so two series using one column yield
        // two entries.
        if (column != null)
          builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view, column));

        referenceManager.dispose();
      }

      return builder.build();
    } catch (BlockNotFoundException e)
    {
      // Without a table manager, the overlay gets an empty list once the error is reported.
      ErrorReport.report(e);
      return ImmutableList.of();
    }
  }
}
