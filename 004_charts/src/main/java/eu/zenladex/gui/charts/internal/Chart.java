/*
 * Base model for a chart. Subclasses supply the properties, the editor type, the graph widget and
 * click handling, while this class builds the view around the graph, keeps a dirty flag and
 * delegates naming to its ChartManager. createChart lays a toolbar above the graph and holds the
 * row synchronization references until the canvas is disposed. It builds the action map once and
 * hands that same map to the toolbar and right-click setup. The name is stored in the manager, so
 * getName and setName only work after setManager. Serialization reads and writes the properties
 * object through ChartUtils.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import eu.zenladex.block.project.utils.RecursiveChangeListenerManager;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.library.IGraphAction;
import eu.zenladex.gui.charts.library.templates.AChartPropertyEditor;
import eu.zenladex.gui.charts.library.templates.AChartWithAxisPropertyEditor;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.charts.library.utils.FreeSketchToolbarContribution;
import eu.zenladex.gui.charts.library.utils.GraphAction;
import eu.zenladex.gui.charts.wizards.AxisEditorWizard;
import eu.zenladex.gui.charts.wizards.ChartEditorWizard;
import eu.zenladex.gui.charts.wizards.SeriesEditorWizard;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphWithAxis;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ImgPlot;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.AGraphProperties;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.tables.metadata.RowsIndexingUtils;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.ImmutableBooleanReference;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.Row;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public abstract class Chart extends ModelObject implements IChart {

	public static final String FILE_EXTENSION = ".chr";
	public static final String PROPERTY_NAME = "name";

	/**
	 * Keys into the map built by createActions; registerToolbar and registerRightClick look
	 * actions up by key and silently skip keys that are absent.
	 */
	protected static final String ACTION_EDIT_CHART = "editChart";
	protected static final String ACTION_EDIT_CHART_GENERIC = "editChartGeneric";
	protected static final String ACTION_EDIT_SERIES = "editSeries";
	protected static final String ACTION_EDIT_AXIS = "editAxis";
	protected static final String ACTION_EDIT_TOOLTIP_SERIES = "editTooltipSeries";
	protected static final String ACTION_EDIT_TOOLTIP_AXIS = "editTooltipAxis";
	protected static final String ACTION_CLONE = "cloneChart";
	protected static final String ACTION_FREE_SKETCH = "freeSketch";

	/**
	 * Set by markDirty and cleared by saved, each of which fires a "dirty" property change with
	 * the previous value.
	 */
	private boolean dirty;

	/**
	 * Any change reported to this manager calls markDirty; the label only identifies the listener
	 * by this object's id.
	 */
	protected final IListenerManager markDirtyManager = new RecursiveChangeListenerManager(this::markDirty,
			"Dirty Marker of " + JavaUtils.getObjectID(this));

	// synchronization
	protected RowsSynchronizationReference synchRef;
	/**
	 * Assigned in createChart and reset to null when the graph canvas is disposed, so they hold
	 * values only while a view exists.
	 */
	protected ObjectReference<ImmutableSet<Row>> selectedRows;
	protected ObjectReference<ImmutableSet<Row>> highlightedRows;

	/**
	 * Entering HIGHLIGHT highlights the rows indexed with the first selected row, or clears
	 * highlights if nothing is selected; going from HIGHLIGHT back to SELECTION clears highlights.
	 * Example: selection {r1, r2} highlights getRowsIndexedWith(r1), and r2 is ignored.
	 */
	private final PropertyChangeListener changeSynchModalityListener = (e) -> {
		if (e.getNewValue() == RowsSynchronizationReference.State.HIGHLIGHT) {
			if (selectedRows.getValue().isEmpty()) {
				highlightedRows.setValue(ImmutableSet.of());
			} else {
				// The set is known to be non-empty here, so the null default is never returned;
				// "first" follows the set's iteration order.
				final Row row = Iterables.getFirst(selectedRows.getValue(), null);
				final ImmutableSet<Row> rows = RowsIndexingUtils.getRowsIndexedWith(row);
				highlightedRows.setValue(rows);
			}
		}
		if (e.getOldValue() == RowsSynchronizationReference.State.HIGHLIGHT
				&& e.getNewValue() == RowsSynchronizationReference.State.SELECTION) {
			highlightedRows.setValue(ImmutableSet.of());
		}
	};
	private ChartManager manager;

	protected Chart() {
	}

	/**
	 * A second call is reported with a stack trace when error reporting is enabled, but the new
	 * manager still replaces the old one.
	 */
	final void setManager(ChartManager manager) {
		if (ErrorReport.isEnabled() && this.manager != null) {
			ErrorReport.reportWithStack("Manager already set");
		}
		this.manager = manager;
	}

	@Override
	public abstract AGraphProperties getProperties();

	/**
	 * The same object as {@link #getProperties()}, seen as the base properties type.
	 */
	@Override
	public AGraphProperties getProperties_2() {
		return getProperties();
	}

	abstract protected Class<? extends AChartPropertyEditor> getEditorType();

	final public IGraph createChart(Composite parent, ECommandService commandService, EHandlerService handlerService,
			RowsSynchronizationReference synchRef, ObjectReference<ImmutableSet<Row>> selectedRows,
			ObjectReference<ImmutableSet<Row>> highlightedRows) {

		// Zero margins and spacing keep the toolbar and the graph canvas flush against each other
		// and the parent.
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;

		parent.setLayout(layout);

		// Create the toolbar
		final ToolBar toolbar = new ToolBar(parent, SWT.NONE);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ToolBarManager toolbarManager = new ToolBarManager(toolbar);

		// set the synchronization objects
		this.synchRef = synchRef;
		this.selectedRows = selectedRows;
		this.highlightedRows = highlightedRows;

		// create the graph
		final IGraph graph = createGraph(parent);
		graph.getCanvas().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// hook synchronization
		PropertyListeners.subscribeSome(changeSynchModalityListener, graph, "currentState").subscribe(synchRef);


		// Dispose some object when closing
		graph.getCanvas().addDisposeListener((e) -> {
			// remove synchronization objects
			this.synchRef = null;
			this.selectedRows = null;
			this.highlightedRows = null;
		});

		// A single map serves both the toolbar and the right-click setup, so both show the same
		// action objects.
		Map<String, IAction> actions = createActions(graph, commandService, handlerService);

		// register the toolbar
		registerToolbar(graph, toolbarManager, actions);

		// update the toolbar
		toolbarManager.update(false);

		// manage right-click
		manageRightClick(graph, actions);

		// manage left-click
		manageLeftClick(graph);

		return graph;
	}

	abstract protected IGraph createGraph(Composite parent);

	/**
	 * Actions are added per editor type: the series and axis editing actions exist only when
	 * getEditorType extends the matching editor base class, and addAction later skips the keys
	 * that are missing.
	 */
	protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService,
			EHandlerService handlerService) {

		Map<String, IAction> actions = Maps.newHashMap();
		final Shell shell = graph.getCanvas().getShell();

		actions.put(ACTION_EDIT_CHART, new Action("Edit Chart", ImgIChart.EDIT_CHART.getImageDescriptor()) {
			@Override
			public void run() {
				ChartEditorWizard wizardEditor = new ChartEditorWizard(Chart.this);
				WizardDialog dialog = new WizardDialog(shell, wizardEditor);
				Wizards.setPageSizeToWide(dialog);
				dialog.open();
			}

		});
		// Its label follows the part given to setActivePart: for a part named X the text becomes
		// "Edit X", and run opens the wizard on that part.
		actions.put(ACTION_EDIT_CHART_GENERIC,
				new GraphAction("Edit Chart", ImgIChart.EDIT_CHART.getImageDescriptor()) {

					@Override
					public void setActivePart(GraphPart activePart) {
						super.setActivePart(activePart);
						setText("Edit " + getActivePart().getPartName());
					}

					@Override
					public void run() {
						ChartEditorWizard wizardEditor = new ChartEditorWizard(Chart.this, getActivePart());
						WizardDialog dialog = new WizardDialog(shell, wizardEditor);
						Wizards.setPageSizeToWide(dialog);
						dialog.open();
					}
				});

		// edit series
		if (AChartWithSeriesPropertyEditor.class.isAssignableFrom(getEditorType())) {
			// The series edit and series tooltip actions share the same condition, so they are
			// always present together.
			actions.put(ACTION_EDIT_SERIES, new Action("Edit Series", ImgIChart.EDIT_SERIES.getImageDescriptor()) {
				@Override
				public void run() {
					SeriesEditorWizard.open(Chart.this, shell);
				}
			});
		}

		// edit tooltip
		if (AChartWithSeriesPropertyEditor.class.isAssignableFrom(getEditorType())) {
			actions.put(ACTION_EDIT_TOOLTIP_SERIES,
					new Action("Edit Tooltip", ImgIChart.EDIT_TOOLTIP.getImageDescriptor()) {
						@Override
						public void run() {
							SeriesEditorWizard wizardEditor = new SeriesEditorWizard(Chart.this, SeriesPart.TOOLTIP);
							WizardDialog dialog = new WizardDialog(shell, wizardEditor);
							Wizards.setPageSizeToWide(dialog);
							dialog.open();
						}
					});
		}

		// edit axis
		if (AChartWithAxisPropertyEditor.class.isAssignableFrom(getEditorType())) {
			// This action reuses the EDIT_SERIES image.
			actions.put(ACTION_EDIT_AXIS, new Action("Edit Axis", ImgIChart.EDIT_SERIES.getImageDescriptor()) {
				@Override
				public void run() {
					AxisEditorWizard wizardEditor = new AxisEditorWizard(Chart.this);
					WizardDialog dialog = new WizardDialog(shell, wizardEditor);
					Wizards.setPageSizeToWide(dialog);
					dialog.open();
				}
			});
		}

		// edit axis tooltip
		if (AChartWithAxisPropertyEditor.class.isAssignableFrom(getEditorType())) {
			actions.put(ACTION_EDIT_TOOLTIP_AXIS,
					new Action("Edit Tooltip", ImgIChart.EDIT_TOOLTIP.getImageDescriptor()) {
						@Override
						public void run() {
							AxisEditorWizard wizardEditor = new AxisEditorWizard(Chart.this, SeriesPart.TOOLTIP);
							WizardDialog dialog = new WizardDialog(shell, wizardEditor);
							Wizards.setPageSizeToWide(dialog);
							dialog.open();
						}
					});
		}

		// clone
		actions.put(ACTION_CLONE, new CloneChartAction(manager, this, commandService, handlerService));

		// free sketch
		actions.put(ACTION_FREE_SKETCH, new Action("Toggle Free Sketch", Action.AS_CHECK_BOX) {

			{
				setImageDescriptor(ImgPlot.FREE_SKETCH.getImageDescriptor());

				final ASketchLayer<?> sketchLayer = graph.getSketchLayer();

				// register model reaction
				addPropertyChangeListener((e) -> {
					if (e.getProperty() == "checked") {
						final boolean enable = isChecked();
						sketchLayer.setEnabled(enable);
					}
				});

				// register GUI reaction (update the GUI if the sketch layer changes)
				PropertyListeners.subscribeSome((e) -> setChecked((Boolean) e.getNewValue()), graph, "enabled")
						.subscribe(sketchLayer);

			}
		});

		return actions;
	}

	abstract protected void manageLeftClick(IGraph graph);

	abstract protected void manageRightClick(IGraph graph, Map<String, IAction> actions);

	/**
	 * any records whether at least one edit action was added, so the separator after the edit
	 * group appears only when that group is not empty.
	 */
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarManager, Map<String, IAction> actions) {
		// edit chart
		boolean any = false;
		any |= addAction(toolbarManager, actions, ACTION_EDIT_CHART);

		if (graph instanceof IGraphWithSeries) {
			any |= addAction(toolbarManager, actions, ACTION_EDIT_SERIES);
		}
		if (graph instanceof IGraphWithAxis) {
			any |= addAction(toolbarManager, actions, ACTION_EDIT_AXIS);
		}

		if (any) {
			toolbarManager.add(new Separator());
		}

		// clone
		addAction(toolbarManager, actions, ACTION_CLONE);
		toolbarManager.add(new Separator());

		// free sketch
		addAction(toolbarManager, actions, ACTION_FREE_SKETCH);
		// The toolbar always ends with the clone action, the free-sketch toggle and the sketch
		// contribution, each group closed by a separator.
		toolbarManager.add(new FreeSketchToolbarContribution(graph.getSketchLayer()));
		toolbarManager.add(new Separator());
	}

	/**
	 * Unlike the toolbar, this uses the part-aware edit action and passes the clicked part to
	 * every GraphAction. The inner separators between the edit and tooltip actions are added
	 * whenever the graph type matches, even if those actions are missing.
	 */
	protected void registerRightClick(IGraph graph, GraphPart part, IMenuManager menuMgr,
			Map<String, IAction> actions) {

		boolean any = false;

		// edit chart
		any |= addAction(menuMgr, actions, ACTION_EDIT_CHART_GENERIC, part);

		if (graph instanceof IGraphWithSeries) {
			any |= addAction(menuMgr, actions, ACTION_EDIT_SERIES, part);
			menuMgr.add(new Separator());

			any |= addAction(menuMgr, actions, ACTION_EDIT_TOOLTIP_SERIES, part);
		}

		if (graph instanceof IGraphWithAxis) {
			any |= addAction(menuMgr, actions, ACTION_EDIT_AXIS, part);
			menuMgr.add(new Separator());

			any |= addAction(menuMgr, actions, ACTION_EDIT_TOOLTIP_AXIS, part);
		}

		if (any) {
			menuMgr.add(new Separator());
		}
	}

	/**
	 * Builds a fresh editor when adapter is an IEditable type and the editor type is assignable to
	 * it; the editor class needs a public constructor taking a Chart. Any other adapter, or a
	 * failed construction (which is reported), returns null.
	 */
	public <T> T getAdapter(Class<T> adapter) {
		Object ret = null;
		if (IEditable.class.isAssignableFrom(adapter)) {
			Class<? extends IEditable> type = getEditorType();
			if (adapter.isAssignableFrom(type)) {
				try {
					Constructor<? extends IEditable> cns = type.getConstructor(Chart.class);
					ret = cns.newInstance(this);
				} catch (Exception e) {
					ErrorReport.report("Cannot create a chart editor (" + type + ") for "
							+ JavaUtils.getClassName(this), e);
				}
			}
		}
		return adapter.cast(ret);
	}

	@Override
	public String getName() {
		// The name is not stored in the chart itself, so without a manager this reports and
		// returns null.
		if (manager == null) {
			ErrorReport.reportWithStack("Manager not configured yet");
			return null;
		}
		return manager.getNameByChart(this);
	}

	public void setName(String newName) {
		// The rename goes through the manager, which holds the name for this chart.
		if (manager != null) {
			manager.renameChart(this, newName);
		} else {
			ErrorReport.reportWithStack("Manager not configured yet");
		}
	}

	public void saved() {
		final Boolean b = this.dirty;
		this.dirty = false;
		this.firePropertyChange("dirty", b, false);
	}

	protected void markDirty() {
		final Boolean b = this.dirty;
		this.dirty = true;
		this.firePropertyChange("dirty", b, true);
	}

	public boolean isDirty() {
		return dirty;
	}

	public ImageProvider getImage() {
		return ImgIChart.DEFAULT_CHART;
	}

	public List<List<ContextualMenuItem>> getContextualMenuItemsList() {
		return ImmutableList.of();
	}

	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Only the properties object is read and written; the chart's name is not part of this data.
	 */
	public void read(ICmdUnpacker reader) throws SerializeException {
		ChartUtils.read(reader, getProperties());
	}

	public void write(ICmdPacker writer) throws SerializeException {
		ChartUtils.write(writer, getProperties());
	}

	/**
	 * hashCode and equals are final so no subclass can change how charts compare.
	 */
	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		return super.equals(obj);
	}

	////////////////////////////////////////////////////////////////////////////////////
	// UTILS														//
	///////////////////////////////////////////////////////////////

	protected static boolean addAction(IContributionManager mgr, Map<String, IAction> actions, String key) {
		// Delegates with a null active part.
		return addAction(mgr, actions, key, null);
	}

	/**
	 * Returns false when the key has no action, which callers use to decide on separators. A
	 * GraphAction receives the active part before it is added, so its label and target match that
	 * part.
	 */
	protected static boolean addAction(IContributionManager mgr, Map<String, IAction> actions, String key,
			GraphPart activePart) {
		IAction a = actions.get(key);
		if (a == null)
			return false;
		if (a instanceof IGraphAction) {
			IGraphAction graphAction = (IGraphAction) a;
			graphAction.setActivePart(activePart);
		}
		mgr.add(a);
		return true;
	}

	/////////////////////////////////
	//////// SKETCH UTILS //////////
	///////////////////////////////

	public static void enabledIfSketchInactive(Action action, IGraph graph) {
		// With TRUE as the custom condition, only the sketch layer state controls the action.
		enabledIfSketchInactive(action, graph, ImmutableBooleanReference.TRUE);
	}

	/**
	 * Keeps the action enabled only while the graph's sketch layer is disabled and customEnabled
	 * is true. Example: when the layer becomes enabled, layerDisabled turns false and the action
	 * is disabled whatever customEnabled says.
	 */
	public static void enabledIfSketchInactive(Action action, IGraph graph, IBooleanReference customEnabled) {
		final ASketchLayer<?> layer = graph.getSketchLayer();

		// not(layerEnabled)
		BooleanReference layerDisabled = new BooleanReference(true);

		// create the object which is always enabled when the sketch is disabled
		PropertyListeners.subscribeSome((e) -> {
			final boolean enabled = (Boolean) e.getNewValue();
			layerDisabled.setValue(!enabled);
		}, graph, "enabled").subscribeAndSync(layer);

		// true if (not(layerEnabled) & customEnabled)
		BooleanReference actionEnabled = BooleanReferenceUtils.and(graph, layerDisabled, customEnabled);

		// manage enablement
		PropertyListeners.subscribeSome((e) -> action.setEnabled((Boolean) e.getNewValue()), graph, "value")
				.subscribeAndSync(actionEnabled);
	}

}
