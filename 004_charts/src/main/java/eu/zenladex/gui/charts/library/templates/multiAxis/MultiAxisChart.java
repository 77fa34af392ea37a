/*
 * Draws one axis per table column that is neither text nor boolean, and keeps an ordered list of
 * table axes in step with the view that a reference manager points to. Chart-level listeners set
 * up in the constructor rebuild, extend or prune that list when the referenced view or its columns
 * change. Each change fires an "axis" property change with before and after snapshots. createGraph
 * builds a MultiAxisGraph, wires its content, selection and graph providers, and puts the removal
 * of its per-graph listeners on the graph's own dispose chain, while chart-level registrations go
 * on the chart's chain, which dispose releases.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.ITableSelectionListener;
import eu.zenladex.gui.charts.library.ITableSelectionObservable;
import eu.zenladex.gui.charts.library.templates.Chart2D;
import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.charts.library.utils.TableContentProvider;
import eu.zenladex.gui.charts.library.utils.TableReferenceManager;
import eu.zenladex.gui.charts.library.utils.TableSelectionProvider;
import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.IGraphViewer;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraph;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraphProperties;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisLeftClickSupport;
import eu.zenladex.gui.plot.templates.multiAxis.SingleAxis;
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
import java.util.stream.Collectors;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class MultiAxisChart.
 */
public class MultiAxisChart extends Chart2D implements IChartWithAxis<SingleTableAxis, MultiAxisTableGraph> {

  /**
   * Package-visible name and version for this chart type; the name is a fixed string, so it does
   * not follow the Java class if that is renamed or moved.
   */
  static final String serializedClassName = "eu.zenladex.gui.charts.template.MultiAxis";
  static final int serializedVersion = 1;

  // Elements
  /** The axis. */
  private final List<SingleTableAxis> axis = Lists.newArrayList();

  /** The properties. */
  protected final MultiAxisGraphProperties properties;

  /**
   * Collects the reference manager, the chart-level listener removals and the graph provider's
   * registrations, so that one dispose call releases them all.
   */
  private final IDisposableChain disposableChain;
  // Graph
  /** Graph. */
  private final MultiAxisTableGraph tableGraph;

  /**
   * Last view seen by updateActiveView, compared by identity to detect a switch; it is null until
   * a view is linked, and volatile so writes made on one thread are seen by others.
   */
  private volatile IView activeView;

  private final ITableReferenceListener referenceViewListener;
  /**
   * Chart-level column listener that keeps the axis list matched to the view's columns even when
   * no graph is open; content updates are left to the graph-level listener.
   */
  final IMultiAxisTableContentListener contentViewListener;

  /** Db linking manager. */
  private MultiAxisTableReferenceManager tableGraphReferenceManager;

  /** The table graph provider. */
  private final MultiAxisTableGraphProvider tableGraphProvider;

  /**
   * Function executed when the active (linked or not) table is changed. It
   * refreshes the model of the graph
   */
  private void updateActiveView() {
    // The view is read fresh from the manager on every call, not taken from any listener argument.
    final IView newView = this.tableGraphReferenceManager.getView();

    // The same view instance means nothing changed, so providers and tooltips are left untouched.
    if (this.activeView != newView) {
      // While a graph is hooked, its own reference listener in configureGraph resets axes and sets
      // the input, so providers are fed here only when no graph exists.
      if (!this.tableGraphProvider.isGraphHooked()) {
        // Losing a view (non-null to null) clears every axis; resetAxis with null only removes and
        // adds nothing.
        if (this.activeView != null && newView == null) {
          this.resetAxis(newView);
        }
        this.tableGraphProvider.inputChanged(this.activeView, newView);
        for (final SingleTableAxis a : this.axis) {
          a.getTableGraphProvider().inputChanged(this.activeView, newView);
        }
      }
      // Tooltips follow the new view whether or not a graph is hooked.
      this.tableGraphProvider.updateToolTips(newView);
      // Stored last, so the next call compares against this view.
      this.activeView = newView;
    }
  }

