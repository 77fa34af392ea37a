/*
 * Base for charts whose graph is a plain Graph. It adds a "Save as Image" action to the action
 * map, the toolbar and the right-click menu in the same way as Chart2D, but it sets up no
 * left-click or right-click support of its own. Subclasses must supply createGraph and
 * getAxisContribution.
 */
package eu.zenladex.gui.charts.library.templates;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.library.utils.SaveChartAsImageDialog;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.templates.Graph;
import eu.zenladex.gui.plot.templates.GraphPart;

import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public abstract class Chart3D extends Chart {

	protected static final String ACTION_SAVE_AS_IMAGE = "saveAsImage";

	@Override
	abstract public Graph createGraph(Composite parent);

	@Override
	protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService, EHandlerService handlerService) {
		// The superclass map is extended, so the save action sits next to the inherited ones.
		Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);

		actions.put(ACTION_SAVE_AS_IMAGE, new Action("Save as Image", ImgIChart.SAVE_AS_IMAGE.getImageDescriptor()) {
			@Override
			public void run() {
				SaveChartAsImageDialog.openWizard(Chart3D.this, graph);
			}
		});

		return actions;
	}

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarManager, Map<String, IAction> actions) {
		super.registerToolbar(graph, toolbarManager, actions);

		// The key must match the entry put into the map by createActions, or there is no action to
		// add.
		addAction(toolbarManager, actions, ACTION_SAVE_AS_IMAGE);
	}

	@Override
	protected void registerRightClick(IGraph graph, GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
		// The inherited menu entries come first, then Save as Image for the clicked part.
		super.registerRightClick(graph, part, menuMgr, actions);

		addAction(menuMgr, actions, ACTION_SAVE_AS_IMAGE, part);
	}

	/**
	 * Subclasses supply the column contributions for a given axis part.
	 */
	abstract protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart axis);

}
