/*
 * Bubble-chart base that swaps in bubble-specific graph properties and graph, then leaves
 * subclasses to wire up the graph and name their property editor. createGraph builds the graph
 * from the inherited properties field and calls configureGraph before returning it. The toolbar
 * gets the inherited actions first, then the clip dialog action and a separator.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.charts.templates.xyz.AXYZChartWithSeries;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleGraph;
import eu.zenladex.gui.plot.xyz.bubble.XYZBubbleGraphProperties;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public abstract class AXYZBubbleChart<S extends AXYZBubbleTableSeries>
					extends AXYZChartWithSeries<S>{

	@Override
	protected XYZGraphProperties createProperties() {
		return new XYZBubbleGraphProperties();
	}

	@Override
	protected IGraph createGraph(Composite parent) {
		// The cast holds only if properties was produced by createProperties above, which returns
		// XYZBubbleGraphProperties.
		XYZBubbleGraph graph = new XYZBubbleGraph(parent,(XYZBubbleGraphProperties)properties);
		configureGraph(graph);
		return graph;
	}
	
	protected abstract void configureGraph(XYZBubbleGraph graph);
	
	@Override
	protected void registerToolbar(IGraph iGraph, ToolBarManager toolbarManager, Map<String, IAction> actions) {
		super.registerToolbar(iGraph, toolbarManager, actions);
		addAction(toolbarManager, actions, "clipDialog");
		toolbarManager.add(new Separator());
	}

	@Override
	public abstract Class<? extends AXYZBubbleChartPropertyEditor> getEditorType();
	


}
