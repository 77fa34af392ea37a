/*
 * Keeps a graph's series viewers in step with a chart's series list. A listener on the chart's
 * "series" property creates a viewer for each new series, removes the viewers of dropped ones and
 * reorders the graph to match the chart. The map field pairs each chart series with its viewer and
 * is the state carried between events. Each viewer gets its rows from a TableReferenceManager and
 * refreshes when its providers report table or selection changes. WithSubSeries also flattens
 * nested series into the graph and listens on each parent for changes to its children.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.TableReference;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

public class SeriesManager<C extends IChartWithSeries<CS>, CS extends ATableSeries & IWithProperties<? extends ASeriesProperties>, V extends IGraphWithSeries<VS>, VS extends ISeriesViewer<?, ?, ?>>
			implements IDisposable, PropertyChangeListener {
		private final ITableManager mgr;
		protected final C chart;
		protected final V graph;
		/**
		 * Callback applied to each viewer as it is created, before its input is set.
		 */
		private final Configure<CS, VS> config;
		
		public static <C extends IChartWithSeries<CS>, CS extends ATableSeries & IWithProperties<? extends ASeriesProperties>, V extends IGraphWithSeries<VS>, VS extends ISeriesViewer<?, ?, ?>>
				void setup(final ITableManager mgr, final C chart, final V graph, final Configure<CS, VS> config) {
			// The graph holds the manager only to dispose it, which detaches the chart listener
			// when the graph goes away.
			IDisposable d = new SeriesManager<>(mgr, chart, graph, config);
			graph.addElementToDispose(d);
		}
		
		/**
		 * Pairs each chart series with its viewer in both directions; its keys are the series
		 * currently shown.
		 */
		protected final BiMap<CS, VS> map = HashBiMap.create();
		
		private SeriesManager(final ITableManager mgr, final C chart, final V graph, final Configure<CS, VS> config) {
			this.mgr = mgr;
			this.chart = chart;
			this.graph = graph;
			this.config = config;
			// Registers for later changes, then sends a synthetic event that builds viewers for
			// the series the chart already has.
			chart.addPropertyChangeListener("series", this);
			propertyChange(new PropertyChangeEvent(this, "series", null, chart.getSeries()));
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Marcare tutte le serie correnti come non utilizzate
			Set<CS> existing = Sets.newHashSet(map.keySet());
			// Starts from all known series; each one still present is removed from existing, so
			// whatever is left has been dropped. For example, with viewers for A and B and a new
			// list of B and C, C gets a new viewer, A's is removed, and the order becomes B, C.
			Iterable<CS> newSeries = (Iterable<CS>) evt.getNewValue();
				for (CS s : newSeries) {
					if (!existing.remove(s)) {
						// Creare la nuova serie e associarla agli altri oggetti
						VS g = createSeries(s);
						map.put(s, g);
					}
				}
				for (CS s : existing) {
					// Rimuovere la serie
					VS g = map.remove(s);
					graph.remove(g);
				}
				// Ordinare la nuovo lista di serie
				List<VS> newOrder = Lists.newArrayListWithExpectedSize(map.size());
				for (CS s : newSeries) newOrder.add(map.get(s));
				// The order is pushed to the graph only when it differs from the graph's current
				// list.
				if (!newOrder.equals(graph.getSeries())) graph.setSeriesOrder(newOrder);
		}

		public VS createSeries(CS cs) {
			ASeriesProperties seriesProperties = cs.getProperties();
			// Creates the viewer from the series properties and lets the Configure callback adjust
			// it before any data is attached.
			final VS series = graph.create(seriesProperties);
			config.configure(cs, series);
			final ISeriesViewer<IView, ?, ?> iSeries = (ISeriesViewer<IView, ?, ?>) series;  // TODO: evitare questo cast
			final TableReferenceManager inputManager = new TableReferenceManager(mgr, cs);
			iSeries.setInput(inputManager.getView());
			// The viewer owns the input manager, so disposing the series also disposes it.
			series.addElementToDispose(inputManager);
			// When the table behind the series changes, the viewer is given the manager's new
			// view.
			inputManager.addTableReferenceListener(new ITableReferenceListener() {
				@Override
				public void tableChanged() {
					iSeries.setInput(inputManager.getView());
				}
			});
			// Table reference changes in a provider trigger a full refresh, while selection-only
			// changes call refresh(false).
			final ITableReferenceListener seriesChangeObserver = new ITableReferenceListener() {
				@Override
				public void tableChanged() {
					series.refresh();
				}
			};
			final ITableSelectionListener selectionChangeObserver = new ITableSelectionListener() {
				@Override
				public void selectionChanged() {
					series.refresh(false);
				}
			};
			final IContentProvider<?, ?> contentProvider = series.getContentProvider();
			final IGraphProvider<?, ?> graphProvider = series.getGraphProvider();
			final ISelectionProvider<?, ?> selectionProvider = series.getSelectionProvider();
			// Only providers that implement the observable interfaces are hooked up; others never
			// trigger these refreshes.
			if (contentProvider instanceof ITableReferenceObservable)
					((ITableReferenceObservable) contentProvider).addTableReferenceListener(seriesChangeObserver);
			if (graphProvider instanceof ITableReferenceObservable)
					((ITableReferenceObservable) graphProvider).addTableReferenceListener(seriesChangeObserver);
			if (selectionProvider instanceof ITableSelectionObservable)
					((ITableSelectionObservable) selectionProvider).addTableSelectionListener(selectionChangeObserver);
			return series;
		}
		
		@Override
		public void dispose() {
			// Removes only the chart listener; viewers and their input managers are not touched
			// here.
			chart.removePropertyChangeListener("series", this);
		}
		
		
		public interface Configure<CS extends TableReference & IWithProperties<? extends ASeriesProperties>, VS extends ISeriesViewer<?, ?, ?>> {
			void configure(CS series, VS viewer);
		}
		
		
		public static class WithSubSeries<	C extends IChartWithSeries<CS> & IChartWithSubSeries<? extends CS, ? extends ITableSeriesWithSeries<? extends CS>>,
																CS extends ATableSeries & IWithProperties<? extends ASeriesProperties>,
																V extends IGraphWithSeries<VS>, VS extends ISeriesViewer<?, ?, ?>>
				extends SeriesManager<C, CS, V, VS> {
			
			public static <C extends IChartWithSeries<CS> & IChartWithSubSeries<? extends CS, ? extends ITableSeriesWithSeries<? extends CS>>,
										CS extends ATableSeries & IWithProperties<? extends ASeriesProperties>,
										V extends IGraphWithSeries<VS>, VS extends ISeriesViewer<?, ?, ?>> void setupWithSubSeries(final ITableManager mgr, final C chart, final V graph, final SeriesManager.Configure<CS, VS> config) {
				// The graph owns this manager and disposes it, which detaches its listeners.
				IDisposable d = new SeriesManager.WithSubSeries<>(mgr, chart, graph, config);
				graph.addElementToDispose(d);
			}
			
			public WithSubSeries(final ITableManager mgr, final C chart, final V graph, final Configure<CS, VS> config) {
				super(mgr, chart, graph, config);
			}
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Marcare tutte le serie correnti come non utilizzate
				Set<CS> existing = Sets.newHashSet(map.keySet());
				// Reads the full list from the chart rather than from the event. The event may
				// come from a parent series whose "series" property changed, and then it would
				// carry only that parent's children.
				Iterable<CS> newTopLevelSeries = chart.getSeries();
				List<CS> newSeries = Lists.newLinkedList();
				// Flattens each parent as its children followed by itself, e.g. top-level P with
				// children p1 and p2 and a plain Q gives p1, p2, P, Q; this is also the order
				// pushed to the graph.
				for (CS s : newTopLevelSeries) {
					if (s instanceof ITableSeriesWithSeries)
							newSeries.addAll(((ITableSeriesWithSeries) s).getSeries());
					newSeries.add(s);
				}
				for (CS s : newSeries) {
					if (!existing.remove(s)) {
						// Creare la nuova serie e associarla agli altri oggetti
						VS g = createSeries(s);
						// A newly shown parent is watched so changes to its children rerun this
						// method; the listener is dropped again when the parent is removed below.
						if (s instanceof ITableSeriesWithSeries)
								((ITableSeriesWithSeries<?>) s).addPropertyChangeListener("series", this);
						map.put(s, g);
					}
				}
				for (CS s : existing) {
					// Rimuovere la serie
					VS g = map.remove(s);
					graph.remove(g);
					if (s instanceof ITableSeriesWithSeries)
							((ITableSeriesWithSeries<?>) s).removePropertyChangeListener("series", this);
				}
				// Ordinare la nuovo lista di serie
				List<VS> newOrder = Lists.newArrayListWithExpectedSize(map.size());
				for (CS s : newSeries) newOrder.add(map.get(s));
				if (!newOrder.equals(graph.getSeries())) graph.setSeriesOrder(newOrder);
			}
			
			@Override
			public void dispose() {
				super.dispose();
				// Besides the chart listener, detaches from the parent series the chart currently
				// holds.
				for (CS s : chart.getSeries())
						if (s instanceof ITableSeriesWithSeries)
								((ITableSeriesWithSeries<?>) s).removePropertyChangeListener("series", this);
			}
			
		}
			
	}
