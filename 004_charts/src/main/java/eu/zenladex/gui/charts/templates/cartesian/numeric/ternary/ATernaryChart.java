/*
 * Base chart for ternary (three-column) plots that keeps an ordered list of series and reports
 * every change to it as a "series" property change, with a snapshot of the old contents as the old
 * value. It adds ternary behaviour to the generic two-dimensional chart. createActions puts
 * tooltip, zoom, selection and legend actions into a map keyed by name. registerToolbar and
 * registerRightClick then look those names up in the map they are given. A left click on an axis
 * opens an overlay whose column list comes from getAxisContribution, which resolves each series'
 * table and view. write stores each series under the "series" key, and read replaces the whole
 * list with what it reads back.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.utils.LegendUtils;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernaryLeftClickSupport;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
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

public abstract class ATernaryChart<S extends ATernaryTableSeries> extends Chart2D
		implements IChartWithSeries<S> {

	@Override
	protected void manageLeftClick(IGraph graph) {
		
		// The cast assumes every graph given to this chart is an ATernaryGraph; any other IGraph
		// throws ClassCastException here.
		ATernaryGraph<?, ?> graphFigure = (ATernaryGraph<?, ?>) graph;
		
		// The support object is created only for its side effect on the canvas, and no reference
		// to it is kept. The anonymous subclass makes each overlay list the columns that feed the
		// axis that was clicked.
		new TernaryLeftClickSupport(graph.getCanvas(), graphFigure) {

			@Override
			protected OverlayShell createShell(GraphPart activePart) {
				
				return new AxisRangeOverlayShell(activePart.getPartName(),
					getAxisContribution(activePart));
			}
		};
	}
	
	@Override
	public abstract ATernaryGraphProperties getProperties_2();

	/**
	 * List order is the series order that moveSeriesUp/Down change, that write saves and that
	 * getSeries exposes. Subclasses may read it directly.
	 */
	protected final List<S> series = Lists.newArrayList();

	public ATernaryChart() {

		markDirtyManager.subscribe(this);
	}

	@Override
	public abstract Class<? extends ATernaryChartPropertyEditor> getEditorType();

	@Override
	public void addSeries(S s) {

		// The old value has to be a separate copy, because the live list is passed as the new
		// value and would already show the change.
		ImmutableList<S> b = ImmutableList.copyOf(series);

		series.add(s);

		firePropertyChange("series", b, series);
	}

	@Override
	public void removeSeries(S s) {

		ImmutableList<S> b = ImmutableList.copyOf(series);

		// remove takes out only the first equal element. If s is not present the list is
		// unchanged, but the event still fires.
		series.remove(s);

		firePropertyChange("series", b, series);
	}

	@Override
	public void moveSeriesUp(S s) {

		int idx = series.indexOf(s);

		// idx > 0 rules out both the first series (0) and a series that is not in the list (-1).
		// Example: with [a,b,c], moving b up finds idx 1; removing it gives [a,c], and inserting
		// at 0 gives [b,a,c].
		if (idx > 0) {

			ImmutableList<S> b = ImmutableList.copyOf(series);

			series.remove(idx);
			series.add(idx - 1, s);

			firePropertyChange("series", b, series);
		}
	}

	@Override
	public void moveSeriesDown(S s) {

		int idx = series.indexOf(s);

		// The bounds rule out a missing series (-1) and the last one. Example: with [a,b,c],
		// moving b down finds idx 1, which is below 2; removing it gives [a,c], and inserting at 2
		// gives [a,c,b].
		if (idx >= 0 && idx < series.size() - 1) {

			ImmutableList<S> b = ImmutableList.copyOf(series);

			series.remove(idx);
			series.add(idx + 1, s);

			firePropertyChange("series", b, series);
		}
	}

	@Override
	public List<S> getSeries() {
		// Callers get a read-only view of the live list, so it shows later changes, but they must
		// go through add/remove/move to change it.
		return Collections.unmodifiableList(series);
	}

	@Override
	protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService,
			EHandlerService handlerService) {

		Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);

		ATernaryGraph<?, ?> ternaryGraph = (ATernaryGraph<?, ?>) graph;

		// The tooltip action gets this graph's synch-locked reference and the selection action
		// gets its synch-enabled reference, both taken from synchRef.
		TernaryUtils.createTooltipAction(actions, ternaryGraph, synchRef.getSynchLockedRef(graph));
		TernaryUtils.createZoomActions(actions, ternaryGraph);
		TernaryUtils.createSelectionAction(actions, ternaryGraph, synchRef.getSynchEnabledRef(graph));
		LegendUtils.createLegendAction(actions, ternaryGraph);

		return actions;

	}
	
	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarMgr, Map<String, IAction> actions) {

		super.registerToolbar(graph, toolbarMgr, actions);
		
		// These names must match the keys that createActions or the superclass put into the map.
		addAction(toolbarMgr, actions, "showLegend");
		toolbarMgr.add(new Separator());
		addAction(toolbarMgr, actions, "tooltip");
		addAction(toolbarMgr, actions, "zoomAuto");
		addAction(toolbarMgr, actions, "zoomPan");
		addAction(toolbarMgr, actions, "zoomRange");
		addAction(toolbarMgr, actions, "zoomIn");
		addAction(toolbarMgr, actions, "zoomOut");
		addAction(toolbarMgr, actions, "zoomFit");
		addAction(toolbarMgr, actions, "zoomBack");

	}

	@Override
	protected void registerRightClick(GraphFigure figure, GraphPart part, IMenuManager menuMgr,
			Map<String, IAction> actions) {
		
		super.registerRightClick(figure, part, menuMgr, actions);
		
		menuMgr.add(new Separator());
		addAction(menuMgr, actions, "showLegend", part);
		
		// The legend position entries appear only when the right-click lands on the legend.
		// Subclasses can extend them through registerLegendActions.
		if (part == GraphPart.LEGEND) {
			registerLegendActions(part, menuMgr, actions);
		}
		
		menuMgr.add(new Separator());
		addAction(menuMgr, actions, "zoomFit", part);
	}

	/**
	 * This is an overridable hook: TernaryBubbleChart puts a rotate entry before these three
	 * position entries.
	 */
	protected void registerLegendActions(GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
		
		addAction(menuMgr, actions, "positionFloatLegend", part);
		addAction(menuMgr, actions, "positionLeftLegend", part);
		addAction(menuMgr, actions, "positionRightLegend", part);		
	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {

		super.write(writer);

		for (S p : series) {
			// Each series is written under the same "series" key in list order, and read collects
			// them back in that order.
			writer.add("series", p);
		}
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {

		super.read(reader);

		// The snapshot is taken before clearing so that the change event can report what the list
		// held before the read.
		ImmutableList<S> b = ImmutableList.copyOf(series);

		series.clear();

		// The list is cleared first, so series present before read do not survive. It ends up
		// holding exactly the deserialized ones.
		Iterable<S> readSeries = reader.getObjects("series");
		Iterables.addAll(series, readSeries);
		firePropertyChange("series", b, series);
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {

		try {

			ITableManager tableManager = ProjectUtils
					.getBlock(ITableManager.class);
			
			return InnerChartUtils.getViewRefs(chain, tableManager, this);	
		}
		catch (BlockNotFoundException e) {
			
			// If the table manager block is missing, the error is reported and EMPTY is returned
			// instead of throwing.
			ErrorReport.report(e);
			return EMPTY;
		}

	}

	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart) {
		
		try {

			ITableManager tableManager = ProjectUtils
					.getBlock(ITableManager.class);
			
			ImmutableList.Builder<AxisRangeOverlayShell.ColumnContribution> builder = ImmutableList.builder();
			
			// Each series gets its own TableReferenceManager, and both branches below dispose it
			// before the next iteration.
			for (S s : getSeries()) {
				
				TableReferenceManager referenceManager = new TableReferenceManager(tableManager, s);
				
				ITable table = referenceManager.getTable();
				IView view = referenceManager.getView();
				
				// A series whose table or view cannot be resolved adds no contribution.
				if (table != null && view != null) {

					IColumn<?> column = null;

					// Only the check that matches activePart can pick a column, and blank column
					// names are skipped. Example: for AXIS_Y with a series whose y is "temp", the
					// column is table.getColumn("temp"), labelled with the series name. If
					// getColumn returns null, nothing is added.
					if (activePart == GraphPart.AXIS_X
							&& !Strings.isNullOrEmpty(s.getX())) {

						column = table.getColumn(s.getX());
					}

					if (activePart == GraphPart.AXIS_Y
							&& !Strings.isNullOrEmpty(s.getY())) {

						column = table.getColumn(s.getY());
					}

					if (activePart == GraphPart.AXIS_Z
							&& !Strings.isNullOrEmpty(s.getZ())) {

						column = table.getColumn(s.getZ());
					}

					if (column != null) {

						builder.add(new AxisRangeOverlayShell.ColumnContribution(s.getProperties_2().getName(), view,
								column));
					}
					
					referenceManager.dispose();
				}
				else {
					referenceManager.dispose();
				}					
			}
			
			return builder.build();
		}
		catch (BlockNotFoundException e) {
			
			ErrorReport.report(e);
			// A missing table manager gives an empty column list, after the error is reported.
			return ImmutableList.of();
		}
	}
}
