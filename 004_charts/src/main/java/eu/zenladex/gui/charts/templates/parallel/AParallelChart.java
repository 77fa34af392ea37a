/*
 * Parallel-coordinates chart template that keeps an ordered list of table axes and binds them to a
 * ParallelGraph fed from a table view. createGraph builds the graph, and configureGraph wires its
 * content, selection and graph providers. It then listens to a table reference manager: switching
 * tables rebuilds every axis, while column additions, removals and renames adjust the axes one by
 * one. Changes to the axis list go through the add, remove and move methods or read, each of which
 * fires an "axis" property change with before and after lists. write and read persist the table
 * graph section plus the axes, and getViewsRef exposes the referenced view as a live set.
 */
package eu.zenladex.gui.charts.templates.parallel;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.charts.internal.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.Chart2D;
import eu.zenladex.gui.charts.templates.IChartWithAxis;
import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.ITableSelectionListener;
import eu.zenladex.gui.charts.templates.ITableSelectionObservable;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.charts.templates.utils.TableReferenceManager;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.IGraphViewer;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.parallel.ParallelAxis;
import eu.zenladex.gui.plot.parallel.ParallelGraph;
import eu.zenladex.gui.plot.parallel.ParallelGraphProperties;
import eu.zenladex.gui.plot.parallel.ParallelLeftClickSupport;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * parallel graph
 */
@SuppressWarnings("restriction")
public abstract class AParallelChart extends Chart2D implements IChartWithAxis<ParallelTableAxis, ParallelTableGraph> {

	/**
	 * Order of this list is the left-to-right axis order; it is exposed read-only by getAxis and
	 * changed only through the methods below.
	 */
	private final List<ParallelTableAxis> axis = Lists.newArrayList();
	/**
	 * Holds the table reference; the reference managers and graph providers created below all read
	 * from this one instance.
	 */
	private final ParallelTableGraph tableGraph = new ParallelTableGraph();
	protected final ParallelGraphProperties properties = new ParallelGraphProperties();

	public AParallelChart() {
		properties.setBorderStyle(LineStyle.NONE);
		// configure graph properties
		final int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
		// The radius is read from the plugin preference store once, at construction, so later
		// preference changes do not reach an existing chart.
		properties.getTooltip().setRadiusArea(radius);
	}
	
