/*
 * Extends the chart editor with an axis editor for charts that implement IChartWithAxis.
 * createAxisEditor builds a Data tab, bound to the graph's source table, view and intensity
 * column, and an Aspect tab, where the list of the chart's axes sits beside a panel that
 * subclasses fill for the selected axis. One ObservableView over the graph's "table" and "view"
 * properties serves both tabs and the add-axis wizard, which offers the columns of the current
 * view. The list, its toolbar buttons and its context menu change the chart only through
 * IChartWithAxis methods, and the list follows the chart's "axis" bean list.
 */
package eu.zenladex.gui.charts.library.templates;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.editor.DataEditor;
import eu.zenladex.gui.charts.library.templates.multiAxis.AxisColumnSelectionWizard;
import eu.zenladex.gui.charts.library.templates.multiAxis.SingleTableAxis;
import eu.zenladex.gui.charts.library.utils.ATableAxis;
import eu.zenladex.gui.charts.library.utils.ATableGraph;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class AChartWithAxisPropertyEditor<G extends ATableGraph> extends AChartPropertyEditor {

	/**
	 * Looked up from the project in the constructor; it stays null if the lookup fails, because
	 * that failure is only reported.
	 */
	protected ITableManager mgr;
	/**
	 * The chart's table graph, cast to the subclass's graph type.
	 */
	protected G graph;

	/**
	 * Key of the shared delete action in the map built by createStaticActions.
	 */
	private static final String ACTION_DELETE = "delete";

	public AChartWithAxisPropertyEditor(Chart chart) {
		super(chart);
		// Fails with IllegalArgumentException before any cast to IChartWithAxis is made.
		Preconditions.checkArgument(chart instanceof IChartWithAxis<?, ?>);
		try {
			this.mgr = ProjectUtils.getBlock(ITableManager.class);
		} catch (BlockNotFoundException e) {
			// Construction goes on after the report, leaving mgr null for the table and view
			// editors.
			ErrorReport.report(e);
		}

		// Unchecked: if the graph is not really a G, the error shows up only where it is used as
		// one.
		@SuppressWarnings("unchecked")
		G graph = (G) ((IChartWithAxis<?, ?>) chart).getTableGraph();
		this.graph = graph;
	}

	public Composite createAxisEditor(Composite parent) {
		// No initial part is requested.
		return createAxisEditor(parent, null);
	}

	@SuppressWarnings("unchecked")
	public Composite createAxisEditor(Composite parent, @Nullable SeriesPart initialPart) {
		// The view tracks the graph's "table" and "view" bean properties. It is registered for
		// disposal on the parent directly, not on the chain created below.
		ObservableView view = new ObservableView(mgr, BeansObservables.observeValue(graph, "table"),
				BeansObservables.observeValue(graph, "view"));
		SwtUtils.registerForDisposal(parent, view);

		IDisposableChain disposer = SwtUtils.createDisposableChain(parent);
		DataBindingContext bindingContext = createBindingContext(disposer);
		// initialize the resource manager in order to manage the colors fonts
		// images...
		ResourceManager resMgr = disposer.addElementToDispose(new ResourceManager(parent.getDisplay()));
		// main folder
		TabFolder tabFolderTop = new TabFolder(parent, SWT.NONE);
		editAxisEditorInner(initialPart, view, disposer, bindingContext, resMgr, tabFolderTop);

		return tabFolderTop;
	}

	protected void editAxisEditorInner(@Nullable SeriesPart initialPart, ObservableView view, IDisposableChain disposer,
			DataBindingContext bindingContext, ResourceManager resMgr, TabFolder tabFolderTop) {
		editAxisData(view, bindingContext, tabFolderTop);
		editAxisAspect(initialPart, view, disposer, bindingContext, resMgr, tabFolderTop);
	}

	protected void editAxisData(ObservableView view, DataBindingContext bindingContext, TabFolder tabFolderTop) {
		TabItem tabItem = new TabItem(tabFolderTop, SWT.NONE);
		tabItem.setText("Data");
		ScrolledComposite scrolledCompositeData = new ScrolledComposite(tabFolderTop, SWT.V_SCROLL);
		tabItem.setControl(scrolledCompositeData);
		scrolledCompositeData.setExpandHorizontal(true);
		scrolledCompositeData.setExpandVertical(true);
		Composite compositeData = new Composite(scrolledCompositeData, SWT.NONE);
		compositeData.setLayout(new GridLayout(2, false));
		editAxisDataInner(view, bindingContext, compositeData);
		scrolledCompositeData.setContent(compositeData);
		// Same sizing rule as the Chart tab: width follows the viewport, and scrolling starts
		// below the content's preferred height.
		scrolledCompositeData.setMinSize(SWT.DEFAULT, compositeData.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

	}

	protected void editAxisDataInner(ObservableView view, DataBindingContext bindingContext, Composite compositeData) {
		// One list instance is handed first to updateModelToTargetOnChange and then to the
		// intensity column editor, which ties that editor's refreshing to changes of the view.
		List<Binding> refreshOnViewChange = Lists.newLinkedList();
		TitleLabel.createTitleLabel(compositeData, "Source Table:");
		// No initial value is given; the editor works on the shared view.
		DataEditor.createTableEditor(bindingContext, null, EditorUtils.getHorizontalSpacedComposite(compositeData),
				view);
		TitleLabel.createTitleLabel(compositeData, "Table View:");
		DataEditor.createViewEditor(bindingContext, null, EditorUtils.getHorizontalSpacedComposite(compositeData), view,
				mgr);
		DataBindingUtils.updateModelToTargetOnChange(view, refreshOnViewChange);
		TitleLabel.createTitleLabel(compositeData, "Intensity Column:");
		// Binds the graph's "intensity" property to a column chosen from the current view.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(compositeData), graph,
				refreshOnViewChange, view, true, "intensity");

	}

	/**
	 * Builds the Aspect tab: a sash with the axis list on the left and the subclass's panel for
	 * the selected axis on the right.
	 */
	protected void editAxisAspect(@Nullable SeriesPart initialPart, ObservableView view, IDisposableChain disposer,
			DataBindingContext bindingContext, ResourceManager resMgr, TabFolder tabFolderTop) {
		TabItem tabItem;
		ScrolledComposite scrolledCompositeSeries;
		Composite mainCompositeSeries;

		tabItem = new TabItem(tabFolderTop, SWT.NONE);
		tabItem.setText("Aspect");

		scrolledCompositeSeries = new ScrolledComposite(tabFolderTop, SWT.V_SCROLL);
		tabItem.setControl(scrolledCompositeSeries);
		scrolledCompositeSeries.setExpandHorizontal(true);
		scrolledCompositeSeries.setExpandVertical(true);
		Composite main = new Composite(scrolledCompositeSeries, SWT.NONE);
		// The content fills its scrolled parent, and FillLayout makes the sash take the whole
		// area.
		main.setLayoutData(new GridData(GridData.FILL_BOTH));
		main.setLayout(new FillLayout());

		SashForm sashForm = new SashForm(main, SWT.NONE);

		// allowEdit is true, so the list comes with move, add and delete buttons.
		IObservableValue selection = showAxis(disposer,bindingContext,view, sashForm, true);
		// Holds whether an axis is selected; subclasses receive it along with the raw selection,
		// for example to enable their editors only while there is one.
		IObservableValue notEmptySelection = DataBindingUtils.notNull(disposer, selection);

		mainCompositeSeries = new Composite(sashForm, SWT.NONE);
		mainCompositeSeries.setLayout(new GridLayout(2, false));

		editAxisAspectInner(disposer, resMgr, bindingContext, selection, notEmptySelection, mainCompositeSeries);

		// Two weights match the sash's two children, the list side and the panel. 30 against 100
		// gives the list about 30/130, roughly 23 percent of the width.
		sashForm.setWeights(new int[] { 30, 100 });

		scrolledCompositeSeries.setContent(main);
		scrolledCompositeSeries.setMinSize(SWT.DEFAULT, main.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	/**
	 * Fills the right-hand panel (two-column grid) with editors for the axis held in selection.
	 */
	protected abstract void editAxisAspectInner(IDisposableChain disposer, ResourceManager resMgr,
			DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection,
			Composite compositeSeries);

	@SuppressWarnings("unchecked")
	protected IObservableValue showAxis(IDisposableChain disposer, DataBindingContext bindingContext,
			ObservableView view, SashForm sashForm, boolean allowEdit) {
		Composite main;
		// With editing, a three-column grid holds the list and the toolbars. Without it, the list
		// goes straight into the sash and none of the buttons below are made.
		if (allowEdit) {
			main = new Composite(sashForm, SWT.NONE);
			GridLayout gl_listComposite = new GridLayout(3, false);
			gl_listComposite.verticalSpacing = 0;
			gl_listComposite.marginHeight = 0;
			gl_listComposite.marginTop = 5;
			gl_listComposite.marginBottom = 5;
			main.setLayout(gl_listComposite);
		} else {
			main = sashForm;
		}

		// The list shows the chart's "axis" bean list, so it changes when the chart adds, moves or
		// removes axes.
		final IObservableList axisList = BeansObservables.observeList(chart, "axis");
		final ListViewer list = new ListViewer(main, SWT.BORDER | SWT.SINGLE);

		Control listControl = list.getControl();

		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		list.setContentProvider(contentProvider);
		list.setLabelProvider(
				new ObservableMapLabelProvider(BeansObservables.observeMap(contentProvider.getKnownElements(), "columnName")));
		list.setInput(axisList);

		final List<?> axis = ((IChartWithAxis<?, ?>) chart).getAxis();
		// The first axis starts selected; with no axes the selection stays empty.
		if (!axis.isEmpty()) {
			list.setSelection(new StructuredSelection(axis.get(0)));
		}
		final IViewerObservableValue listSelection = ViewersObservables.observeSingleSelection(list);

		// The delete action is made once and reused. The menu is cleared each time it is shown, so
		// the move actions are rebuilt on every opening with enablement for the current position.
		final Map<String, IAction> actions = createStaticActions(list, listSelection);

		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				Action dynamicMoveUpAction = createDynamicMoveUpAction(list, listSelection);
				Action dynamicMoveDownAction = createDynamicMoveDownAction(list, listSelection);

				manager.add(dynamicMoveUpAction);
				// indexOf gives -1 when nothing or an unknown value is selected. With axes [a, b,
				// c], a is at index 0 and c at index 2: Move Up is off for a and for no selection,
				// and on for c.
				dynamicMoveUpAction.setEnabled(axis.indexOf(listSelection.getValue()) > 0);
				manager.add(dynamicMoveDownAction);
				// The contains test is needed because -1 < size - 1 would otherwise enable Move
				// Down with nothing selected. With [a, b, c], c at index 2 fails 2 < 2, so Move
				// Down is off for the last axis.
				dynamicMoveDownAction.setEnabled(axis.contains(listSelection.getValue())
						&& axis.indexOf(listSelection.getValue()) < axis.size() - 1);
				manager.add(new Separator());
				manager.add(actions.get(ACTION_DELETE));
			}
		});
		Menu menu = menuManager.createContextMenu(listControl);
		listControl.setMenu(menu);

		// In the three-column grid the list takes columns one and two over two rows. The move-up
		// and move-down toolbars fall into column three beside it, and the add and delete toolbars
		// fill the row below.
		GridData gd_listControl = new GridData(GridData.FILL_BOTH);
		gd_listControl.horizontalSpan = 2;
		gd_listControl.verticalSpan = 2;
		listControl.setLayoutData(gd_listControl);

		if (allowEdit) {
			// shift up axis
			ToolBar moveUpActions = new ToolBar(main, SWT.NONE);
			GridData gd_moveUpActions = new GridData(SWT.FILL, SWT.FILL, false, false);
			moveUpActions.setLayoutData(gd_moveUpActions);
			GridLayout gl_moveUpActions = new GridLayout(1, false);
			moveUpActions.setLayout(gl_moveUpActions);

			final ToolItem moveUp = new ToolItem(moveUpActions, SWT.NONE);
			moveUp.setImage(ImgIChart.MOVE_UP.getImage());
			moveUp.setToolTipText("Move Axis Up");
			// Move Up is enabled only while the selection is not the first element of the axis
			// list.
			bindingContext.bindValue(WidgetProperties.enabled().observe(moveUp),
					DataBindingUtils.observeSelectionNotFirst(disposer, listSelection, axisList));
			moveUp.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Only the chart is changed; the list picks up the new order through the
					// observed axis list.
					moveAxisUp(listSelection.getValue());
				}

				private <T extends ATableAxis> void moveAxisUp(Object axis) {
					@SuppressWarnings("unchecked")
					IChartWithAxis<T, ?> chartWithAxis = (IChartWithAxis<T, ?>) chart;
					@SuppressWarnings("unchecked")
					T selectedAxis = (T) axis;
					chartWithAxis.moveAxisUp(selectedAxis);
				}
			});

			// shift down axis
			ToolBar moveDownActions = new ToolBar(main, SWT.NONE);
			GridData gd_moveDownActions = new GridData(SWT.FILL, SWT.FILL, false, false);
			gd_moveDownActions.verticalIndent = 5;
			moveDownActions.setLayoutData(gd_moveDownActions);
			GridLayout gl_moveDownActions = new GridLayout(5, false);
			moveDownActions.setLayout(gl_moveDownActions);

			final ToolItem moveDown = new ToolItem(moveDownActions, SWT.NONE);
			moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());
			moveDown.setToolTipText("Move Series Down");
			// Move Down is enabled only while the selection is not the last element of the axis
			// list.
			bindingContext.bindValue(WidgetProperties.enabled().observe(moveDown),
					DataBindingUtils.observeSelectionNotLast(disposer, listSelection, axisList));
			moveDown.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					moveAxisDown(listSelection.getValue());
				}

				private <T extends ATableAxis> void moveAxisDown(Object axis) {
					@SuppressWarnings("unchecked")
					IChartWithAxis<T, ?> chartWithAxis = (IChartWithAxis<T, ?>) chart;
					@SuppressWarnings("unchecked")
					T selectedAxis = (T) axis;
					chartWithAxis.moveAxisDown(selectedAxis);
				}
			});

			// action on main
			ToolBar mainLeftActions = new ToolBar(main, SWT.NONE);
			GridData gd_mainLeftActions = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_mainLeftActions.verticalIndent = 5;
			mainLeftActions.setLayoutData(gd_mainLeftActions);
			GridLayout gl_mainLeftActions = new GridLayout(2, false);
			gl_mainLeftActions.marginHeight = 0;
			mainLeftActions.setLayout(gl_mainLeftActions);

			final ToolItem createNew = new ToolItem(mainLeftActions, SWT.NONE);
			createNew.setImage(ImgIChart.SERIES_ADD.getImage());
			createNew.setToolTipText("Add New Axis");
			createNew.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					ATableAxis a = addAxis();
					if (a != null) {
						list.setSelection(new StructuredSelection(a));
					}
				}

				// Opens the wizard with the current view's columns, hiding those already used by
				// an axis, found by each axis's column name in the view's table. Each column the
				// user picks becomes a new axis whose column name and axis name are the column's
				// name. Returns the last axis created, or null if the wizard returns no selection
				// or an empty one. It needs a non-null view value, and the button's enablement
				// below guarantees that.
				private <T extends ATableAxis> @Nullable T addAxis() {
					@SuppressWarnings("unchecked")
					IChartWithAxis<T, ?> sChart = (IChartWithAxis<T, ?>) chart;
					IView iView = view.getValue();
					List<IColumn<?>> options = iView.getColumns();

					@SuppressWarnings("null")
					ImmutableSet.Builder<IColumn<?>> builderHide = new ImmutableSet.Builder<IColumn<?>>();
					for (T t : sChart.getAxis()) {
						// Assumes every axis of the chart is a SingleTableAxis; any other kind
						// ends in ClassCastException.
						SingleTableAxis a = (SingleTableAxis) t;
						builderHide.add(iView.getTable().getColumn(a.getColumnName()));
					}

					AxisColumnSelectionWizard wizard = new AxisColumnSelectionWizard(options, builderHide.build());
					final WizardDialog dialog = new WizardDialog(SwtUtils.getShell(), wizard);
					Wizards.setPageSizeToWide(dialog);
					dialog.open();

					@SuppressWarnings("null")
					ImmutableSet<IColumn<?>> selection = wizard.getSelection();
					@Nullable
					T lastCreated = null;
					if (selection != null) {
						for (IColumn<?> column : selection) {
							T axis = sChart.createAxis();
							SingleTableAxis tableAxis = (SingleTableAxis) axis;
							// The axis is added to the chart before its column name and axis name
							// are set.
							sChart.addAxis(axis);
							String columnName = column.getName();
							tableAxis.setColumnName(columnName);
							tableAxis.getProperties().setAxisName(columnName);
							lastCreated = axis;
						}
						return lastCreated;
					} else {
						return lastCreated;
					}
				}
			});
			// Add stays disabled while the view has no value, which addAxis depends on.
			bindingContext.bindValue(WidgetProperties.enabled().observe(createNew), DataBindingUtils.notNull(disposer, view));

			ToolBar mainRightActions = new ToolBar(main, SWT.NONE);
			GridData gd_mainRightActions = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
			gd_mainRightActions.verticalIndent = 5;
			mainRightActions.setLayoutData(gd_mainRightActions);
			GridLayout gl_mainRightActions = new GridLayout(1, false);
			gl_mainRightActions.marginHeight = 0;
			mainRightActions.setLayout(gl_mainRightActions);

			final ToolItem delete = new ToolItem(mainRightActions, SWT.NONE);
			delete.setImage(ImgIChart.SERIES_DELETE.getImage());
			bindingContext.bindValue(WidgetProperties.enabled().observe(delete),
					DataBindingUtils.observeSelectionNotEmpty(disposer, list));
			delete.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					removeAxis(listSelection.getValue());
				}

				private <T extends ATableAxis> void removeAxis(Object axis) {
					@SuppressWarnings("unchecked")
					IChartWithAxis<T, ?> chartWithAxis = (IChartWithAxis<T, ?>) chart;
					@SuppressWarnings("unchecked")
					T selectedAxis = (T) axis;
					chartWithAxis.removeAxis(selectedAxis);
				}
			});
		}
		return listSelection;
	}

	/**
	 * Builds the context-menu actions keyed by name; here only the delete action, under
	 * ACTION_DELETE, which removes the axis currently selected.
	 */
	private Map<String, IAction> createStaticActions(final StructuredViewer viewer, final IObservableValue selection) {
		ImmutableMap.Builder<String, IAction> actions = ImmutableMap.builder();
		actions.put(ACTION_DELETE, new Action("Remove Axis", ImgIChart.SERIES_DELETE.getImageDescriptor()) {
			public void run() {
				ATableAxis axis = (ATableAxis) selection.getValue();
				removeAxis(axis);
			}

			private <T extends ATableAxis> void removeAxis(Object axis) {
				@SuppressWarnings("unchecked")
				IChartWithAxis<T, ?> chartWithAxis = (IChartWithAxis<T, ?>) chart;
				@SuppressWarnings("unchecked")
				T selectedAxis = (T) axis;
				chartWithAxis.removeAxis(selectedAxis);
			}
		});

		return actions.build();
	}

	/**
	 * Keeps the moved axis before moving it and selects it again afterwards, so the list selection
	 * stays on the moved axis.
	 */
	private Action createDynamicMoveUpAction(final StructuredViewer viewer, final IViewerObservableValue viewerSelection) {
		return new Action("Move Axis Up", ImgIChart.MOVE_UP.getImageDescriptor()) {
			public void run() {
				ATableAxis oldSelection = (ATableAxis) viewerSelection.getValue();
				moveAxisUp((ATableAxis) viewerSelection.getValue());
				viewer.setSelection(new StructuredSelection(oldSelection));
			}

			private <T extends ATableAxis> void moveAxisUp(T axis) {
				@SuppressWarnings("unchecked")
				IChartWithAxis<T, ?> chartWithAxis = (IChartWithAxis<T, ?>) chart;
				chartWithAxis.moveAxisUp(axis);
			}
		};
	}

	/**
	 * Moves the selected axis one place down through the chart and leaves the selection as it is.
	 */
	private Action createDynamicMoveDownAction(final StructuredViewer viewer, final IViewerObservableValue viewerSelection) {
		return new Action("Move Axis Down", ImgIChart.MOVE_DOWN.getImageDescriptor()) {
			public void run() {
				moveAxisDown((ATableAxis) viewerSelection.getValue());
			}

			private <T extends ATableAxis> void moveAxisDown(T axis) {
				@SuppressWarnings("unchecked")
				IChartWithAxis<T, ?> chartWithAxis = (IChartWithAxis<T, ?>) chart;
				chartWithAxis.moveAxisDown(axis);
			}
		};
	}
}