  /**
   * Instantiates a new multi axis chart.
   */
  public MultiAxisChart() {
    this.properties = new MultiAxisGraphProperties();
    this.properties.setBorderStyle(LineStyle.NONE);

    // The tooltip's radius area comes from the plugin preference store rather than from serialized
    // properties.
    final int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
    this.properties.getTooltip().setRadiusArea(radius);

    // Created first, because the manager, listeners and graph provider below all register into it.
    this.disposableChain = IDisposableChain.newInstance();

    // Graph and manager
    this.tableGraph = new MultiAxisTableGraph();

    // Connecting to the database: manager + listeners
    this.activeView = null;

    this.referenceViewListener = () -> {
      this.updateActiveView();
    };

    // Column changes are handled here even without a graph; content updates are ignored because
    // each graph refreshes itself through its own listener.
    this.contentViewListener = new IMultiAxisTableContentListener() {

      @Override
      public void tableContentUpdated() { /* unused */}

      @Override
      public void tableColumnRemoved() {
        // The current view is fetched from the manager at call time instead of using the cached
        // activeView.
        final IView view = MultiAxisChart.this.tableGraphReferenceManager.getView();
        MultiAxisChart.this.checkAxisToRemove(view);
      }

      @Override
      public void tableColumnAdded() {
        final IView view = MultiAxisChart.this.tableGraphReferenceManager.getView();
        MultiAxisChart.this.checkAxisToAdd(view);
      }
    };
    // If the table manager block cannot be found, the error is reported and construction
    // continues.
    try {
      final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
      this.tableGraphReferenceManager = new MultiAxisTableReferenceManager(tableManager, this.tableGraph);
      // The manager itself is closed when the chain is disposed.
      this.disposableChain.addElementToDispose(this.tableGraphReferenceManager);
      this.tableGraphReferenceManager.addTableReferenceListener(this.referenceViewListener);
      // Each listener registration is paired with a queued removal, so dispose detaches the chart
      // from the manager.
      this.disposableChain.addElementToDispose(() -> this.tableGraphReferenceManager.removeTableReferenceListener(this.referenceViewListener));
      this.tableGraphReferenceManager.addTableContentListener(this.contentViewListener);
      this.disposableChain.addElementToDispose(() -> this.tableGraphReferenceManager.removeTableContentListener(this.contentViewListener));
    }
    catch (final BlockNotFoundException e) {
      ErrorReport.report(e);
    }
    // Shares the chart's dispose chain, so its registrations are released with the chart.
    this.tableGraphProvider = new MultiAxisTableGraphProvider(this.tableGraph, this.disposableChain);
    this.tableGraphReferenceManager.addTableReferenceListener(this.referenceViewListener);
    this.disposableChain.addElementToDispose(() -> this.tableGraphReferenceManager.removeTableReferenceListener(this.referenceViewListener));
    // Subscribes this chart to the inherited markDirtyManager.
    this.markDirtyManager.subscribe(this);
  }

  @Override
  public eu.zenladex.gui.charts.ImgIChart getImage() {
    return eu.zenladex.gui.charts.ImgIChart.CHART_PARALLEL;
  }

  @Override
  protected java.lang.Class<? extends eu.zenladex.gui.charts.library.templates.AChartPropertyEditor> getEditorType() {
    return MultiAxisChartPropertyEditor.class;
  }

  @Override
  public MultiAxisGraphProperties getProperties() {
    return this.properties;
  }

  @Override
  public MultiAxisTableGraph getTableGraph() {
    return this.tableGraph;
  }

  /*
   * (non-Javadoc)
   * 
   * @see eu.zenladex.gui.charts.library.IChartWithAxis#getAxis()
   */
  @Override
  public List<SingleTableAxis> getAxis() {
    // Callers get a read-only view, so every change has to go through the methods that fire "axis"
    // events.
    return Collections.unmodifiableList(this.axis);
  }