	@Override
	protected void manageLeftClick(IGraph graph) {
		// The cast holds because createGraph always builds a ParallelGraph for this chart.
		ParallelGraph<?,?> graphFigure = (ParallelGraph<?,?>) graph;
		// enable default listener for left click support
		@SuppressWarnings({ "unused", "rawtypes", "unchecked" }) 
		ParallelLeftClickSupport leftClickSupport = new ParallelLeftClickSupport(graph.getCanvas(), (ParallelGraph)graphFigure, synchRef.getSynchLockedRef(graphFigure)) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see eu.zenladex.gui.plot.parallel.ParallelLeftClickSupport#createShell(eu.zenladex.gui.plot.parallel.ParallelAxis)
			 */
			@Override
			protected OverlayShell createShell(ParallelAxis<?,?> activeAxis) {
				return new AxisRangeOverlayShell(activeAxis.getLabel(), AParallelChart.this.getAxisContribution(activeAxis));
			}
		};
	}

	/**
	 * Get table column data for the axis range panel
	 * @param activeAxis the axis whose range panel is shown
	 * @return the column contributions, empty if none is available
	 */
	private ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(ParallelAxis<?, ?> activeAxis) {
		// Any failure, including a missing table manager block, is reported and yields an empty
		// contribution list instead of propagating.
		try {
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			
			// search corresponding table axis object
			ParallelTableAxis tableAxis = Iterables.find(axis, aa -> aa.getProperties() == activeAxis.getProperties(), null);

			// A temporary reference manager resolves the current table and view and is closed
			// right away, so it does not stay subscribed.
			TableReferenceManager referenceManager = new TableReferenceManager(tableManager, tableGraph);
			ITable table = referenceManager.getTable();
			IView view = referenceManager.getView();
			referenceManager.close();

			if (table == null || view == null) return ImmutableList.of();
			// The column is looked up only when the axis has a non-empty column name; otherwise
			// the result is empty.
			IColumn<?> column = !Strings.isNullOrEmpty(tableAxis.getColumnName()) ?
					table.getColumn(tableAxis.getColumnName()) : null;
			if (column == null) return ImmutableList.of();
			// At most one contribution is produced, labeled with the axis display name rather than
			// the column name.
			return ImmutableList.of(
					new AxisRangeOverlayShell.ColumnContribution(tableAxis.getProperties().getAxisName(), view, column)
					);
		} catch (Exception e) {
			ErrorReport.report(e);
			return ImmutableList.of();
		}
	}

	@Override
	protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(GraphPart activePart) {
		// This part-based lookup yields null; range panels for this chart are fed per axis by the
		// private overload above.
		return null;
	}

	@Override
	public ParallelTableGraph getTableGraph() {
		return tableGraph;
	}

	@Override
	public ParallelGraphProperties getProperties() {
		return properties;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class<ParallelChartPropertyEditor> getEditorType() {
		return ParallelChartPropertyEditor.class;
	}

	@Override
	public List<ParallelTableAxis> getAxis() {
		// Callers get a read-only view so that every list change goes through a method that fires
		// the "axis" event.
		return Collections.unmodifiableList(axis);
	}

	@Override
	public ParallelTableAxis createAxis() {
		// The new axis is not yet in the list; callers must pass it to addAxis.
		ParallelTableAxis newAxis = new ParallelTableAxis();
		return newAxis;
	}

	@Override
	public void addAxis(ParallelTableAxis tableAxis) {
		// Immutable snapshots before and after give listeners two distinct lists to compare;
		// passing the live list twice would make old and new equal.
		ImmutableList<ParallelTableAxis> before = ImmutableList.copyOf(axis);
		axis.add(tableAxis);
		firePropertyChange("axis", before, ImmutableList.copyOf(axis));
	}

	@Override
	public void removeAxis(ParallelTableAxis tableAxis) {
		ImmutableList<ParallelTableAxis> before = ImmutableList.copyOf(axis);
		// The column name is cleared before removal, so the detached axis no longer refers to any
		// column.
		tableAxis.setColumnName(null);
		// If the axis is not in the list, nothing is removed but the event is still fired with
		// equal lists.
		axis.remove(tableAxis);
		firePropertyChange("axis", before, ImmutableList.copyOf(axis));
	}

	@Override
	public void moveAxisUp(ParallelTableAxis tableAxis) {
		final int idx = axis.indexOf(tableAxis);
		// idx > 0 rejects both the first axis and an absent one (-1), and no event fires then.
		// Example: [a,b,c] moving c gives idx 2, remove, insert at 1, result [a,c,b].
		if (idx > 0) {
			ImmutableList<ParallelTableAxis> before = ImmutableList.copyOf(axis);
			axis.remove(idx);
			axis.add(idx-1, tableAxis);
			firePropertyChange("axis", before, ImmutableList.copyOf(axis));
		}
	}

	@Override
	public void moveAxisDown(ParallelTableAxis tableAxis) {
		final int idx = axis.indexOf(tableAxis);
		// Rejects an absent axis and the last one. Example: [a,b,c] moving a gives idx 0, remove,
		// insert at 1, result [b,a,c].
		if (idx >= 0 && idx < axis.size()-1) {
			ImmutableList<ParallelTableAxis> before = ImmutableList.copyOf(axis);
			axis.remove(idx);
			axis.add(idx+1, tableAxis);
			firePropertyChange("axis", before, ImmutableList.copyOf(axis));
		}
	}

	protected void configureGraph(final ParallelGraph<IView, Row> graph) {
		try {
			// If no table manager block exists, the error is reported and the graph is returned
			// unconfigured.
			final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			// ===== AXIS GRAPH PROVIDER =====

			final ParallelTableGraphProvider tableGraphProvider = new ParallelTableGraphProvider(tableGraph, properties);

			// The callback is handed each table axis with its parallel axis; every axis provider
			// wraps the same shared graph provider.
			AxisManager.setup(tableManager, this, graph, new AxisManager.Configure() {
				@SuppressWarnings({"unchecked", "rawtypes"})
				@Override
				public void configure(ParallelTableAxis tableAxis, ParallelAxis parallelAxis) {
					ParallelAxis<IView, Row> axis = (ParallelAxis) parallelAxis;
					axis.setGraphProvider(new ParallelTableAxisGraphProvider(tableAxis, tableGraph, tableGraphProvider));
				}
			});

			// Tracks the table referenced by tableGraph and notifies the listeners registered
			// below.
			final ParallelTableReferenceManager inputManager = new ParallelTableReferenceManager(tableManager, tableGraph);

			graph.setContentProvider(TableContentProvider.s);
			// Selection state comes from synchRef, selectedRows and highlightedRows inherited from
			// Chart2D, so selections are shared with other views of that state.
			graph.setSelectionProvider(new TableSelectionProvider(synchRef, selectedRows, highlightedRows));
			graph.setGraphProvider(tableGraphProvider);

			graph.setInput(inputManager.getView());
			// The input manager is disposed together with the graph, which ends its notifications.
			graph.addElementToDispose(inputManager);

			inputManager.addTableReferenceListener(new ITableReferenceListener() {
				@Override
				public void tableChanged() {
					IView view = inputManager.getView();
					// Axes are rebuilt only while the graph is alive, but the input is set in
					// either case.
					if (!graph.isDisposed()) {
						resetAxis(view);
					}
					graph.setInput(view);
				}

				private void resetAxis(IView view) {
					// remove current axis
					for (ParallelTableAxis tableAxis : ImmutableList.copyOf(axis)) {
						AParallelChart.this.removeAxis(tableAxis);
					}
					// reset axis for existing column in the view
					if (view != null) {
						// One axis per view column in view order. Each addAxis fires before the
						// column name is set, so listeners first see the axis without a column.
						// Example: columns x,y give axes x,y.
						for (IColumn<?> column : view.getColumns()) {
							// create a new axis
							ParallelTableAxis newAxis = AParallelChart.this.createAxis();
							// add axis
							AParallelChart.this.addAxis(newAxis);
							// initialize axis
							String columnName = column.getName();
							newAxis.setColumnName(columnName);
							newAxis.getProperties().setAxisName(columnName);
						}
					}
				}

			});

			inputManager.addTableContentListener(new IParallelTableContentListener() {

				@Override
				public void tableContentUpdated() {
					// Content updates leave the axes as they are and only redraw.
					graph.refresh();
				}

				@Override
				public void tableColumnRemoved() {
					IView view = inputManager.getView();
					checkAxisToRemove(view);
					graph.refresh();
				}

				@Override
				public void tableColumnAdded() {
					IView view = inputManager.getView();
					checkAxisToAdd(view);
					graph.refresh();
				}

				@Override
				public void tableColumnRenamed(String newName) {
					IView view = inputManager.getView();
					checkAxisToRename(view, newName);
					graph.refresh();
				}

				// An axis survives only if its column name equals some view column name; an axis
				// with a null name is always removed. Example: axes x,y,z with view columns x,z
				// removes y.
				private void checkAxisToRemove(IView view) {
					if (view != null) {
						// get all column in view
						List<IColumn<?>> columnsList = view.getColumns();

						// for each axis in graph
						for (ParallelTableAxis tableAxis : ImmutableList.copyOf(axis)) {
							// get column name
							String column = tableAxis.getColumnName();
							// check if column is still present in current view
							boolean stillPresent = false;
							for (IColumn<?> curr : columnsList) {
								if (curr.getName().equals(column)) {
									stillPresent = true;
									break;
								}
							}
							// axis must be removed because column no longer exists in view
							if (!stillPresent) {
								AParallelChart.this.removeAxis(tableAxis);
							}
						}
					}
				}

				// Any axis whose column name is missing from the view gets newName; if several are
				// stale they all get it. Only the column name changes, so the axis label keeps the
				// old name. Example: column y renamed w turns axis y's column into w, label still
				// y.
				private void checkAxisToRename(IView view, String newName) {
					if (view != null) {
						// get all column in view
						List<IColumn<?>> columnsList = view.getColumns();

						// for each axis in graph
						for (ParallelTableAxis tableAxis : ImmutableList.copyOf(axis)) {
							// get column name
							String column = tableAxis.getColumnName();
							// check if column name is still present in current view
							boolean nameStillPresent = false;
							for (IColumn<?> curr : columnsList) {
								if (curr.getName().equals(column)) {
									nameStillPresent = true;
									break;
								}
							}
							// axis must be renamed because column name has changed in view
							if (!nameStillPresent) {
								tableAxis.setColumnName(newName);
							}
						}
					}
				}

				private void checkAxisToAdd(IView view) {
					if (view != null) {
						// get all column in view
						List<IColumn<?>> columnsList = view.getColumns();

						// for each column
						for (IColumn<?> col : columnsList) {
							// check if axis exists for columns
							boolean alreadyPresent = false;
							// Iterating the live list is fine here because addAxis runs only after
							// this inner loop ends; axes added for earlier columns are also
							// checked for later ones.
							for (ParallelTableAxis tableAxis : axis) {
								// get column
								String columnName = tableAxis.getColumnName();
								// compare with column name
								if (col.getName().equals(columnName)) {
									alreadyPresent = true;
									break;
								}
							}

							// if not already present, create
							if (!alreadyPresent) {
								// create a new axis
								ParallelTableAxis newAxis = AParallelChart.this.createAxis();
								// add axis
								AParallelChart.this.addAxis(newAxis);
								// initialize axis
								String columnName = col.getName();
								newAxis.setColumnName(columnName);
								newAxis.getProperties().setAxisName(columnName);
							}
						}
					}
				}

			});

			// refresh the graph when its providers report table or selection changes
			final ITableReferenceListener graphChangeObserver = new ITableReferenceListener() {
				/*
				 * (non-Javadoc)
				 * 
				 * @see eu.zenladex.gui.charts.templates.ITableReferenceListener#tableChanged()
				 */
				@Override
				public void tableChanged() {
					graph.refresh();
				}
			};
			final ITableSelectionListener selectionChangeObserver = 
					new ITableSelectionListener() {
				/*
				 * (non-Javadoc)
				 * 
				 * @see eu.zenladex.gui.charts.templates.ITableSelectionListener#selectionChanged()
				 */
				@Override
				public void selectionChanged() {
					// Selection changes call refresh(false), while table changes use the plain
					// refresh().
					graph.refresh(false);
				}
			};
			// The providers are read back from the graph, and each observer is attached only to
			// the providers that implement the matching observable interface.
			final IContentProvider<?,?> contentProvider = ((IGraphViewer) graph).getContentProvider();
			final IGraphProvider<?,?> graphProvider = ((IGraphViewer) graph).getGraphProvider();
			final ISelectionProvider<?,?> selectionProvider = ((IGraphViewer) graph).getSelectionProvider();
			if (contentProvider instanceof ITableReferenceObservable) {
				((ITableReferenceObservable) contentProvider).addTableReferenceListener(graphChangeObserver);
			}
			if (graphProvider instanceof ITableReferenceObservable) {
				((ITableReferenceObservable) graphProvider).addTableReferenceListener(graphChangeObserver);
			}
			if (selectionProvider instanceof ITableSelectionObservable) {
				((ITableSelectionObservable) selectionProvider).addTableSelectionListener(selectionChangeObserver);
			}
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		} 
	}

	@Override
	public GraphFigure createGraph(Composite parent) {
		// The graph shares this chart's properties object, so edits to the properties reach the
		// graph.
		ParallelGraph<IView, Row> graph = new ParallelGraph<IView, Row>(parent, properties);
		graph.setFont(parent.getFont());
		// Configuration runs after the font is set and before the graph is handed to the caller.
		configureGraph(graph);
		return graph;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Map<String, IAction> createActions(final IGraph graph, final ECommandService commandService, final EHandlerService handlerService) {
		// Base actions are extended with parallel-specific ones; their keys are the names used by
		// registerToolbarInner and registerRightClick.
		final Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);
		final ParallelGraph<?,?> parallelGraph = (ParallelGraph<?,?>) graph;
		// The tooltip action gets this graph's synch-locked reference, while the selection action
		// below gets its synch-enabled reference.
		ParallelUtils.createTooltipAction(actions, parallelGraph, synchRef.getSynchLockedRef(graph));
		ParallelUtils.createZoomActions(actions, parallelGraph);
		ParallelUtils.createRangeActions(actions, parallelGraph, this);
		ParallelUtils.createSelectionAction(actions, parallelGraph, synchRef.getSynchEnabledRef(graph));
		return actions;
	}

	@Override
	protected void registerToolbar(final IGraph graph, final ToolBarManager toolbarMgr, final Map<String, IAction> actions) {
		super.registerToolbar(graph, toolbarMgr, actions);
		toolbarMgr.add(new Separator());
		registerToolbarInner(toolbarMgr, actions);
	}

	/**
	 * Buttons are added in this order after the separator placed by registerToolbar.
	 */
	protected void registerToolbarInner(final ToolBarManager toolbarMgr, final Map<String, IAction> actions) {
		addAction(toolbarMgr, actions, "tooltip");
		addAction(toolbarMgr, actions, "rangeAuto");
		addAction(toolbarMgr, actions, "zoomAuto");
		addAction(toolbarMgr, actions, "zoomPan");
		addAction(toolbarMgr, actions, "zoomRange");
		addAction(toolbarMgr, actions, "zoomIn");
		addAction(toolbarMgr, actions, "zoomOut");
		addAction(toolbarMgr, actions, "zoomFit");
		addAction(toolbarMgr, actions, "zoomBack");
	}

	@Override
	protected void registerRightClick(final GraphFigure figure, final GraphPart part, final IMenuManager menuMgr, final Map<String, IAction> actions) {
		super.registerRightClick(figure, part, menuMgr, actions);
		// Only the fit zoom is offered in the right-click menu for a part.
		addAction(menuMgr, actions, "zoomFit", part);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.templates.Chart2D#write(eu.zenladex.utils.serialize.ICmdPacker)
	 */
	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		// Order is base data, then the tableGraph section, then one "axis" entry per axis in list
		// order; read consumes them in the same sequence.
		super.write(writer);
		ChartUtils.write(writer.addSection("tableGraph"), getTableGraph());
		for (ParallelTableAxis tableAxis : axis) { 
			writer.add("axis", tableAxis);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.templates.Chart2D#read(eu.zenladex.utils.serialize.ICmdUnpacker)
	 */
	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		try {
			// A missing or unreadable tableGraph section is only logged when debugging is enabled,
			// and the axes are still read.
			ChartUtils.read(reader.getSection("tableGraph"), getTableGraph());
		} catch (SerializeException e) {
			if (Debug.isEnabled()) Debug.log(e.getMessage());
		}

		ImmutableList<ParallelTableAxis> before = ImmutableList.copyOf(axis);
		// The list is replaced wholesale; the event then passes the live list, not a copy, as the
		// new value.
		axis.clear();
		Iterable<ParallelTableAxis> readAxis = reader.getObjects("axis");
		Iterables.addAll(axis, readAxis);
		firePropertyChange("axis", before, axis);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.graphEditors.templates.IViewGraph#getViewsRef(eu.zenladex.utils.IDisposableChain)
	 */
	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {
		try {
			final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			// The reference starts empty; the listener keeps it in step with table switches until
			// the chain disposes the reference manager.
			final ObjectReference<ImmutableSet<IView>> viewsRef = new ObjectReference<ImmutableSet<IView>>(ImmutableSet.<IView>of());
			final TableReferenceManager refManager = new TableReferenceManager(tableManager, getTableGraph());
			chain.addElementToDispose(refManager);
			refManager.addTableReferenceListener(() -> {
				final IView changedView = refManager.getView();
				viewsRef.setValue(changedView != null ? ImmutableSet.of(changedView) : ImmutableSet.<IView>of());
			});
			final IView view = refManager.getView();
			// The initial value is set after the listener is registered, so the current view is
			// captured even with no change event.
			viewsRef.setValue(view != null ? ImmutableSet.of(view) : ImmutableSet.<IView>of());
			return viewsRef;
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			// Without a table manager the shared EMPTY reference is returned and no reference
			// manager is created.
			return EMPTY;
		}
	}

}
