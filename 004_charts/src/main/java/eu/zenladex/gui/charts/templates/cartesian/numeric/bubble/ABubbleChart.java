/*
 * Shared base for bubble charts that keeps an ordered list of table series and one bubble graph
 * configuration, and builds the graph, actions, toolbar and context menu from them. Adding,
 * removing, moving and deserializing series each fire a "series" property change that carries a
 * snapshot of the previous list. Subclasses supply the editor type and finish the graph in
 * configureFigure, which createGraph calls after setting the font. Table access goes through the
 * ITableManager block; if that block is missing, the error is reported and empty results are
 * returned.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.utils.BaseCartesianUtils;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraph;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraphProperties;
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

public abstract class ABubbleChart<S extends ABubbleTableSeries> extends Chart2D implements IChartWithSeries<S> {

    /**
     * Series in display order. Outside callers receive only an unmodifiable view, so every change
     * goes through this class's methods, which fire the change event.
     */
    private final List<S>                 series = Lists.newArrayList();

    protected final BubbleGraphProperties graphConfiguration;

    /**
     * Creates a new {@link ABubbleChart}.
     */
    public ABubbleChart() {
        super();
        this.graphConfiguration = new BubbleGraphProperties();
        // The tooltip radius area is read from the "PX_RADIUS_AREA" preference when the chart is
        // constructed.
        final int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
        this.graphConfiguration.getTooltip().setRadiusArea(radius);
        this.markDirtyManager.subscribe(this);
    }

    @Override
    public BubbleGraphProperties getProperties() {
        return this.graphConfiguration;
    }

    @Override
    public abstract Class<? extends ABubbleChartPropertyEditor> getEditorType();

    @Override
    public void addSeries(final S s) {
        // The old value is a copy, but the new value is the live list itself, so a listener that
        // holds on to the new value will see later edits.
        final ImmutableList<S> before = ImmutableList.copyOf(this.series);
        this.series.add(s);
        this.firePropertyChange("series", before, this.series);
    }

    @Override
    public void removeSeries(final S s) {
        final ImmutableList<S> before = ImmutableList.copyOf(this.series);
        // If s is not in the list, nothing is removed, but firePropertyChange is still called.
        this.series.remove(s);
        this.firePropertyChange("series", before, this.series);
    }

    @Override
    public void moveSeriesUp(final S s) {
        final int idx = this.series.indexOf(s);
        // An index of -1 (absent) or 0 (already first) leaves the list unchanged and fires no
        // event. Example: with [a, b, c], moving c up removes index 2 and inserts it at 1, giving
        // [a, c, b].
        if (idx > 0) {
            final ImmutableList<S> before = ImmutableList.copyOf(this.series);
            this.series.remove(idx);
            this.series.add(idx - 1, s);
            this.firePropertyChange("series", before, this.series);
        }
    }

    @Override
    public void moveSeriesDown(final S s) {
        final int idx = this.series.indexOf(s);
        // An absent series (-1) and the last series are skipped. Example: with [a, b, c], moving a
        // down removes index 0 and reinserts it at 1, giving [b, a, c].
        if ((idx >= 0) && (idx < (this.series.size() - 1))) {
            final ImmutableList<S> before = ImmutableList.copyOf(this.series);
            this.series.remove(idx);
            this.series.add(idx + 1, s);
            this.firePropertyChange("series", before, this.series);
        }
    }

    @Override
    public List<S> getSeries() {
        return Collections.unmodifiableList(this.series);
    }

    /**
     * Hook for subclasses to finish setting up the bubble graph. createGraph calls it after
     * applying the parent's font and before returning the figure.
     */
    protected abstract void configureFigure(BubbleGraph graph);

    @Override
    public GraphFigure createGraph(final Composite parent) {
        final BubbleGraph graph = new BubbleGraph(parent, this.graphConfiguration);
        graph.setFont(parent.getFont());
        this.configureFigure(graph);
        return graph;
    }

    @Override
    protected Map<String, IAction> createActions(final IGraph graph, final ECommandService commandService, final EHandlerService handlerService) {
        final Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
        final BubbleGraph bubbleGraph = (BubbleGraph) graph;

        // The tooltip and selection actions receive the shared synchRef, while the zoom and legend
        // actions receive only the graph. registerToolbar and registerRightClick later look these
        // actions up by name.
        BaseCartesianUtils.createTooltipAction(actions, bubbleGraph, this.synchRef);
        BaseCartesianUtils.createZoomActions(actions, bubbleGraph);
        BaseCartesianUtils.createSelectionAction(actions, bubbleGraph, this.synchRef);
        LegendUtils.createLegendAction(actions, bubbleGraph);

        return actions;
    }

    @Override
    protected void registerToolbar(final IGraph graph, final ToolBarManager toolbarMgr, final Map<String, IAction> actions) {

        super.registerToolbar(graph, toolbarMgr, actions);

        // Toolbar order after the inherited items is the legend toggle, a separator, the tooltip
        // toggle, and then the seven zoom actions.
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
    protected void registerRightClick(final GraphFigure figure, final GraphPart part, final IMenuManager menuMgr, final Map<String, IAction> actions) {

        super.registerRightClick(figure, part, menuMgr, actions);

        menuMgr.add(new Separator());

        addAction(menuMgr, actions, "showLegend", part);
        // The rotate and position actions for the legend are offered only when the menu is opened
        // on the legend. Every part gets the legend toggle and zoomFit.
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
    public void write(final ICmdPacker writer) throws SerializeException {
        super.write(writer);

        // Each series is written under the same "series" key, in list order and after the
        // inherited state, which is the key that read collects them from.
        for (final ABubbleTableSeries s : this.series) {
            writer.add("series", s);
        }
    }

    @Override
    public void read(final ICmdUnpacker reader) throws SerializeException {
        super.read(reader);

        // Reading replaces the whole list instead of appending to it, and fires a single change
        // event for the result. Assigning the objects to Iterable<S> assumes they are of this
        // chart's series type.
        final ImmutableList<S> before = ImmutableList.copyOf(this.series);
        this.series.clear();
        final Iterable<S> readSeries = reader.getObjects("series");
        Iterables.addAll(this.series, readSeries);
        this.firePropertyChange("series", before, this.series);
    }

    @Override
    public IObjectReference<ImmutableSet<IView>> getViewsRef(final IDisposableChain chain) {
        try {
            final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
            return InnerChartUtils.getViewRefs(chain, tableManager, this);
        } catch (final BlockNotFoundException e) {
            ErrorReport.report(e);
            return EMPTY;
        }
    }

    @Override
    protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(final GraphPart activePart) {
        try {
            final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);

            final ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
            for (final S s : this.getSeries()) {
                TableReferenceManager referenceManager;
                // A reference manager is created for each series and disposed on both branches
                // below, whether or not its table and view resolved.
                referenceManager = new TableReferenceManager(tableManager, s);
                final ITable table = referenceManager.getTable();
                final IView view = referenceManager.getView();
                if ((table != null) && (view != null)) {
                    IColumn<?> column = null;
                    // Only the column that matches the active part is used, X for AXIS_X and Y for
                    // AXIS_Y. For any other part, or for a null or empty column name, column stays
                    // null and the series adds nothing.
                    if ((activePart == GraphPart.AXIS_X) && !Strings.isNullOrEmpty(s.getX())) {
                        column = table.getColumn(s.getX());
                    }
                    if ((activePart == GraphPart.AXIS_Y) && !Strings.isNullOrEmpty(s.getY())) {
                        column = table.getColumn(s.getY());
                    }

                    if (column != null) {
                        // Each contribution is labelled with the series name and carries that
                        // series' view and column.
                        builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties().getName(), view, column));
                    }

                    referenceManager.dispose();
                } else {
                    referenceManager.dispose();
                }
            }

            return builder.build();
        } catch (final BlockNotFoundException e) {
            // Without the table manager, the error is reported and no axis contributions are
            // returned.
            ErrorReport.report(e);
            return ImmutableList.of();
        }

    }

}
