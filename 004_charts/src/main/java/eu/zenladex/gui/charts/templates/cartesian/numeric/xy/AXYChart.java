/*
 * Keeps the ordered list of table series for an XY chart, together with one XYGraphProperties
 * object that every built graph shares, and reports each change to that list as a "series"
 * property change whose old value is a copied snapshot. createGraph builds an XYGraph on those
 * shared properties and then hands it to the subclass hook configureGraph. createActions makes the
 * tooltip, zoom, selection and legend actions keyed by name, and registerToolbar and
 * registerRightClick later look them up by the same keys. write stores each series under the
 * repeated key "series" after the superclass state, and read restores them in that order.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.utils.BaseCartesianUtils;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraph;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraph;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraphProperties;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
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

public abstract class AXYChart<S extends AXYTableSeries> extends Chart2D implements IChartWithSeries<S> {

    /**
     * Live, ordered list that every mutator changes in place; getSeries hands out only a read-only
     * view of it.
     */
    protected final List<S> series = Lists.newArrayList();

    /**
     * Created once per chart and passed to each XYGraph that createGraph builds, so all graphs
     * made from this chart share one property object.
     */
    protected final XYGraphProperties properties;

    public AXYChart() {
        properties = new XYGraphProperties();
        // set the tooltip distance according to preference values
        int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
        properties.getTooltip().setRadiusArea(radius);
        markDirtyManager.subscribe(this);
    }

    @Override
    public XYGraphProperties getProperties_2() {
        return properties;
    }

    @Override
    public void addSeries(final S s) {
        // The copy is taken before the change because the live list itself is passed as the new
        // value; without the copy, old and new would be the same object.
        final ImmutableList<S> before = ImmutableList.copyOf(series);
        series.add(s);
        firePropertyChange("series", before, series);
    }

    @Override
    public void removeSeries(final S s) {
        final ImmutableList<S> before = ImmutableList.copyOf(series);
        // Removes only the first equal element; if s is absent the list stays the same, yet an
        // event with equal lists is still fired.
        series.remove(s);
        firePropertyChange("series", before, series);
    }

    @Override
    public void moveSeriesUp(final S s) {
        // indexOf finds the first occurrence, so when a series appears twice only that occurrence
        // moves.
        final int idx = series.indexOf(s);
        // Index 0 (already first) and -1 (absent) fall through with no change and no event.
        // Example: in [a, b, c], moving c gives idx 2, removal leaves [a, b], and insertion at 1
        // gives [a, c, b].
        if(idx > 0) {
            final ImmutableList<S> before = ImmutableList.copyOf(series);
            series.remove(idx);
            series.add(idx - 1, s);
            firePropertyChange("series", before, series);
        }
    }

    @Override
    public void moveSeriesDown(final S s) {
        final int idx = series.indexOf(s);
        // Excludes -1 (absent) and the last index. Example: in [a, b, c], moving a gives idx 0,
        // removal leaves [b, c], and insertion at 1 gives [b, a, c].
        if(idx >= 0 && idx < series.size() - 1) {
            final ImmutableList<S> before = ImmutableList.copyOf(series);
            series.remove(idx);
            series.add(idx + 1, s);
            firePropertyChange("series", before, series);
        }
    }

    @Override
    public List<S> getSeries() {
        // Read-only view over the live list, so callers see later changes but cannot make their
        // own.
        return Collections.unmodifiableList(series);
    }

    /**
     * Called by createGraph on each new graph after its font is set; subclasses attach their
     * series to the graph here.
     */
    protected abstract void configureGraph(XYGraph graph);

    @Override
    public GraphFigure createGraph(final Composite parent) {
        final XYGraph graph = new XYGraph(parent, properties);
        graph.setFont(parent.getFont());

        configureGraph(graph);

        return graph;
    }

    @Override
    protected Map<String, IAction> createActions(final IGraph graph, final ECommandService commandService,
                                                 final EHandlerService handlerService) {
        final Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);

        // The cast assumes the graph came from createGraph, which always builds an XYGraph.
        final XYGraph xyGraph = (XYGraph)graph;
        BaseCartesianUtils.createTooltipAction(actions, (ANumericGraph) xyGraph, synchRef);
        BaseCartesianUtils.createZoomActions(actions, (AGraphWithSeriesFigure) xyGraph);
        BaseCartesianUtils.createSelectionAction(actions, (ANumericGraph) xyGraph, synchRef);
        LegendUtils.createLegendAction(actions, (AGraphWithSeriesFigure) xyGraph);

        return actions;
    }

    @Override
    protected void registerToolbar(final IGraph graph, final ToolBarManager toolbarMgr,
                                   final Map<String, IAction> actions) {
        super.registerToolbar(graph, toolbarMgr, actions);

        // Keys here must match those created in createActions; the order of the calls is the order
        // of the buttons, with a separator after the legend button.
        this.addAction(toolbarMgr, actions, "showLegend");
        toolbarMgr.add(new Separator());
        this.addAction(toolbarMgr, actions, "tooltip");
        this.addAction(toolbarMgr, actions, "zoomAuto");
        this.addAction(toolbarMgr, actions, "zoomPan");
        this.addAction(toolbarMgr, actions, "zoomRange");
        this.addAction(toolbarMgr, actions, "zoomIn");
        this.addAction(toolbarMgr, actions, "zoomOut");
        this.addAction(toolbarMgr, actions, "zoomFit");
        this.addAction(toolbarMgr, actions, "zoomBack");
    }

    @Override
    protected void registerRightClick(final GraphFigure graph, final GraphPart part, final IMenuManager menuMgr,
                                      final Map<String, IAction> actions) {
        super.registerRightClick(graph, part, menuMgr, actions);

        menuMgr.add(new Separator());
        this.addAction(menuMgr, actions, "showLegend", part);
        // Legend position choices appear only when the menu is opened on the legend itself.
        if (part == GraphPart.LEGEND) {
            this.addAction(menuMgr, actions, "positionFloatLegend", part);
            this.addAction(menuMgr, actions, "positionLeftLegend", part);
            this.addAction(menuMgr, actions, "positionRightLegend", part);
        }

        menuMgr.add(new Separator());
        this.addAction(menuMgr, actions, "zoomFit", part);
    }

    @Override
    public void write(final ICmdPacker writer) throws SerializeException {
        super.write(writer);
        // Each series goes under the same key in list order, which is the order read gets back.
        for (S s : series)
            writer.add("series", s);
    }

    @Override
    public void read(final ICmdUnpacker reader) throws SerializeException {
        super.read(reader);
        // read replaces the whole list rather than merging into it, then fires one change event
        // against a snapshot of the list as it was before.
        final ImmutableList<S> before = ImmutableList.copyOf(series);
        series.clear();
        Iterable<S> readSeries = reader.getObjects("series");
        Iterables.addAll(series, readSeries);
        firePropertyChange("series", before, series);
    }

    @Override
    public IObjectReference<ImmutableSet<IView>> getViewsRef(final IDisposableChain chain) {
        try {
            final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
            return InnerChartUtils.getViewRefs(chain, tableManager, this);
        } catch (final BlockNotFoundException e) {
            ErrorReport.report(e);
            // When no table manager block is found, the error is reported and EMPTY is returned
            // instead of throwing.
            return EMPTY;
        }
    }

}
