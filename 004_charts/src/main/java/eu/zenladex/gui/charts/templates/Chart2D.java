/*
 * Extends Chart with a "Save as Image" action, which is registered in both the toolbar and the
 * right-click menu. createActions stores the action under ACTION_SAVE_AS_IMAGE, and both
 * registration methods look it up by that key in the map. Left click opens an
 * AxisRangeOverlayShell built from the subclass's getAxisContribution for the clicked part. Right
 * click builds the menu for the clicked part, treating no part as GraphPart.DATA.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.util.LeftClickSupport;
import eu.zenladex.gui.plot.util.RightClickSupport;

import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public abstract class Chart2D extends Chart {

	/**
	 * Map key shared by createActions and the toolbar and menu registration; they must agree for
	 * the entry to be found.
	 */
	protected static final String ACTION_SAVE_AS_IMAGE = "saveAsImage";
	

	/**
	 * Re-declared with GraphFigure as the return type; the click handlers below cast the IGraph to
	 * GraphFigure.
	 */
	@Override
	public abstract GraphFigure createGraph(Composite parent);
	
	@Override
	protected Map<String,IAction> createActions( final IGraph graph, ECommandService commandService, EHandlerService handlerService) {
		Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
		
		actions.put(ACTION_SAVE_AS_IMAGE, new Action("Save as Image", ImgIChart.SAVE_AS_IMAGE.getImageDescriptor()) {
			// The wizard receives this chart and the graph the actions were created for.
			@Override public void run() { SaveChartAsImageDialog.openWizard(Chart2D.this, graph); }
		});
		
		return actions;
	}
	

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String,IAction> actions) {
		super.registerToolbar(graph, toolbarMgr, actions);
				
		addAction(toolbarMgr, actions, ACTION_SAVE_AS_IMAGE);
	}

	
	
	@Override
	protected void manageLeftClick(IGraph graph) {
		final GraphFigure graphFigure = (GraphFigure) graph;		
		// The support is given the canvas, the figure and the synch-locked reference that synchRef
		// holds for this figure.
		new LeftClickSupport(graph.getCanvas(), graphFigure, synchRef.getSynchLockedRef(graphFigure)) {
			@Override protected OverlayShell createShell(GraphPart activePart) {
				return new AxisRangeOverlayShell(activePart.getPartName(), getAxisContribution(activePart));
			}
		};
	}
	


	/**
	 * Subclasses supply, per graph part, the column contributions shown in the axis range overlay.
	 */
	protected abstract ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart part);

	
	
	@Override
	protected void manageRightClick(IGraph graph, final Map<String,IAction> actions) {
		final GraphFigure graphFigure = (GraphFigure) graph;
		new RightClickSupport(graph.getCanvas(), graphFigure) {
			@Override protected void configure(IMenuManager mm, GraphPart activePart) {
				// A click outside every part arrives as null and is treated as the data part, so a
				// menu is still built.
				if (activePart == null) activePart = GraphPart.DATA;
				
				registerRightClick(graphFigure, activePart, mm, actions);
			}
		};
	}
		

	/**
	 * The superclass entries are added first, so "Save as Image" is appended after them for the
	 * given part.
	 */
	protected void registerRightClick(GraphFigure figure, GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
		super.registerRightClick(figure, part, menuMgr, actions);
		
		addAction(menuMgr, actions, ACTION_SAVE_AS_IMAGE, part);
	}
	
	
}
