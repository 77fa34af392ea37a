/*
 * Defines a cluster chart over table data that holds at most one series, whose x and y columns
 * drive a cluster graph. When a graph is created, the chart looks up the table manager block and
 * lets SeriesManager set up each graph series. Each gets table content, a selection provider
 * shared through synchRef, and a graph provider built from the table series and the chart's shared
 * graph properties. Tooltip, zoom, legend and selection actions are then added to the toolbar and
 * context menu. The series list is serialized under the key "series", and axis range overlays are
 * fed from the series' x or y column.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.clusters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.utils.BaseCartesianUtils;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraph;
import eu.zenladex.gui.plot.cartesian.numeric.cluster.ClusterGraph;
import eu.zenladex.gui.plot.cartesian.numeric.cluster.ClusterGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.cluster.ClusterSeries;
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

public class ClusterChart extends Chart2D implements IChartWithSeries<ClusterTableSeries> {
    static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyClusterChart";
    static final int serializedVersion = 1;

    private final List<ClusterTableSeries> series = Lists.newArrayList();
    /**
     * Shared by the graph and by every graph provider created in configureFigure, so edits to
     * these properties reach both.
     */
    protected final ClusterGraphProperties graphConfiguration = new ClusterGraphProperties();

    public ClusterChart() {
        // The tooltip's hover radius is read from the plugin preference store once, when the chart
        // is constructed.
        final int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
        this.graphConfiguration.getTooltip().setRadiusArea(radius);
        this.markDirtyManager.subscribe(this);
    }

    @Override
    public ImgIChart getImage() {
        return ImgIChart.CHART_CLUSTER16;
    }

    @Override
    public ClusterGraphProperties getProperties() {
        return this.graphConfiguration;
    }

    @Override
    public Class<? extends ClusterChartPropertyEditor> getEditorType() {
        return ClusterChartPropertyEditor.class;
    }

    @Override
    public void addSeries(ClusterTableSeries s) {
        // Only one series is allowed: adding to a non-empty list throws IllegalStateException
        // before anything changes.
        Preconditions.checkState(this.series.isEmpty());
        final ImmutableList<ClusterTableSeries> before = ImmutableList.copyOf(this.series);
        this.series.add(s);
        this.firePropertyChange("series", before, this.series);
    }

    @Override
    public void removeSeries(ClusterTableSeries s) {
        // Removing and reordering are refused with a reported error and leave the list unchanged,
        // which keeps the single series in place.
        ErrorReport.report("Operation not allowed");
    }

    @Override
    public void moveSeriesUp(ClusterTableSeries s) {
        ErrorReport.report("Operation not allowed");
    }

    @Override
    public void moveSeriesDown(ClusterTableSeries s) {
        ErrorReport.report("Operation not allowed");
    }

    @Override
    public List<ClusterTableSeries> getSeries() {
        // A read-only view of the live list: callers see later changes but cannot add through it,
        // so the single-series check in addSeries cannot be bypassed this way.
        return Collections.unmodifiableList(this.series);
    }

    @Override
    public ClusterTableSeries createSeries() {
        // The new series is not attached to this chart; it only becomes part of it through
        // addSeries.
        final ClusterTableSeries newSeries = new ClusterTableSeries();
        return newSeries;
    }

    protected void configureFigure(final ClusterGraph graph) {
        try {
            // If the table manager block is missing, the error is reported and the graph is
            // returned without any series configured.
            final ITableManager tableManager = (ITableManager) ProjectUtils.getBlock(ITableManager.class);
            SeriesManager.setup(tableManager, this, (IGraphWithSeries) graph, new SeriesManager.Configure<ClusterTableSeries, ClusterSeries<?, ?>>() {
                @SuppressWarnings("unchecked")
                @Override
                public void configure(
                        final ClusterTableSeries cs,
                        final ClusterSeries<?, ?> s) {
                    // The cast narrows the wildcard series to view and row types so the
                    // table-based providers can be attached.
                    final ClusterSeries<IView, Row> series = (ClusterSeries<IView, Row>) s;
                    series.setContentProvider(TableContentProvider.s);
                    // Each series gets a fresh selection provider, and all of them share this
                    // chart's synchRef, selectedRows and highlightedRows.
                    series.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
                    series.setGraphProvider(new ClusterTableGraphProvider(cs, graphConfiguration));
                }
            });
        } catch (BlockNotFoundException e) {
            ErrorReport.report(e);
        }
    }

    @Override
    public GraphFigure createGraph(Composite parent) {
        final ClusterGraph graph = new ClusterGraph(parent, this.graphConfiguration);
        // The font is set from the parent before the series are configured.
        graph.setFont(parent.getFont());
        configureFigure(graph);
        return graph;
    }

    @Override
    protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService, EHandlerService handlerService) {
        final Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
        // The casts assume the graph passed in is the ClusterGraph built by createGraph; any other
        // graph type throws ClassCastException.
        final ClusterGraph clusterGraph = (ClusterGraph)graph;
        BaseCartesianUtils.createTooltipAction(actions, (ANumericGraph)clusterGraph, this.synchRef);
        BaseCartesianUtils.createZoomActions(actions, (AGraphWithSeriesFigure)clusterGraph);
        LegendUtils.createLegendAction(actions, (AGraphWithSeriesFigure)clusterGraph);
        BaseCartesianUtils.createSelectionAction(actions, (ANumericGraph)clusterGraph, this.synchRef);
        return actions;
    }

    @Override
    protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String, IAction> actions) {
        super.registerToolbar(graph, toolbarMgr, actions);

        // The legend toggle comes first, then a separator, then the tooltip and zoom actions in
        // toolbar order.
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
    protected void registerRightClick(GraphFigure figure, GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
        super.registerRightClick(figure, part, menuMgr, actions);

        menuMgr.add(new Separator());

        addAction(menuMgr, actions, "showLegend", part);
        // Rotation and position entries appear only when the right click lands on the legend;
        // other parts get just the legend toggle and zoomFit.
        if (part == GraphPart.LEGEND) {
            addAction(menuMgr, actions, "rotateLegend", part);
            addAction(menuMgr, actions, "positionFloatLegend", part);
            addAction(menuMgr, actions, "positionLeftLegend", part);
            addAction(menuMgr, actions, "positionRightLegend", part);
        }

        menuMgr.add(new Separator());
        addAction(menuMgr, actions, "zoomFit", part);
    }

    @Override
    public void write(ICmdPacker writer) throws SerializeException {
        super.write(writer);
        // Each series goes under the repeated key "series", giving zero or one entry when the list
        // was built through addSeries.
        for (ClusterTableSeries s : this.series) {
            writer.add("series", s);
        }
    }

    @Override
    public void read(ICmdUnpacker reader) throws SerializeException {
        super.read(reader);
        // read bypasses addSeries, so the list takes whatever number of series was stored. The
        // snapshot gives the event the prior contents.
        final ImmutableList<ClusterTableSeries> before = ImmutableList.copyOf(this.series);
        this.series.clear();
        final Iterable<ClusterTableSeries> readSeries = reader.getObjects("series");
        Iterables.addAll(this.series, readSeries);
        this.firePropertyChange("series", before, this.series);
    }

    @Override
    public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {
        try {
            final ITableManager tableManager = (ITableManager) ProjectUtils.getBlock(ITableManager.class);
            return InnerChartUtils.getViewRefs(chain, tableManager, this);
        } catch (BlockNotFoundException e) {
            ErrorReport.report(e);
            // When the table manager is missing, the error is reported and the inherited EMPTY
            // reference is returned instead.
            return EMPTY;
        }
    }

    @Override
    protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart) {
        try {
            final ITableManager tableManager = (ITableManager) ProjectUtils.getBlock(ITableManager.class);
            final ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
            // With activePart AXIS_Y and a series whose y is "price", the table's "price" column
            // is looked up and contributed under the series name. AXIS_X uses the x column
            // instead, and any other part yields no column.
            for (ClusterTableSeries s : getSeries()) {
                final TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s);
                final ITable table = referenceManager.getTable();
                final IView view = referenceManager.getView();
                // A series whose table or view cannot be resolved contributes nothing, but its
                // reference manager is still disposed below.
                if (table != null && view!=null) {
                    IColumn<?> column = null;
                    if (activePart == GraphPart.AXIS_X && !Strings.isNullOrEmpty(s.getX())) {
                        column = table.getColumn(s.getX());
                    }
                    if (activePart == GraphPart.AXIS_Y && !Strings.isNullOrEmpty(s.getY())) {
                        column = table.getColumn(s.getY());
                    }
                    if (column != null) {
                        builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view, column));
                    }
                }
                // Disposed once per series after use, whether or not a contribution was added.
                referenceManager.dispose();
            }
            return builder.build();
        } catch (BlockNotFoundException e) {
            // After reporting the error, an empty contribution list is returned.
            ErrorReport.report(e);
            return ImmutableList.of();
        }
    }
}
