/*
 * Builds the axis property editor for charts that have axes and are backed by a parallel table
 * graph. The constructor looks up the table manager block and the chart's graph. createAxisEditor
 * then wraps the graph's "table" and "view" properties in an ObservableView, creates a disposable
 * chain with a binding context and resource manager, and fills a tab folder with a Data tab and an
 * Aspect tab. The Data tab binds the source table, table view and intensity column. The Aspect tab
 * puts an axis list with add, move and remove buttons on the left of a sash, and subclass-built
 * editors for the selected axis on the right.
 */
package eu.zenladex.gui.charts.templates.parallel;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartPropertyEditor;
import eu.zenladex.gui.charts.templates.IChartWithAxis;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableAxis;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class AChartWithAxisPropertyEditor extends AChartPropertyEditor {

	/**
	 * Stays null when the block lookup below fails; the error is only reported and construction
	 * goes on, so later users receive whatever is stored here.
	 */
	protected ITableManager mgr;
	protected ParallelTableGraph graph;

	public AChartWithAxisPropertyEditor(Chart chart) {
		super(chart);
		// Throws IllegalArgumentException for any other chart; the IChartWithAxis casts in
		// showAxis rely on this check.
		Preconditions.checkArgument(chart instanceof IChartWithAxis);

		try {
			mgr = ProjectUtils.getBlock(ITableManager.class);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
		// The cast to AParallelChart is not covered by the check above, so a chart that is not one
		// throws ClassCastException here.
		graph = ((AParallelChart)chart).getTableGraph();
	}

	@Override
	public Composite createAxisEditor(Composite parent) {
		// Delegates with no series part; the overload below passes it on to editAxisAspect
		// unchanged.
		return createAxisEditor(parent, null);
	}

	@Override
	public Composite createAxisEditor(Composite parent, SeriesPart part) {
		// The view follows the graph's current table and view properties and is disposed together
		// with parent.
		ObservableView view = new ObservableView(mgr,
				BeansObservables.observeValue(graph, "table"),
				BeansObservables.observeValue(graph, "view"));
		SwtUtils.registerForDisposal(parent, view);

		// The chain ties the binding context and resource manager to parent's lifetime, so they
		// are released when the editor widgets are disposed.
		IDisposableChain chain = SwtUtils.createDisposableChain(parent);
		DataBindingContext bindingContext = createBindingContext(chain);
		ResourceManager resMgr = (ResourceManager) chain.addElementToDispose(new ResourceManager(parent.getDisplay()));

		TabFolder tabFolderTop = new TabFolder(parent, SWT.NONE);

		// Tabs are created in call order, so Data comes before Aspect.
		editAxisEditorInner(part, view, chain, bindingContext, resMgr, tabFolderTop);

		return tabFolderTop;
	}

	protected void editAxisEditorInner(SeriesPart part, ObservableView view, IDisposableChain chain,
			DataBindingContext bindingContext, ResourceManager resMgr,
			TabFolder tabFolderTop) {
		editAxisData(view, bindingContext, tabFolderTop);
		editAxisAspect(part, view, chain, bindingContext, resMgr, tabFolderTop);
	}

	protected void editAxisData(ObservableView view, DataBindingContext bindingContext, TabFolder tabFolderTop) {
		// Data
		TabItem tabItem = new TabItem(tabFolderTop, SWT.NONE);
		tabItem.setText("Data");

		// Only vertical scrolling is offered; horizontal expansion makes the content follow the
		// tab's width instead.
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolderTop, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		editAxisDataInner(view, bindingContext, composite);

		scrolledComposite.setContent(composite);
		// A width of -1 leaves width unconstrained, while the computed preferred height makes the
		// scrollbar appear once the tab is shorter than its content.
		scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
	}

	protected void editAxisDataInner(ObservableView view, DataBindingContext bindingContext, Composite composite) {
		// Bindings collected here are refreshed from the model whenever the view changes; this
		// list instance is shared with the column editor created below.
		List<Binding> refreshOnViewChange = Lists.newLinkedList();

		TitleLabel.createTitleLabel(composite, "Source Table:");
		DataEditor.createTableEditor(bindingContext, null, EditorUtils.getHorizontalSpacedComposite(composite), view);
		TitleLabel.createTitleLabel(composite, "Table View:");
		DataEditor.createViewEditor(bindingContext, null, EditorUtils.getHorizontalSpacedComposite(composite), view, mgr);
		// Registered after the table and view editors are built and before the column editor
		// receives the same list.
		DataBindingUtils.updateModelToTargetOnChange(view, refreshOnViewChange);

		TitleLabel.createTitleLabel(composite, "Intensity Column:");
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(composite), graph, refreshOnViewChange,
				view, true, "intensity");
	}

	protected void editAxisAspect(SeriesPart part, ObservableView view, IDisposableChain chain,
			DataBindingContext bindingContext, ResourceManager resMgr, TabFolder tabFolderTop) {
		// Aspect
		TabItem tabItem = new TabItem(tabFolderTop, SWT.NONE);
		tabItem.setText("Aspect");

		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolderTop, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite main = new Composite(scrolledComposite, SWT.NONE);
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		main.setLayout(new FillLayout());

		SashForm sashForm = new SashForm(main, SWT.NONE);

		// With editing allowed this adds the axis list and its button row as the sash's first
		// child and returns the single selected axis, which is null when nothing is selected.
		IObservableValue selection = showAxis(chain, bindingContext, view, sashForm, true);

		// True only while an axis is selected; subclasses use it to enable their widgets.
		IObservableValue notEmptySelection = DataBindingUtils.notNull(chain, selection);

		Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		editAxisAspectInner(chain, resMgr, bindingContext, selection, notEmptySelection, composite);

		// The sash's two children are the list panel and the editor composite; 30:100 gives the
		// list about 23% of the width (30 of 130).
		sashForm.setWeights(new int[] {30,100});

		scrolledComposite.setContent(main);
		scrolledComposite.setMinSize(-1, main.computeSize(-1, -1).y);
	}

	/**
	 * Subclasses fill composite, a two-column grid, with editors bound to the selected axis.
	 */
	protected abstract void editAxisAspectInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue notEmptySelection,
			Composite composite);

	protected IObservableValue showAxis(IDisposableChain chain, DataBindingContext bindingContext,
			ObservableView view, SashForm sashForm, boolean allowEdit) {
		Composite main;
		// Read-only mode puts the list straight into the sash, with no margins and no button row.
		if (allowEdit) {
			main = new Composite(sashForm, SWT.NONE);

			GridLayout layout = new GridLayout();
			layout.verticalSpacing = 0;
			// No vertical spacing, so the list and the button row sit directly together, with 5
			// pixels above and below.
			layout.marginHeight = 0;
			layout.marginTop = 5;
			layout.marginBottom = 5;
			main.setLayout(layout);
		} else {
			main = sashForm;
		}

		IObservableList axisList = BeansObservables.observeList(chart, "axis");
		final ListViewer list = new ListViewer(main, SWT.BORDER | SWT.SINGLE);
		list.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		list.setContentProvider(contentProvider);
		// Each row shows the axis's columnName property, which is observed on every element the
		// content provider has seen.
		list.setLabelProvider(new ObservableMapLabelProvider(BeansObservables
				.observeMap(contentProvider.getKnownElements(), "columnName")));
		list.setInput(axisList);
		List<?> axis = ((IChartWithAxis<?,?>)chart).getAxis();
		// Preselects the first axis so the aspect editors start filled; a chart with no axes
		// starts with no selection.
		if (!axis.isEmpty()) {
			list.setSelection(new StructuredSelection(axis.get(0)));
		}
		final IViewerObservableValue listSelection = ViewersObservables.observeSingleSelection(list);

		if (allowEdit) {
			Composite actions = new Composite(main, SWT.NONE);
			actions.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
			// One row with four columns, one for each button below.
			GridLayout layout = new GridLayout(4, false);
			layout.marginHeight = 0;
			actions.setLayout(layout);

			Button createNew = new Button(actions, SWT.NONE);
			createNew.setImage(ImgIChart.ADD.getImage());
			createNew.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Null means no axis was created, so the current selection is kept.
					ATableAxis a = addAxis();
					if (a != null) {
						list.setSelection(new StructuredSelection(a));
					}
				}

				private <T extends ATableAxis> @Nullable T addAxis() {
					@SuppressWarnings("unchecked")
					IChartWithAxis<T, ?> sChart = (IChartWithAxis<T, ?>) chart;
					@SuppressWarnings("unchecked")
					IView iView = (IView) view.getValue();
					List<IColumn<?>> options = iView.getColumns();

					// Columns already used by an axis are hidden in the wizard
					ImmutableSet.Builder<IColumn<?>> builderHide = new ImmutableSet.Builder<>();
					// Each existing axis's column is looked up by name in the view's table and
					// hidden from the wizard.
					for (T t : sChart.getAxis()) {
						ParallelTableAxis a = (ParallelTableAxis) t;
						builderHide.add(iView.getTable().getColumn(a.getColumnName()));
					}

					AxisColumnSelectionWizard wizard = new AxisColumnSelectionWizard(options, builderHide.build());
					WizardDialog dialog = new WizardDialog(SwtUtils.getShell(), wizard);
					Wizards.setPageSizeToWide(dialog);

					dialog.open();

					ImmutableSet<IColumn<?>> selection = wizard.getSelection();

					// With no column chosen, or a null selection, the loop does not run and null
					// is returned.
					T lastCreated = null;
					if (selection != null) {
						// Each chosen column becomes a new axis appended to the chart; its column
						// and axis name are set after it is added. Choosing three columns adds
						// three axes, and the last one is returned and selected.
						for (IColumn<?> column : selection) {
							T axis = sChart.createAxis();
							ParallelTableAxis tableAxis = (ParallelTableAxis) axis;
							sChart.addAxis(axis);
							String columnName = column.getName();
							tableAxis.setColumnName(columnName);
							tableAxis.getProperties_2().setAxisName(columnName);

							lastCreated = axis;
						}
					}
					return lastCreated;
				}
			});
			// Adding needs a view to read columns from, so the button follows the view being
			// non-null.
			bindingContext.bindValue(
					WidgetProperties.enabled().observe(createNew),
					DataBindingUtils.notNull(chain, view));

			Button moveUp = new Button(actions, SWT.NONE);
			moveUp.setImage(ImgIChart.MOVE_UP.getImage());
			// Enabled only when the selected axis is not the first element of the observed axis
			// list.
			bindingContext.bindValue(
					WidgetProperties.enabled().observe(moveUp),
					DataBindingUtils.observeSelectionNotFirst(chain, listSelection, axisList));
			moveUp.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					moveAxisUp(listSelection.getValue());
				}

				// Unchecked cast; the chart itself reorders its axis list, and the observed list
				// shows the change.
				private <T extends ATableAxis> void moveAxisUp(Object axis) {
					((IChartWithAxis<T,?>)chart).moveAxisUp((T) axis);
				}
			});
			Button moveDown = new Button(actions, SWT.NONE);
			moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());
			// Enabled only when the selected axis is not the last element of the axis list.
			bindingContext.bindValue(
					WidgetProperties.enabled().observe(moveDown),
					DataBindingUtils.observeSelectionNotLast(chain, listSelection, axisList));
			moveDown.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					moveAxisDown(listSelection.getValue());
				}

				private <T extends ATableAxis> void moveAxisDown(Object axis) {
					((IChartWithAxis<T,?>)chart).moveAxisDown((T) axis);
				}
			});
			Button delete = new Button(actions, SWT.NONE);
			delete.setImage(ImgIChart.REMOVE.getImage());
			// Enabled only while the list viewer has a selection.
			bindingContext.bindValue(
					WidgetProperties.enabled().observe(delete),
					DataBindingUtils.observeSelectionNotEmpty(chain, list));
			delete.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					removeAxis(listSelection.getValue());
				}

				private <T extends ATableAxis> void removeAxis(Object axis) {
					((IChartWithAxis<T,?>)chart).removeAxis((T) axis);
				}
			});
		}
		// Without editing this is still the live single selection, so callers can bind editors to
		// it.
		return listSelection;
	}
}