  /*
   * (non-Javadoc)
   * 
   * @see eu.zenladex.gui.charts.library.IChartWithAxis#createAxis()
   */
  @Override
  public SingleTableAxis createAxis() {
    // The new axis is bound to the shared table graph and provider but not added to the list;
    // callers must call addAxis, as resetAxis and checkAxisToAdd do.
    final SingleTableAxis newAxis = new SingleTableAxis();
    newAxis.configure(this.tableGraph, this.tableGraphProvider);
    return newAxis;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * eu.zenladex.gui.charts.library.IChartWithAxis#addAxis(java.lang.Object)
   */
  @Override
  public void addAxis(final SingleTableAxis a) {
    // Snapshots before and after mutation give listeners two distinct immutable lists instead of
    // the live one.
    final ImmutableList<SingleTableAxis> before = ImmutableList.copyOf(this.axis);
    this.axis.add(a);

    this.firePropertyChange("axis", before, ImmutableList.copyOf(this.axis)); //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * eu.zenladex.gui.charts.library.IChartWithAxis#removeAxis(java.lang.Object)
   */
  @Override
  public void removeAxis(final SingleTableAxis a) {
    final ImmutableList<SingleTableAxis> before = ImmutableList.copyOf(this.axis);
    // The axis is detached from its column before leaving the list.
    a.setColumnName(null);
    // Removal uses equals; for an axis not in the list, the list is unchanged and
    // firePropertyChange still gets equal before and after lists.
    this.axis.remove(a);

    this.firePropertyChange("axis", before, ImmutableList.copyOf(this.axis)); //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see eu.zenladex.gui.charts.library.IChartWithAxis#moveAxisUp(java. lang.
   * Object)
   */
  @Override
  public void moveAxisUp(final SingleTableAxis a) {
    final int idx = this.axis.indexOf(a);
    // indexOf returns -1 for an absent axis, so this guard skips both the first position and
    // unknown axes. Example: [A,B,C] with C at 2 becomes [A,B] after removal, then [A,C,B].
    if (idx > 0) {
      final ImmutableList<SingleTableAxis> before = ImmutableList.copyOf(this.axis);
      this.axis.remove(idx);
      this.axis.add(idx - 1, a);

      this.firePropertyChange("axis", before, ImmutableList.copyOf(this.axis)); //$NON-NLS-1$
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see eu.zenladex.gui.charts.library.IChartWithAxis#moveAxisDown(java.
   * lang.Object)
   */
  @Override
  public void moveAxisDown(final SingleTableAxis a) {
    final int idx = this.axis.indexOf(a);
    // Skips absent axes and the last one. Example: [A,B,C] with A at 0 becomes [B,C] after
    // removal, and inserting at 1 gives [B,A,C].
    if (idx >= 0 && idx < this.axis.size() - 1) {
      final ImmutableList<SingleTableAxis> before = ImmutableList.copyOf(this.axis);
      this.axis.remove(idx);
      this.axis.add(idx + 1, a);

      this.firePropertyChange("axis", before, ImmutableList.copyOf(this.axis)); //$NON-NLS-1$
    }
  }

  /**
   * Configure graph.
   * 
   * @param graph
   *          the graph
   */
  protected void configureGraph(final MultiAxisGraph<IView, Row> graph) {
    // Axis setup is delegated to AxisManager with a per-axis callback that does nothing.
    AxisManager.setup(this, graph, new AxisManager.Configure<SingleTableAxis, SingleAxis<IView, Row>>() {

      @Override
      public void configure(final SingleTableAxis tableAxis, final SingleAxis axis) {
        /* unused */}
    });

    graph.setContentProvider(TableContentProvider.INSTANCE);
    // The selection provider shares the inherited sync reference and the selected and highlighted
    // row sets with the other views of this chart.
    graph.setSelectionProvider(new TableSelectionProvider(this.synchRef, this.selectedRows, this.highlightedRows));

    graph.setGraphProvider(this.tableGraphProvider);
    // Hooking happens before setInput; from then on updateActiveView no longer feeds inputs to the
    // providers.
    this.hookGraph(graph);

    // The initial input is the manager's current view, which may be null when nothing is linked.
    graph.setInput(this.tableGraphReferenceManager.getView());

    // Handlers
    final ITableReferenceListener viewReferenceListener = new ITableReferenceListener() {

      @Override
      public void tableChanged() {
        // Axes are rebuilt from the new view before the graph receives it as input, so the axis
        // list already matches its columns.
        final IView view = MultiAxisChart.this.tableGraphReferenceManager.getView();
        MultiAxisChart.this.resetAxis(view);
        graph.setInput(view);
      }

    };
    this.tableGraphReferenceManager.addTableReferenceListener(viewReferenceListener);
    // The removal is queued on the graph's chain, so closing this graph detaches only its own
    // listeners and leaves the chart-level ones in place.
    graph.addElementToDispose(() -> this.tableGraphReferenceManager.removeTableReferenceListener(viewReferenceListener));

    // Content updates redraw the graph; column additions and removals are left to the chart-level
    // listener.
    final IMultiAxisTableContentListener viewContentListener = new IMultiAxisTableContentListener() {
      @Override
      public void tableContentUpdated() {
        graph.refresh();
      }

      @Override
      public void tableColumnRemoved() { /* Unused */ }

      @Override
      public void tableColumnAdded() { /* Unused */ }
    };
    this.tableGraphReferenceManager.addTableContentListener(viewContentListener);
    graph.addElementToDispose(() -> this.tableGraphReferenceManager.removeTableContentListener(viewContentListener));

    final ITableReferenceListener graphChangeObserver = new ITableReferenceListener() {

      @Override
      public void tableChanged() {
        graph.refresh();
      }

    };

    // Selection changes call refresh(false), a different call from the plain refresh used for
    // content and reference changes.
    final ITableSelectionListener selectionChangeObserver = new ITableSelectionListener() {

      @Override
      public void selectionChanged() {
        graph.refresh(false);
      }

    };
    // The providers are read back from the graph, and only those that implement the observable
    // interfaces are subscribed, each with its removal queued on the graph's chain.
    final IContentProvider<?, ?> contentProvider = ((IGraphViewer<?, ?, ?>) graph).getContentProvider();
    final IGraphProvider<?, ?> graphProvider = ((IGraphViewer<?, ?, ?>) graph).getGraphProvider();
    final ISelectionProvider<?, ?> selectionProvider = ((IGraphViewer<?, ?, ?>) graph).getSelectionProvider();

    if (contentProvider instanceof ITableReferenceObservable) {
      final ITableReferenceObservable contentProviderObservable = (ITableReferenceObservable) contentProvider;
      contentProviderObservable.addTableReferenceListener(graphChangeObserver);
      graph.addElementToDispose(() -> contentProviderObservable.removeTableReferenceListener(graphChangeObserver));
    }

    if (graphProvider instanceof ITableReferenceObservable) {
      final ITableReferenceObservable graphProviderObservable = (ITableReferenceObservable) graphProvider;
      graphProviderObservable.addTableReferenceListener(graphChangeObserver);
      graph.addElementToDispose(() -> graphProviderObservable.removeTableReferenceListener(graphChangeObserver));
    }

    if (selectionProvider instanceof ITableSelectionObservable) {
      final ITableSelectionObservable selectionProviderObservable = (ITableSelectionObservable) selectionProvider;
      selectionProviderObservable.addTableSelectionListener(selectionChangeObserver);
      graph.addElementToDispose(() -> selectionProviderObservable.removeTableSelectionListener(selectionChangeObserver));
    }
  }

  /**
   * After hooking, the provider and every axis provider are told the input went from the active
   * view to none; the graph then gets its real input through setInput. The unhook is queued on the
   * graph's chain.
   */
  private void hookGraph(final MultiAxisGraph<IView, Row> graph) {
    this.tableGraphProvider.hook(graph);
    this.tableGraphProvider.inputChanged(this.activeView, null);
    for (final SingleTableAxis a : this.axis) {
      a.getTableGraphProvider().inputChanged(this.activeView, null);
    }
    graph.addElementToDispose(() -> this.tableGraphProvider.unhook(graph));
  }

  @Override
  public GraphFigure createGraph(final Composite parent) {
    final MultiAxisGraph<IView, Row> graph = new MultiAxisGraph<>(parent, this.properties);
    graph.setFont(parent.getFont());
    this.configureGraph(graph);
    return graph;
  }

  @Override
  protected java.util.Map<java.lang.String, org.eclipse.jface.action.IAction> createActions(final IGraph graph, final ECommandService commandService,
      final EHandlerService handlerService) {
    final java.util.Map<java.lang.String, org.eclipse.jface.action.IAction> actions = super.createActions(graph, commandService, handlerService);
    // The graph passed in must be a MultiAxisGraph, otherwise the cast throws ClassCastException.
    final MultiAxisGraph<?, ?> parallelGraph = (MultiAxisGraph<?, ?>) graph;

    // The tooltip action gets the sync lock reference, while the selection action below gets the
    // sync enabled reference for the same graph.
    MultiAxisUtils.createTooltipAction(actions, parallelGraph, this.synchRef.getSynchLockedRef(graph));
    MultiAxisUtils.createZoomActions(actions, parallelGraph);
    MultiAxisUtils.createRangeActions(actions, parallelGraph, this);

    MultiAxisUtils.createSelectionAction(actions, parallelGraph, this.synchRef.getSynchEnabledRef(graph));

    return actions;
  }

  @Override
  protected void registerToolbar(final IGraph graph, final ToolBarManager toolbarMgr, final java.util.Map<java.lang.String, org.eclipse.jface.action.IAction> actions) {
    super.registerToolbar(graph, toolbarMgr, actions);

    toolbarMgr.add(new Separator());

    this.registerToolbarInner(toolbarMgr, actions);
  }

  /**
   * Register toolbar inner.
   * 
   * @param toolbarMgr
   *          the toolbar mgr
   * @param actions
   *          the actions
   */
  protected void registerToolbarInner(final ToolBarManager toolbarMgr, final java.util.Map<java.lang.String, org.eclipse.jface.action.IAction> actions) {
    // These keys refer to actions that MultiAxisUtils put into the map in createActions.
    this.addAction(toolbarMgr, actions, "tooltip");

    this.addAction(toolbarMgr, actions, "rangeAuto");

    this.addAction(toolbarMgr, actions, "zoomAuto");
    this.addAction(toolbarMgr, actions, "zoomPan");
    this.addAction(toolbarMgr, actions, "zoomRange");
    this.addAction(toolbarMgr, actions, "zoomIn");
    this.addAction(toolbarMgr, actions, "zoomOut");
    this.addAction(toolbarMgr, actions, "zoomFit");
    this.addAction(toolbarMgr, actions, "zoomBack");
  }

  @Override
  protected void registerRightClick(final GraphFigure figure, final GraphPart part, final IMenuManager menuMgr, final java.util.Map<java.lang.String, org.eclipse.jface.action.IAction> actions) {
    super.registerRightClick(figure, part, menuMgr, actions);

    // The context menu adds only zoom-to-fit on top of the base entries.
    this.addAction(menuMgr, actions, "zoomFit", part);
  }

  @Override
  protected void manageLeftClick(final IGraph graph) {
    final MultiAxisGraph<?, ?> graphFigure = (MultiAxisGraph<?, ?>) graph;
    // The anonymous subclass makes the click overlay show the clicked axis label with the column
    // contribution of the matching table axis.
    new MultiAxisLeftClickSupport(graph.getCanvas(), (MultiAxisGraph<?, ?>) graphFigure, this.synchRef.getSynchLockedRef(graphFigure)) {

      protected OverlayShell createShell(final SingleAxis<?, ?> activeAxis) {
        return new AxisRangeOverlayShell(activeAxis.getLabel(), MultiAxisChart.this.getAxisContribution(activeAxis));
      }
    };
  }

  /**
   * The table axis is matched by identity of its properties object with the clicked axis. A
   * short-lived reference manager is opened only to read the table and view, and is closed at
   * once.
   */
  private ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(final SingleAxis<?, ?> activeAxis) {
    try {
      final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
      // the table axis sharing its properties with the clicked axis
      final SingleTableAxis a = Iterables.find(this.axis, candidate -> candidate.getProperties() == activeAxis.getProperties(), null);
      final TableReferenceManager referenceManager = new TableReferenceManager(tableManager, this.tableGraph);
      final ITable table = referenceManager.getTable();
      final IView view = referenceManager.getView();
      referenceManager.close();

      // With no linked table or view there is nothing to contribute, so an empty list is returned.
      if (table == null || view == null) {
        return ImmutableList.of();
      }

      // A null or empty column name yields no column, and so an empty list.
      final IColumn<?> column = !Strings.isNullOrEmpty(a.getColumnName()) ? table.getColumn(a.getColumnName()) : null;

      if (column == null) {
        return ImmutableList.of();
      }
      return ImmutableList.of(new AxisRangeOverlayShell.ColumnContribution(a.getProperties().getAxisName(), view, column));
    }
    catch (final Exception e) {
      ErrorReport.report(e);
    }
    return ImmutableList.of();
  }

  @Override
  protected ImmutableList<AxisRangeOverlayShell.ColumnContribution> getAxisContribution(final GraphPart activePart) {
    return null;
  }

  @Override
  public void write(final ICmdPacker writer) throws SerializeException {
    // The table graph section is written after the base state, then every axis is written under
    // the repeated "axis" key in list order, which read restores.
    super.write(writer);

    ChartUtils.write(writer.addSection("tableGraph"), this.getTableGraph());

    for (final SingleTableAxis a : this.axis) {
      writer.add("axis", a);
    }
  }

  @Override
  public void read(final ICmdUnpacker reader) throws SerializeException {
    super.read(reader);

    // The list is cleared and refilled from the stored "axis" entries. Each axis is then bound to
    // this chart's table graph and provider, since deserialized axes come without that binding.
    final ImmutableList<SingleTableAxis> before = ImmutableList.copyOf(this.axis);
    this.axis.clear();

    final Iterable<SingleTableAxis> readAxis = reader.getObjects("axis");
    Iterables.addAll(this.axis, readAxis);
    for (final SingleTableAxis a : this.axis) {
      a.configure(this.tableGraph, this.tableGraphProvider);
    }

    this.firePropertyChange("axis", before, this.axis);

    // A failure to read the table graph section is only logged when debugging is enabled, and the
    // table graph keeps its current settings.
    try {
      ChartUtils.read(reader.getSection("tableGraph"), this.getTableGraph());
    }
    catch (final SerializeException e) {
      if (Debug.isEnabled()) {
        Debug.log(e.getMessage());
      }
    }
  }

  @Override
  public IObjectReference<ImmutableSet<IView>> getViewsRef(final IDisposableChain chain) {
    // Opens a separate reference manager whose life is tied to the caller's chain. The returned
    // reference holds zero or one view and is updated on every table reference change.
    try {
      final ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);

      final ObjectReference<ImmutableSet<IView>> viewsRef = new ObjectReference<>(ImmutableSet.of());

      final TableReferenceManager refManager = new TableReferenceManager(tableManager, this.getTableGraph());
      chain.addElementToDispose(refManager);
      refManager.addTableReferenceListener(() -> {
        final IView currentView = refManager.getView();

        viewsRef.setValue(currentView != null ? ImmutableSet.of(currentView) : ImmutableSet.<IView>of());
      });

      final IView view = refManager.getView();

      // The initial value is set after the listener is registered, so a view is already present
      // before any change arrives.
      viewsRef.setValue(view != null ? ImmutableSet.of(view) : ImmutableSet.<IView>of());

      return viewsRef;
    }
    catch (final BlockNotFoundException e) {
      ErrorReport.report(e);
      // On a missing table manager block, the inherited EMPTY reference is returned.
      return EMPTY;
    }
  }

  @Override
  public void dispose() {
    // Releases only the chart-level registrations; graph-level listeners go with each graph's own
    // chain.
    this.disposableChain.dispose();
  }

  private void resetAxis(final IView view) {
    // disposing all of the axis
    for (final SingleTableAxis a : ImmutableList.copyOf(this.axis)) {
      this.removeAxis(a);
      a.dispose();
    }

    if (view != null) {
      // Only columns whose kind is neither String nor Boolean get an axis. Example: columns name
      // (String), age (Integer) and active (Boolean) yield a single axis "age".
      final List<IColumn<?>> columns = view.getColumns().stream().filter(col -> col.getKind() != String.class && col.getKind() != Boolean.class).collect(Collectors.toList());
      for (final IColumn<?> column : columns) {
        final SingleTableAxis tableAxis = this.createAxis();
        // The axis is added first and then bound to its column, and its displayed name is set to
        // the column name.
        this.addAxis(tableAxis);
        final String columnName = column.getName();
        tableAxis.setColumnName(columnName);
        tableAxis.getProperties().setAxisName(columnName);
      }
    }
  }

  /**
   * Each axis's column name is checked against every column of the view, text and boolean ones
   * included; an axis whose name matches none, including one with a null name, is removed and
   * disposed.
   */
  private void checkAxisToRemove(final IView view) {
    if (view != null) {
      final List<IColumn<?>> columnsList = view.getColumns();
      for (final SingleTableAxis a : ImmutableList.copyOf(this.axis)) {
        final String column = a.getColumnName();
        boolean stillPresent = false;
        for (final IColumn<?> curr : columnsList) {
          if (curr.getName().equals(column)) {
            stillPresent = true;
            break;
          }
        }
        if (!stillPresent) {
          this.removeAxis(a);
          a.dispose();
        }
      }
    }
  }

  /**
   * Existing axes keep their positions and unmatched numeric columns are appended. Example: axes
   * [x,y] and a view that gains column z give [x,y,z]; a view that gains a String column adds
   * nothing.
   */
  private void checkAxisToAdd(final IView view) {
    if (view != null) {
      final List<IColumn<?>> columnsList = view.getColumns().stream().filter(column -> column.getKind() != String.class && column.getKind() != Boolean.class).collect(Collectors.toList());
      for (final IColumn<?> col : columnsList) {
        boolean alreadyPresent = false;
        for (final SingleTableAxis a : this.axis) {
          final String columnName = a.getColumnName();
          if (col.getName().equals(columnName)) {
            alreadyPresent = true;
            break;
          }
        }
        if (!alreadyPresent) {
          final SingleTableAxis tableAxis = this.createAxis();
          this.addAxis(tableAxis);
          final String columnName = col.getName();
          tableAxis.setColumnName(columnName);
          tableAxis.getProperties().setAxisName(columnName);
        }
      }
    }
  }

}
