package eu.zenladex.gui.charts.library.templates.multiAxis;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.ITableAxis;
import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ITableAxisViewer;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.IGraphWithAxis;
import eu.zenladex.gui.plot.axis.IAxisViewer;
import eu.zenladex.utils.IDisposable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class AxisManager<C extends IChartWithAxis<TA, ?>, TA extends ITableAxisViewer<A, G>, G extends IGraphWithAxis<A>, A extends IAxisViewer<?, ?, ?>> implements
		PropertyChangeListener, IDisposable {

	/**
	 * Creates a manager keeping the axes of the graph in sync with the axes of the chart; it is disposed with the graph.
	 */
	public static <C extends IChartWithAxis<TA, ?>, TA extends ITableAxisViewer<A, G>, G extends IGraphWithAxis<A>, A extends IAxisViewer<?, ?, ?>> void setup(C chart, G graph,
			Configure<TA, A> config) {
		// The manager is kept alive only through the graph's dispose list, and disposing it
		// detaches the chart listener.
		AxisManager<C, TA, G, A> manager = new AxisManager<C, TA, G, A>(chart, graph, config);
		graph.addElementToDispose(manager);
	}

	private final C chart;
	private final G graph;
	private final Configure<TA, A> config;

	private AxisManager(C chart, G graph, Configure<TA, A> config) {
		this.chart = chart;
		this.graph = graph;
		this.config = config;
		// The current chart axes are applied right away by a synthetic event, so the graph matches
		// the chart from the start.
		chart.addPropertyChangeListener("axis", this);
		propertyChange(new PropertyChangeEvent(this, "axis", null, chart.getAxis()));
	}

	private final BiMap<TA, A> map = HashBiMap.create();

	/**
	 * Creates graph axes for new chart axes, removes those of dropped ones and applies the chart's axis order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// existing is a copy of the map keys, so the entries left in it after the first loop are
		// exactly the axes that the chart has dropped.
		Set<TA> existing = Sets.newHashSet(map.keySet());
		// The new value must be re-iterable, because the loop below walks it a second time to
		// build the order.
		Iterable<TA> newAxis = (Iterable<TA>) evt.getNewValue();
		for (TA tableAxis : newAxis) {
			if (!existing.remove(tableAxis)) {
				A axisViewer = createAxis(tableAxis);
				map.put(tableAxis, axisViewer);
			}
		}
		for (TA tableAxis : existing) {
			A axisViewer = map.remove(tableAxis);
			graph.remove(axisViewer);
		}
		// The order follows the chart. For example, chart axes [b, a] give graph order [view(b),
		// view(a)].
		List<A> newOrder = Lists.newArrayListWithExpectedSize(map.size());
		for (TA tableAxis : newAxis) {
			newOrder.add(map.get(tableAxis));
		}
		// setAxisOrder is called only when the order really differs, which avoids needless graph
		// updates.
		if (!newOrder.equals(graph.getAxis())) {
			graph.setAxisOrder(newOrder);
		}
	}

	public A createAxis(final TA ta) {
		// The axis is configured before its listener is attached, so config sees a fresh axis.
		final A axis = ta.createAxisAndConfigure(graph);
		config.configure(ta, axis);
		ITableReferenceListener axisChangeObserver = new ITableReferenceListener() {
			@Override
			public void tableChanged() {
				axis.refresh();
			}
		};
		final IGraphProvider<?, ?> graphProvider = axis.getGraphProvider();
		if (graphProvider instanceof ITableReferenceObservable) {
			final ITableReferenceObservable graphProviderObservable = (ITableReferenceObservable) graphProvider;
			graphProviderObservable.addTableReferenceListener(axisChangeObserver);
			// Removing the listener is tied to the axis lifetime, so a removed axis no longer
			// refreshes.
			axis.addElementToDispose(() -> graphProviderObservable.removeTableReferenceListener(axisChangeObserver));
		}
		return axis;
	}

	@Override
	public void dispose() {
		chart.removePropertyChangeListener("axis", this);
	}

	/**
	 * The interface which is called to configure an axis
	 */
	public interface Configure<AS extends ITableAxis, A extends IAxisViewer<?, ?, ?>> {
		/**
		 * Method to implement to configure an axis
		 * 
		 * @param table
		 *            the axis of the model
		 * @param axis
		 *            the corresponding axis of the graph model
		 */
		void configure(AS table, A axis);
	}

}
