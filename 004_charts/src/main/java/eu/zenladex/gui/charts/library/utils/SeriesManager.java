/*
 * Keeps a graph's series in step with a chart's "series" property. Each table series is mapped in
 * a BiMap to the graph series built from it. On every change the manager creates graph series for
 * new table series, removes those whose table series disappeared, and reorders the graph to match
 * the chart. `setup` ties the manager's disposal to the graph, and the constructor processes the
 * current series at once. `createSeries` connects each new series to its table reference and
 * providers, and it registers each listener's removal on that series's own disposal.
 * `WithSubSeries` also tracks one level of nested series.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.IChartWithSubSeries;
import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.ITableSelectionListener;
import eu.zenladex.gui.charts.library.ITableSelectionObservable;
import eu.zenladex.gui.charts.library.ITableSeriesViewer;
import eu.zenladex.gui.charts.library.ITableSeriesWithSeries;
import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class SeriesManager<C extends IChartWithSeries<TS>, TS extends ITableSeriesViewer<?, S, G>, G extends IGraphWithSeries<? super S>, S extends ISeriesViewer<IView, Row, ?, ?, ?>>
implements IDisposable, PropertyChangeListener {

    /**
     * The manager is stored only in the graph's disposables, so disposing the graph detaches it
     * from the chart.
     */
    public static <C extends IChartWithSeries<TS>, TS extends ITableSeriesViewer<?, S, G>, G extends IGraphWithSeries<? super S>, S extends ISeriesViewer<IView, Row, ?, ?, ?>> void setup(
            final C chart, final G graph, final Configure<TS, S> config) {
        IDisposable d = new SeriesManager<C, TS, G, S>(chart, graph, config);
        graph.addElementToDispose(d);
    }

    protected final C chart;
    protected final G graph;

    private final Configure<TS, S> config;

    /**
     * Maps each table series to its graph series. Because this is a HashBiMap, `put` throws
     * IllegalArgumentException if a graph series is already bound to a different table series.
     */
    protected final BiMap<TS, S> map = HashBiMap.create();

    private SeriesManager(final C chart, final G graph, final Configure<TS, S> config) {
        this.chart = chart;
        this.graph = graph;
        this.config = config;

        chart.addPropertyChangeListener("series", this);
        // Builds an event carrying the current series so that the initial sync takes the same path
        // as later changes.
        propertyChange(new PropertyChangeEvent(this, "series", null, chart.getSeries()));
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // `existing` starts with every tracked series, and each one seen in the new list is
        // removed from it, so the series left over are the ones that disappeared. For example,
        // with A and B tracked and a new list of B and C, C is created, A is removed and the order
        // becomes g(B), g(C).
        Set<TS> existing = Sets.newHashSet(this.map.keySet());
        @SuppressWarnings("unchecked")
        Iterable<TS> newSeries = (Iterable<TS>) evt.getNewValue();

        for (TS s : newSeries) {
            if (!existing.remove(s)) {
                S g = createSeries(s);
                this.map.put(s, g);
            }
        }

        for (TS s : existing) {
            S g = this.map.remove(s);
            this.graph.remove(g);
        }

        List<S> newOrder = Lists.newArrayListWithExpectedSize(this.map.size());
        for (TS s : newSeries) {
            newOrder.add(this.map.get(s));
        }

        // `setSeriesOrder` is called only when the order actually differs.
        if (!newOrder.equals(this.graph.getSeries())) {
            this.graph.setSeriesOrder(newOrder);
        }
    }

    /**
     * The series is created, passed through the configure callback and added to the graph before
     * its input is bound. A table reference change resets the input, content or graph provider
     * changes trigger a full refresh, and selection changes call `refresh(false)`. Each
     * registration is paired with a removal that runs when the series is disposed.
     */
    public S createSeries(final TS ts) {
        S iSeries = ts.createSeriesAndConfigure(this.graph);
        this.config.configure(ts, iSeries);
        this.graph.add(iSeries);

        TableReferenceManager inputManager = ts.getTableReferenceManager();
        iSeries.setInput(inputManager.getView());
        ITableReferenceListener viewListener = new ITableReferenceListener() {
            @Override
            public void tableChanged() {
                iSeries.setInput(inputManager.getView());
            }
        };
        inputManager.addTableReferenceListener(viewListener);
        iSeries.addElementToDispose(() -> inputManager.removeTableReferenceListener(viewListener));

        ITableReferenceListener seriesChangeObserver = new ITableReferenceListener() {
            @Override
            public void tableChanged() {
                iSeries.refresh();
            }
        };
        ITableSelectionListener selectionChangeObserver = new ITableSelectionListener() {
            @Override
            public void selectionChanged() {
                iSeries.refresh(false);
            }
        };

        IContentProvider<?, ?> contentProvider = iSeries.getContentProvider();
        IGraphProvider<?, ?> graphProvider = iSeries.getGraphProvider();
        ISelectionProvider<?, ?> selectionProvider = iSeries.getSelectionProvider();

        if (contentProvider instanceof ITableReferenceObservable) {
            ITableReferenceObservable contentProviderObservable = (ITableReferenceObservable) contentProvider;
            contentProviderObservable.addTableReferenceListener(seriesChangeObserver);
            iSeries.addElementToDispose(
                    () -> contentProviderObservable.removeTableReferenceListener(seriesChangeObserver));
        }

        if (graphProvider instanceof ITableReferenceObservable) {
            ITableReferenceObservable graphProviderObservable = (ITableReferenceObservable) graphProvider;
            graphProviderObservable.addTableReferenceListener(seriesChangeObserver);
            iSeries.addElementToDispose(
                    () -> graphProviderObservable.removeTableReferenceListener(seriesChangeObserver));
        }

        if (selectionProvider instanceof ITableSelectionObservable) {
            ITableSelectionObservable selectionProviderObservable = (ITableSelectionObservable) selectionProvider;
            selectionProviderObservable.addTableSelectionListener(selectionChangeObserver);
            iSeries.addElementToDispose(
                    () -> selectionProviderObservable.removeTableSelectionListener(selectionChangeObserver));
        }

        return iSeries;
    }

    /**
     * Removes only the chart listener and leaves the graph series and their listeners untouched.
     */
    @Override
    public void dispose() {
        this.chart.removePropertyChangeListener("series", this);
    }

    /**
     * A callback that runs once for each created series, after the table series has built it and
     * before it is added to the graph.
     */
    public interface Configure<TS extends ITableReference, S extends ISeriesViewer<IView, Row, ?, ?, ?>> {

        public void configure(TS ts, S series);

    }

    /**
     * Handles charts whose top-level series can contain sub-series. It tracks both levels and
     * listens to each container's "series" property, so a change inside a container also triggers
     * a resync.
     */
    public static class WithSubSeries<C extends IChartWithSeries<TS> & IChartWithSubSeries<? extends TS, ? extends ITableSeriesWithSeries<? extends TS>>, TS extends ITableSeriesViewer<?, S, G>, G extends IGraphWithSeries<? super S>, S extends ISeriesViewer<IView, Row, ?, ?, ?>>
    extends SeriesManager<C, TS, G, S> {

        public static <C extends IChartWithSeries<TS> & IChartWithSubSeries<? extends TS, ? extends ITableSeriesWithSeries<? extends TS>>, TS extends ITableSeriesViewer<?, S, G>, G extends IGraphWithSeries<? super S>, S extends ISeriesViewer<IView, Row, ?, ?, ?>> void setupWithSubSeries(
                final C chart, final G graph, final Configure<TS, S> config) {
            IDisposable d = new SeriesManager.WithSubSeries<C, TS, G, S>(chart, graph, config);
            graph.addElementToDispose(d);
        }

        public WithSubSeries(final C chart, final G graph, final Configure<TS, S> config) {
            super(chart, graph, config);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void propertyChange(final PropertyChangeEvent evt) {
            // Ignores the event's value and rebuilds the list from `chart.getSeries()`, because
            // events can come from either the chart or a container series.
            Set<TS> existing = Sets.newHashSet(this.map.keySet());

            Iterable<TS> newTopLevelSeries = this.chart.getSeries();
            List<TS> newSeries = Lists.newLinkedList();
            // A container's children are placed before the container itself, only one level deep.
            // For example, P(x, y) followed by Q flattens to x, y, P, Q.
            for (TS s : newTopLevelSeries) {
                if (s instanceof ITableSeriesWithSeries<?>) {
                    newSeries.addAll((Collection<? extends TS>) ((ITableSeriesWithSeries<?>) s).getSeries());
                }
                newSeries.add(s);
            }

            for (TS s : newSeries) {
                if (!existing.remove(s)) {
                    S g = createSeries(s);
                    if (s instanceof ITableSeriesWithSeries<?>) {
                        // The container listener is added only when a series is first tracked and
                        // removed when it is dropped, so it is never registered twice.
                        s.addPropertyChangeListener("series", this);
                    }
                    this.map.put(s, g);
                }
            }

            for (TS s : existing) {
                S g = this.map.remove(s);
                this.graph.remove(g);
                if (s instanceof ITableSeriesWithSeries<?>) {
                    s.removePropertyChangeListener("series", this);
                }
            }

            List<S> newOrder = Lists.newArrayListWithExpectedSize(this.map.size());
            for (TS s : newSeries) {
                newOrder.add(this.map.get(s));
            }

            if (!newOrder.equals(this.graph.getSeries())) {
                this.graph.setSeriesOrder(newOrder);
            }
        }

        @Override
        public void dispose() {
            super.dispose();
            // Detaches the container listeners from the chart's current top-level series.
            for (TS s : this.chart.getSeries()) {
                if (s instanceof ITableSeriesWithSeries<?>) {
                    s.removePropertyChangeListener("series", this);
                }
            }
        }

    }

}
