/*
 * Defines a pie chart template that holds an ordered list of pie table series, the pie graph
 * properties and a column reference that orders the slices, and builds a pie graph from them.
 * Every series change fires a "series" property change with a copy of the list before the change
 * and the live list after it. createGraph orders categories with a table-value comparator and
 * fills them with the distinct values of the ordering column, kept current through a column
 * reference manager disposed with the graph, then gives each series its table content and
 * selection providers. Pie-specific actions, toolbar and context-menu entries are added, and write
 * and read store the ordering column and the series.
 */
package eu.zenladex.gui.charts.library.templates.pie;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.templates.AChartPropertyEditor;
import eu.zenladex.gui.charts.library.templates.Chart2D;
import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.charts.library.utils.ColumnReference;
import eu.zenladex.gui.charts.library.utils.ColumnReferenceManager;
import eu.zenladex.gui.charts.library.utils.LegendUtils;
import eu.zenladex.gui.charts.library.utils.SeriesManager;
import eu.zenladex.gui.charts.library.utils.TableContentProvider;
import eu.zenladex.gui.charts.library.utils.TableSelectionProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.pie.IPieSeries;
import eu.zenladex.gui.plot.templates.pie.PieGraph;
import eu.zenladex.gui.plot.templates.pie.PieGraphProperties;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableValuesComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

/** Pie Chart template.<br>
 * T should always be a Comparable datatype!<br>
 *
 * @param <T> type of the category of the comparator
 */

