/*
 * Represents one table-backed axis of a multi-axis graph. It holds its own axis properties and a
 * per-axis graph provider. configure must run before createAxisAndConfigure, which asks the graph
 * to create a SingleAxis from these properties and attaches the provider to it.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import eu.zenladex.gui.charts.library.utils.ATableAxis;
import eu.zenladex.gui.charts.library.utils.ITableAxisViewer;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraph;
import eu.zenladex.gui.plot.templates.multiAxis.SingleAxis;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public class SingleTableAxis extends ATableAxis implements IWithProperties<AxisPropertiesExtended>, ITableAxisViewer<SingleAxis<IView,Row>,MultiAxisGraph<IView,Row>> {
	
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.parallelAxis"; //$NON-NLS-1$

	private SingleTableAxisGraphProvider graphProvider;
	private final AxisPropertiesExtended axisProperties = new AxisPropertiesExtended();

	void configure(MultiAxisTableGraph tableGraph, MultiAxisTableGraphProvider tableGraphProvider) {
		// Each call creates a new provider tied to this axis's inherited disposableChain.
		this.graphProvider = new SingleTableAxisGraphProvider(this, tableGraph, tableGraphProvider, disposableChain);
	}

	SingleTableAxisGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	@Override
	public AxisPropertiesExtended getProperties() {
		return axisProperties;
	}

	@Override
	public SingleAxis<IView,Row> createAxisAndConfigure(MultiAxisGraph<IView,Row> graph) {
		// The graph builds the axis from this object's own properties, so edits to getProperties()
		// apply to the created axis.
		SingleAxis<IView,Row> axis = graph.create(axisProperties);
		axis.setGraphProvider(graphProvider);
		return axis;
	}
}
