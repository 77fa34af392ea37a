/*
 * Base for charts drawn on a GraphFigure. It adds a "Save as Image" action, keyed by
 * ACTION_SAVE_AS_IMAGE, to the action map and then to the toolbar and the right-click menu. A left
 * click on an axis opens an AxisRangeOverlayShell, filled with column contributions that
 * subclasses supply through getAxisContribution. The action must be put in the map by
 * createActions before the toolbar and menu code looks it up by key.
 */
package eu.zenladex.gui.charts.library.templates;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.library.utils.SaveChartAsImageDialog;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.util.GraphFigureAxisLeftClickSupport;
import eu.zenladex.gui.plot.util.GraphFigureRightClickSupport;

import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public abstract class Chart2D extends Chart {

	protected static final String ACTION_SAVE_AS_IMAGE = "saveAsImage";

	@Override
	abstract public GraphFigure createGraph(Composite parent);

	@Override
	protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService, EHandlerService handlerService) {
		// The superclass map is extended rather than replaced, so inherited actions stay available
		// under their own keys.
		Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
		actions.put(ACTION_SAVE_AS_IMAGE, new Action("Save as Image", ImgIChart.SAVE_AS_IMAGE.getImageDescriptor()) {
			@Override
			public void run() {
				// The dialog gets both this chart and the graph whose action was created.
				SaveChartAsImageDialog.openWizard(Chart2D.this, graph);
			}
		});

		return actions;
	}

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String, IAction> actions) {
		super.registerToolbar(graph, toolbarMgr, actions);

		addAction(toolbarMgr, actions, ACTION_SAVE_AS_IMAGE);
	}

	@Override
	protected void manageLeftClick(IGraph graph) {
		// The cast holds because createGraph is declared to return a GraphFigure.
		GraphFigure graphFigure = (GraphFigure) graph;
		// The support object is created only for its effect on the figure and is not stored; it is
		// given synchRef's locked reference for this figure.
		new GraphFigureAxisLeftClickSupport(graphFigure, synchRef.getSynchLockedRef(graphFigure)) {
			@Override
			protected OverlayShell createShell(GraphPart activeAxis) {
				// The shell takes the axis part's name and the subclass's column contributions for
				// that axis.
				return new AxisRangeOverlayShell(activeAxis.getPartName(), getAxisContribution(activeAxis));
			}
		};
	}

	abstract protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activeAxis);

	@Override
	protected void manageRightClick(IGraph graph, Map<String, IAction> actions) {
		GraphFigure graphFigure = (GraphFigure) graph;
		new GraphFigureRightClickSupport(graphFigure) {
			@Override
			protected void configure(IMenuManager mm, GraphPart activePart) {
				// Without an active part, the actions apply to the whole chart.
				if (activePart == null) {
					activePart = GraphPart.DATA;
				}
				registerRightClick(graphFigure, activePart, mm, actions);
			}

		};
	}

	/**
	 * The inherited menu entries come first, then Save as Image for the given part.
	 */
	protected void registerRightClick(GraphFigure figure, GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
		super.registerRightClick(figure, part, menuMgr, actions);

		addAction(menuMgr, actions, ACTION_SAVE_AS_IMAGE, part);
	}
}