public class PieChart<T extends Comparable<?>> extends Chart2D
        implements IChartWithSeries<IPieTableSeries<T>> {
    // PIE Chart serialized name
    static final String serializedClassName = "eu.zenladex.gui.charts.template.Pie";
    static final int serializedVersion = 1;

    /**
     * Mutable series list in display order; getSeries exposes it only as an unmodifiable view,
     * while the reset, rotation and explosion actions receive the list itself.
     */
    private final List<IPieTableSeries<T>> series;
    
    protected final PieGraphProperties graphConfiguration;

    /**
     * The column to determine the order of the slices in the pie.
     */
    private final ColumnReference columnComparator;

    /**
     * The tooltip radius area is read from the plugin preference store once, at construction.
     */
    public PieChart() {
        this.series = Lists.newArrayList();
        this.graphConfiguration = new PieGraphProperties();
        int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
        this.graphConfiguration.getTooltip().setRadiusArea(radius);

        columnComparator = new ColumnReference();

        // listen to itself
        markDirtyManager.subscribe(this);
    }
    
    @Override
    public ImgIChart getImage() {
        return ImgIChart.CHART_PIE;
    }
    
    @Override
    protected Class<? extends AChartPropertyEditor> getEditorType() {
        return PieChartPropertyEditor.class;
    }

    @Override
    public PieGraphProperties getProperties() {
        return graphConfiguration;
    }
    
    public ColumnReference getColumnComparator() {
        return columnComparator;
    }
    
    @Override
    public void addSeries(IPieTableSeries<T> s) {
        // The copy gives listeners the old contents, since the live list is changed in place.
        ImmutableList<IPieTableSeries<T>> before = ImmutableList.copyOf(series);
        series.add(s);
        firePropertyChange("series", before, series);
    }

    @Override
    public void removeSeries(IPieTableSeries<T> s) {
        ImmutableList<IPieTableSeries<T>> before = ImmutableList.copyOf(series);
        series.remove(s);
        // Besides leaving the list, the series and its properties are unsubscribed from
        // markDirtyManager.
        this.markDirtyManager.unsubscribe(s);
        this.markDirtyManager.unsubscribe(s.getProperties());
        firePropertyChange("series", before, series);
    }
    
    @Override
    public void moveSeriesUp(IPieTableSeries<T> s) {
        // Nothing happens when the series is first (index 0) or absent (index -1); at index 2 it
        // is removed and reinserted at 1, and an event fires only when the order changes.
        int idx = series.indexOf(s);
        if(idx > 0) {
            ImmutableList<IPieTableSeries<T>> before = ImmutableList.copyOf(series);
            series.remove(idx);
            series.add(idx -1, s);
            firePropertyChange("series", before, series);
        }
    }

    @Override
    public void moveSeriesDown(IPieTableSeries<T> s) {
        // Needs a found index below the last; in a list of three, index 1 moves to 2, while index
        // 2 stays put and fires nothing.
        int idx = series.indexOf(s);
        if(idx >= 0 && idx < series.size() - 1) {
            ImmutableList<IPieTableSeries<T>> before = ImmutableList.copyOf(series);
            series.remove(idx);
            series.add(idx+1, s);
            firePropertyChange("series", before, series);
        }
    }

    @Override
    public List<IPieTableSeries<T>> getSeries() {
        return Collections.unmodifiableList(series);
    }

    @Override
    public GraphFigure createGraph(Composite parent) {
        // Categories are ordered by a TableValuesComparator given to the pie graph.
        Comparator<T> comparator = new TableValuesComparator();
        PieGraph<T> graph = new PieGraph<T>(parent, graphConfiguration, comparator);

        try {
            // If the table manager block is missing, the error is reported and the graph is still
            // returned, with no ordering manager and no categories set.
            ITableManager mgr = ProjectUtils.getBlock(ITableManager.class);
            ColumnReferenceManager comparatorManager = new ColumnReferenceManager(mgr, columnComparator);
            // The manager is disposed together with the graph.
            graph.addElementToDispose(comparatorManager);

            // On each reference change the categories are rebuilt: an empty list when no column is
            // resolved, otherwise the column's values over the view's masked rows with duplicates
            // removed, so rows valued A, B, A give two categories.
            comparatorManager.addTableReferenceListener(new ITableReferenceListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void tableChanged() {
                    IColumn<T> column  = (IColumn<T>) comparatorManager.getColumn();
                    if(column == null) {
                        graph.setCategories(ImmutableList.of());
                    } else {
                        IView view = comparatorManager.getView();
                        graph.setCategories(JavaUtils.copyAndRemoveDuplicates(
                                Iterables.transform(view.getMaskedRows(),
                                        row -> column.get(row))));                         
                    }
                }
            });
            // The same computation runs once right away, so the graph has categories before any
            // change is reported.
            IColumn<T> column  = (IColumn<T>) comparatorManager.getColumn();
            if(column == null) {
                graph.setCategories(ImmutableList.of());
            } else {
                IView view = comparatorManager.getView();
                graph.setCategories(JavaUtils.copyAndRemoveDuplicates(
                        Iterables.transform(view.getMaskedRows(),
                                row -> column.get(row))));                       
            }
        } catch (BlockNotFoundException e) {
            ErrorReport.report(e);
        }

        graph.setFont(parent.getFont());
        // Series wiring comes after categories and font are set.
        configureGraph(graph);
        return graph;
    }

    protected void configureGraph(PieGraph<T> graph) {
        // Through SeriesManager.setup, each pie series made for a table series gets the shared
        // table content provider and a selection provider built from synchRef, selectedRows and
        // highlightedRows.
        SeriesManager.setup(this, graph, new SeriesManager.Configure<IPieTableSeries<T>, IPieSeries<T, IView, Row, ?>>() {
            @Override
            public void configure(IPieTableSeries<T> ts, IPieSeries<T, IView, Row, ?> s) {
                s.setContentProvider(TableContentProvider.INSTANCE);
                s.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
            }
        });
    }
    
    @Override
    protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService,
            EHandlerService handlerService) {
        
        Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
        
        // The cast relies on the graph being the PieGraph built by createGraph.
        @SuppressWarnings("unchecked")
        PieGraph<T> pieGraph = (PieGraph<T>) graph;
        
        PieUtils.createTooltipAction(actions, pieGraph, synchRef);
        PieUtils.createResetAction(actions, series);
        PieUtils.createRotationsActions(actions, series);
        PieUtils.createExplosionActions(actions, series);
        PieUtils.createSelectionAction(actions, pieGraph, synchRef);
        LegendUtils.createLegendAction(actions, pieGraph);
        
        return actions;
    }

    @Override
    protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String, IAction> actions) {
        super.registerToolbar(graph, toolbarMgr, actions);
        
        // Entries are looked up by action name in the map built by createActions.
        this.addAction(toolbarMgr, actions, "showLegend");
        toolbarMgr.add(new Separator());
        this.addAction(toolbarMgr, actions, "tooltip");
        this.addAction(toolbarMgr, actions, "Reset Pie Aspect");
        this.addAction(toolbarMgr, actions, "Rotate Clockwise");
        this.addAction(toolbarMgr, actions, "Rotate Counter Clockwise");
        this.addAction(toolbarMgr, actions, "Explode Less");
        this.addAction(toolbarMgr, actions, "Explode More");
    }
    
    @Override
    protected void registerRightClick(GraphFigure figure, GraphPart part, IMenuManager menuMgr,
            Map<String, IAction> actions) {
        
        super.registerRightClick(figure, part, menuMgr, actions);
        menuMgr.add(new Separator());
        
        this.addAction(menuMgr, actions, "showLegend", part);
        // Legend positioning entries are offered only when the click was on the legend.
        if(part == GraphPart.LEGEND) {
            this.addAction(menuMgr, actions, "positionFloatLegend", part);
            this.addAction(menuMgr, actions, "positionLeftLegend", part);
            this.addAction(menuMgr, actions, "positionRightLegend", part);
        }
    }
    
    @Override
    protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart) {
        // A pie chart offers no column contributions to the axis range overlay.
        return ImmutableList.of();
    }
    
    @Override
    public void write(ICmdPacker writer) throws SerializeException {
        super.write(writer);

        // The ordering column is written to its own section, followed by one "series" entry per
        // series in list order.
        ChartUtils.write(writer.addSection("columnComparator"), getColumnComparator());

        for (IPieTableSeries<T> s : series) {
            writer.add("series", s);
        }
    }

    @Override
    public void read(ICmdUnpacker reader) throws SerializeException {
        super.read(reader);
        try {
            // A SerializeException from the ordering section is swallowed and logged only when
            // debugging is enabled, leaving the reference as it was, so the rest of the chart
            // still loads.
            ChartUtils.read(reader.getSection("columnComparator"), getColumnComparator());
        } catch (SerializeException e) {
            if(Debug.isEnabled()) {
                Debug.log(e.getMessage());
            }
        }

        // The list is replaced wholesale and a single "series" event carries the previous
        // contents.
        ImmutableList<IPieTableSeries<T>> before = ImmutableList.copyOf(series);
        series.clear();

        Iterable<IPieTableSeries<T>> readSeries = reader.getObjects("series");
        Iterables.addAll(series, readSeries);
        firePropertyChange("series", before, series);
    }
    
    @Override
    public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {
        // Without a table manager block the error is reported and EMPTY is returned.
        try {
            ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
            return InnerChartUtils.getViewRefs(chain, tableManager, this);
        } catch (BlockNotFoundException e) {
            ErrorReport.report(e);
            return EMPTY;
        }
    }
}
