package eu.zenladex.gui.charts.templates.parallel;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.axis.IAxisViewer;
import eu.zenladex.gui.plot.parallel.ParallelAxis;
import eu.zenladex.gui.plot.parallel.ParallelGraph;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

/**
 * Constructs and manages the connection between the parallel axis and the
 * parallel chart
 */
public class AxisManager implements PropertyChangeListener, IDisposable {

	private final ITableManager mgr;
	private final AParallelChart chart;
	private final ParallelGraph graph;
	/**
	 * The configurable part of the axis
	 */
	private final Configure config;

	/**
	 * Setup the parallel graph so that it observes the properties based on the
	 * number of axis that are configured in the chart.
	 * @param mgr the used table manager
	 * @param chart the configured chart used in the GUI selected by the user
	 * @param graph the graph used to show this chart
	 * @param config the configuration details of this chart
	 */
	public static void setup(final ITableManager mgr, final AParallelChart chart, final ParallelGraph graph, final Configure config) {
		final AxisManager manager = new AxisManager(mgr, chart, graph, config);
		// The manager is tied to the graph's disposal, which removes its listener from the chart.
		graph.addElementToDispose(manager);
	}

	/**
	 * Two-way map between chart axes and graph axes; each chart axis maps to exactly one created
	 * graph axis.
	 */
	private final BiMap<ParallelTableAxis, ParallelAxis> map = HashBiMap.create();

	private AxisManager(final ITableManager mgr, final AParallelChart chart, final ParallelGraph graph, final Configure config) {
		this.mgr = mgr;
		this.chart = chart;
		this.graph = graph;
		this.config = config;
		chart.addPropertyChangeListener("axis", this);
		// A synthetic event with the current axes builds the graph axes immediately instead of
		// waiting for the first change.
		propertyChange(new PropertyChangeEvent(this, "axis", null, chart.getAxis()));
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Track which of the known axis are still present
		final Set<ParallelTableAxis> existing = Sets.newHashSet(map.keySet());
		// The new value must be an iterable of ParallelTableAxis; it is walked twice, so a
		// single-use iterable would break the order step.
		final Iterable<ParallelTableAxis> newAxis = (Iterable<ParallelTableAxis>)evt.getNewValue();
		for (final ParallelTableAxis tableAxis : newAxis) {
			// Removing known axes from this copy leaves only the axes that have disappeared from
			// the chart.
			if (!existing.remove(tableAxis)) {
				// Add new axis if necessary
				final ParallelAxis parallelAxis = createAxis(tableAxis);
				map.put(tableAxis, parallelAxis);
			}
		}
		// Remove all axis no longer present
		for (final ParallelTableAxis tableAxis : existing) {
			final ParallelAxis parallelAxis = map.remove(tableAxis);
			graph.remove(parallelAxis);
		}

		// verify the ordering of the axis
		final List<ParallelAxis> newOrder = Lists.newArrayListWithExpectedSize(map.size());
		for (final ParallelTableAxis tableAxis : newAxis) {
			newOrder.add(map.get(tableAxis));
		}
		if (!newOrder.equals(graph.getAxis())) {
			// The graph is reordered only when the order really changed, which avoids needless
			// relayouts.
			graph.setAxisOrder(newOrder);
		}

	}

	/**
	 * Create the new axis for the IChart and add it to the graph.
	 * @param tableAxis the axis to add
	 * @return the parallel axis that was created
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ParallelAxis createAxis(final ParallelTableAxis tableAxis) {
		final AxisPropertiesExtended seriesProperties = tableAxis.getProperties();
		final ParallelAxis<?, ?> axis = graph.create(seriesProperties);
		config.configure(tableAxis, axis);
		// use an InputManager to make the binding between the series and axis
		final TableReferenceManager inputManager = new TableReferenceManager(mgr, tableAxis);
		axis.addElementToDispose(inputManager);
		// If an observable graph provider provides notifications to the graph when
		// its element change, we can add to the graph a listener that performs a
		// refresh when this set of elements (and maybe the values) change.
		final ITableReferenceListener axisChangeObserver = new ITableReferenceListener() {

			@Override
			public void tableChanged() {
				axis.refresh();
			}
		};
		// Assumes every created axis is an IAxisViewer; refresh listeners are only added when the
		// provider is observable.
		final IGraphProvider<?, ?> graphProvider = ((IAxisViewer)axis).getGraphProvider();
		if (graphProvider instanceof ITableReferenceObservable) {
			((ITableReferenceObservable)graphProvider).addTableReferenceListener(axisChangeObserver);
		}
		return axis;
	}

	@Override
	public void dispose() {
		// The created graph axes and the map are left alone; they are released when the graph is
		// disposed.
		chart.removePropertyChangeListener("axis", this);
	}

	/**
	 * Configure a new axis
	 */
	public static interface Configure {
		/**
		 * configure the new created axis
		 * @param tableAxis the table axis representation
		 * @param parallelAxis the new axis
		 */
		public void configure(ParallelTableAxis tableAxis, ParallelAxis parallelAxis);
	}
}
