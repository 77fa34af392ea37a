/*
 * Builds the property-editor panes for numeric XY charts whose series can hold sub-series.
 * showSeries shows the chart's series and their sub-series in one tree, returns the tree's
 * selection, and keeps a second observable with the selected element's parent, which the move and
 * delete buttons act on. createSubSeriesEditor lists the selected parent's sub-series and adds new
 * ones through initializeSubSeriesInner. createInnerColumnEditor binds a string property of the
 * selected series to a combo of regression-derived columns. The combo can create or edit such
 * columns in dynamic tables. The base name, base column and value column come from subclasses.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.IChartWithSubSeries;
import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.templates.IWithSeries;
import eu.zenladex.gui.charts.templates.cartesian.numeric.ANumericChartPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ColumnsContentProvider;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.extensions.DerivedColumnEditExtension;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Extends the numeric chart editor with a two-level series tree; subclasses supply the sub-series
 * label control and the three naming and column lookups declared at the end.
 */
public abstract class AChartWithSubSeriesPropertyEditor extends ANumericChartPropertyEditor {
	
	/**
	 * Minimum pixel height given to the sub-series list in createSubSeriesEditor.
	 */
	protected static final int MINIMUM_HEIGHT = 125;

	/**
	 * The chart is passed to the superclass, which this class then reads as the protected field
	 * chart and casts to IChartWithSeries or IChartWithSubSeries.
	 */
	public AChartWithSubSeriesPropertyEditor(Chart chart) {
		super(chart);
	}

	//tree content: series and their sub-series
	protected final ObservableListTreeContentProvider contentProvider = new ObservableListTreeContentProvider(
			BeansObservables.listFactory("series", IWithSeries.class), null);

	/**
	 * Returns the tree's single-selection observable, so callers bind their editors to whichever
	 * series or sub-series is selected; with showExtra false the tree goes straight into the sash
	 * form and no action buttons are made.
	 */
	@Override
	protected IObservableValue showSeries(final IDisposableChain chain, final DataBindingContext bindingContext,
			SashForm sashForm, boolean showExtra, AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		Composite main;
		// With extras, a zero-margin grid composite stacks the tree above the button row inside
		// the sash form.
		if (showExtra) {
			main = new Composite(sashForm, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.verticalSpacing = 0;
			layout.marginHeight = 0;
			layout.marginTop = 5;
			layout.marginBottom = 5;
			main.setLayout(layout);
		} else
			main = sashForm;
		
		// Holds the parent of the selected tree node; the move and delete actions cast it to
		// IWithSeries and call it, so it must be updated before they run.
		final IObservableValue treeParentSelection = new WritableValue();
		
		//Series tree 
		final TreeViewer tree = new TreeViewer(main, 
				SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
        tree.getControl().setLayoutData(
        		new GridData(SWT.FILL, SWT.FILL, true, true));
        tree.setContentProvider(contentProvider);
        tree.setLabelProvider(new ObservableMapLabelProvider(
        	BeansObservables.observeMap(contentProvider.getKnownElements(),
    			"properties.name")));
        // The chart is the tree root; the content provider reads the "series" list of each
        // IWithSeries node, which yields series under the chart and sub-series under a series.
        tree.setInput(this.chart);
        
        // Only the top-level series are fed to the domain checker here; sub-series are not
        // visited.
        List<?> series = ((IChartWithSeries<?>)this.chart).getSeries();
        for (Object s : series)
        	domainChecker.update((ATableSeries)s);
        
		// The parent-tracking listener below is added before the first series is selected, so that
		// first selection already sets treeParentSelection.
		final IObservableValue treeSelection = 
				ViewersObservables.observeSingleSelection(tree);
		
		//track the parent of the selected tree element
		treeSelection.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				Object element = treeSelection.getValue();
				Object parent = contentProvider.getParent(element);
				treeParentSelection.setValue(parent);
			}
		});
		// Nothing is selected when the chart has no series, leaving both selection observables
		// null.
		if (!series.isEmpty())
			tree.setSelection(new StructuredSelection(series.get(0)));
		
		// Button row with four columns, one per action: add, move up, move down, delete.
		if (showExtra) {
			Composite actions = new Composite(main, SWT.NONE);
			actions.setLayoutData(
					new GridData(SWT.CENTER, SWT.CENTER, true, false));
			GridLayout layout = new GridLayout(4, false);
			layout.marginHeight = 0;
			actions.setLayout(layout);
			
			//add series			
			Button createNew = new Button(actions, SWT.NONE);
			createNew.setImage(ImgIChart.ADD.getImage());
			createNew.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// create the new series
					ATableSeries s = addSeries();
					// and set it as the new-series target
					tree.setSelection(new StructuredSelection(s));
				}
				
				// The new series is named before it is added, so the count is the size before
				// insertion; with two series present the new one becomes "series_3".
				private <T extends ATableSeries> T addSeries() {
					@SuppressWarnings("unchecked")
					IChartWithSeries<T> sChart = (IChartWithSeries<T>) chart;
					T series = sChart.createSeries();
					if (series instanceof IWithProperties) {
						ASeriesProperties props = (ASeriesProperties)
								((IWithProperties)series).getProperties();
						// Only series that carry properties get a default name; others are added
						// unnamed.
						props.setName("series_" + (sChart.getSeries().size() + 1));
					}
					sChart.addSeries(series);
					return series;
				}
			});
			
			//move up
			Button moveUp = new Button(actions, SWT.NONE);
			moveUp.setImage(ImgIChart.MOVE_UP.getImage());
			// Move up is enabled only when the selection is not the first item of its parent's
			// "series" list, observed as a detail list of treeParentSelection so it follows parent
			// changes.
			bindingContext.bindValue(
				WidgetProperties.enabled().observe(moveUp),
				DataBindingUtils.observeSelectionNotFirst(chain, treeSelection, 
					BeansObservables.observeDetailList(treeParentSelection, "series", null)));
			moveUp.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					moveSeriesUp(treeSelection.getValue());
				}

				// The move goes through the parent container rather than the chart, so it also
				// reorders sub-series within their own parent.
				private <T extends ATableSeries> void moveSeriesUp(Object series) {
					((IWithSeries)treeParentSelection.getValue())
						.moveSeriesUp((T) series);
				}
			});
			
			//move down
			Button moveDown = new Button(actions, SWT.NONE);
			moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());
			bindingContext.bindValue(
				WidgetProperties.enabled().observe(moveDown),
				DataBindingUtils.observeSelectionNotLast(chain, treeSelection, 
					BeansObservables.observeDetailList(treeParentSelection, "series", null)));
			moveDown.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					moveSeriesDown(treeSelection.getValue());
				}

				private <T extends ATableSeries> void moveSeriesDown(Object series) {
					((IWithSeries)treeParentSelection.getValue())
						.moveSeriesDown((T) series);
				}
			});
			
			//delete
			Button delete = new Button(actions, SWT.NONE);
			delete.setImage(ImgIChart.REMOVE.getImage());
			// Delete is enabled whenever the tree has a selection, of either level.
			bindingContext.bindValue(
				WidgetProperties.enabled().observe(delete),
				DataBindingUtils.observeSelectionNotEmpty(chain, tree));
			delete.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					removeSeries(treeSelection.getValue());
				}

				// Removes the selected node from its parent and then drops it from the domain
				// checker, so the checker stops counting the removed series.
				private <T extends ATableSeries> void removeSeries(Object series) {
					((IWithSeries)treeParentSelection.getValue())
						.removeSeries((T) series);
					domainChecker.remove((T)series);
				}
			});
		}
		// The caller receives the tree selection; treeParentSelection stays internal to this
		// method.
		return treeSelection;
	}
	
	/**
	 * Subclasses build the caption control for the sub-series list; it is laid out and shown only
	 * when a parent series is selected.
	 */
	protected abstract Control createSubSeriesLabel(
			DataBindingContext bindingContext, Composite parent, 
			IObservableValue selection, IObservableValue notEmptySelection);
	
	/**
	 * Builds the sub-series list with an add button; the extra dependencies are passed to
	 * initializeSubSeriesInner for each new sub-series.
	 */
	protected void createSubSeriesEditor (IDisposableChain chain,
			final DataBindingContext bindingContext, 
			final IObservableValue selection, 
			final IObservableValue notEmptySelection, 
			Composite parent, final ObservableView view, 
			final IObservableValue... dependencies) {
		// The label is pushed down by a vertical indent of 23 so it lines up with the list, which
		// sits below a top margin of 15.
		Control lbl = createSubSeriesLabel(bindingContext, parent, selection, notEmptySelection);
		GridData layoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		layoutData.verticalIndent = 23;
		lbl.setLayoutData(layoutData);
		// Label and list composite are both shown only while the selection is an
		// ITableSeriesWithSeries; for a plain series or sub-series they are hidden.
		bindingContext.bindValue(
			WidgetProperties.visible().observe(lbl), 
			DataBindingUtils.observeSelectionInstanceOf(chain, selection, ITableSeriesWithSeries.class));

		// Detail list of the selected object's "series" property; it re-targets as the selection
		// changes, so the list viewer always shows the current parent's sub-series.
		final IObservableList seriesList = 
				BeansObservables.observeDetailList(selection, "series", null);
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginBottom = -5;
		layout.marginTop = 15;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		comp.setLayout(layout);
		
		final ListViewer list = new ListViewer(comp, SWT.BORDER | SWT.SINGLE);
		GridData layoutData1 = new GridData(GridData.FILL_BOTH);
		layoutData1.minimumHeight = MINIMUM_HEIGHT;
		list.getControl().setLayoutData(layoutData1);
		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		list.setContentProvider(contentProvider);
		list.setLabelProvider(new ObservableMapLabelProvider(
				BeansObservables.observeMap(contentProvider.getKnownElements(),
					"properties.name")));
		// The viewer's input is the observable list itself, so added or removed sub-series appear
		// without a manual refresh.
		list.setInput(seriesList);
		
		//add button
		Button addBtn = new Button(comp, SWT.NONE);
		addBtn.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true, 1, 1));
		addBtn.setImage(ImgIChart.ADD_SUBSERIES.getImage());
		addBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// create the new series
				ATableSeries s = addSeries((ITableSeriesWithSeries<?>)selection.getValue());
				// and set it as the new-series target
				list.setSelection(new StructuredSelection(s));
			}
			
			// Creates a sub-series through the chart, names it and points it at the current table
			// and view, then attaches it to the selected parent; it is returned so the list can
			// select it.
			private <TT extends ATableSeries, T extends ITableSeriesWithSeries<TT>> TT addSeries(T s) {
				@SuppressWarnings("unchecked")
				IChartWithSubSeries<TT,T> sChart = (IChartWithSubSeries<TT, T>) chart;
				TT series = sChart.createSubSeries();
				// Initialization happens before addSubSeries, so the name's count uses the
				// sub-series present before the new one is added.
				initializeSubSeriesInner(series, s, view, dependencies);
				sChart.addSubSeries(series, s);
				return series;
			}
		});
		
		bindingContext.bindValue(
				WidgetProperties.visible().observe(comp), 
				DataBindingUtils.observeSelectionInstanceOf(chain, selection, ITableSeriesWithSeries.class));
	}

	/**
	 * The table editor is enabled only when a parent series is selected and notEmptySelection
	 * holds; sub-series and plain series leave it disabled.
	 */
	@Override
	protected void editSeriesDataTable(IDisposableChain chain, DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue notEmptySelection, Composite composite, ObservableView view) {
		// Both inputs are registered on the chain, the same one that receives the other derived
		// observables built in this class.
		IObservableValue enabled = 
				DataBindingUtils.and(chain, 
					DataBindingUtils.observeSelectionInstanceOf(chain, selection, ITableSeriesWithSeries.class), 
					notEmptySelection);
		DataEditor.createTableEditor(bindingContext, enabled,
				EditorUtils.getHorizontalSpacedComposite(composite), view);
	}
	
	/**
	 * Same enabling rule as the table editor, applied to the view editor, which also receives the
	 * mgr field.
	 */
	@Override
	protected void editSeriesDataView(IDisposableChain chain, DataBindingContext bindingContext, 
			IObservableValue selection, IObservableValue notEmptySelection,
			Composite composite, ObservableView view) {
		IObservableValue enabled = 
				DataBindingUtils.and(chain, 
					DataBindingUtils.observeSelectionInstanceOf(chain, selection, ITableSeriesWithSeries.class), 
					notEmptySelection);
		DataEditor.createViewEditor(bindingContext, enabled, 
				EditorUtils.getHorizontalSpacedComposite(composite), view, mgr);
	}

	/**
	 * Gives a new sub-series its default name and data source; does nothing for series without
	 * properties, including leaving table and view unset.
	 */
	protected <TT extends ATableSeries, T extends ITableSeriesWithSeries<TT>> 
	void initializeSubSeriesInner(TT series, T s, ObservableView view, IObservableValue... dependencies) {
		// if the series has properties, define a default name
		if (series instanceof IWithProperties) {
			ASeriesProperties props = (ASeriesProperties)
					((IWithProperties)series).getProperties();
			// Name is parent name, base name and the parent's sub-series count plus one, joined by
			// underscores; a parent "series_1" with two sub-series and base name B gives
			// "series_1_B_3".
			props.setName(
					((ATableSeries) s).getProperties().getName() + "_" + getSubSeriesBaseName() + 
					"_" + (s.getSeries().size() + 1));
			
			// use the currently selected table and view
			series.setTable((String) view.getTableNameObservable().getValue());
			// Table and view names are copied from the editor's current ObservableView values at
			// creation time and do not track later changes.
			series.setView((String) view.getViewNameObservable().getValue());
		}
	}
	
	/**
	 * Convenience overload that passes null for visible, so the combo's visibility is left
	 * unbound.
	 */
	protected final IObservableValue createInnerColumnEditor(IDisposableChain chain, 
			final DataBindingContext bindingContext, Composite parent, 
			final IObservableValue selection, final IObservableValue notEmptySelection, 
			List<Binding> refreshOnViewChange, ObservableView view, 
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker, String prop) {
		return this.createInnerColumnEditor(chain, bindingContext, parent, selection, notEmptySelection, null, 
				refreshOnViewChange, view, domainChecker, prop);
	}
	
	//creates a combo viewer for a regression with the current multiple x column
	protected final IObservableValue createInnerColumnEditor(IDisposableChain chain,
			final DataBindingContext bindingContext, 
			Composite parent, 
			final IObservableValue selection, final IObservableValue notEmptySelection, 
			IObservableValue visible, 
			List<Binding> refreshOnViewChange, ObservableView view, 
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker, String prop) {
		// The combo's selection is bound to this detail value, a String property named by prop on
		// the selected series; it is also what the method returns.
		IObservableValue observeValue = BeansObservables.observeDetailValue(selection, prop, String.class);
		
		// Base and value column names of the selected sub-series' parent, filled by the selection
		// listener below and read by the filter and the create-column action.
		final IObservableValue observeBaseCol = new WritableValue();
		final IObservableValue observeValueCol = new WritableValue();
		// Registered before the widgets are built, so it runs before the selection listener
		// further down.
		selection.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				// A parent series has no base of its own, so both column names are cleared and the
				// combo is left unfiltered for it.
				if (selection.getValue() instanceof ITableSeriesWithSeries<?>) {
					observeBaseCol.setValue(null);
					observeValueCol.setValue(null);
					return;
				}
				// get the multi-column base
				ITableSeriesWithSeries<?> parent = 
						(ITableSeriesWithSeries<?>) 
						contentProvider.getParent(selection.getValue());
				// Both column names come from the parent through the subclass hooks; the content
				// provider knows the parent only for elements the tree has already shown.
				String baseColName = getSubSeriesBaseColumn(parent);
				String valueColName = getSubSeriesValueColumn(parent);
				observeBaseCol.setValue(baseColName);
				observeValueCol.setValue(valueColName);
			}
		});
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		composite.setLayout(layout);

		//viewer: select an existing column which is a derivative of inputs.getBase()
		ComboViewer viewer = new ComboViewer(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		final ControlDecoration decoration = 
				new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP);
		// The warning decoration starts hidden and is shown by the change listener below when the
		// chosen column is not numeric.
		decoration.setDescriptionText("This column requires a run-time conversion");
		decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
		decoration.hide();
		
		viewer.setContentProvider(new ColumnsContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		
		// Keeps only derived columns computed by a RegressionWorker whose inputs include the
		// current base column; it is installed only while a non-parent series is selected.
		ViewerFilter filter = new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// The view is read at filter time, so the filter follows the current view without
				// being rebuilt.
				IView v = (IView) view.getValue();
				IColumn<?> col = v.getTable().getColumn((String)element);
				//start by checking the column is compatible
				if (!(col instanceof IDerivedColumn<?>) ||
						!(((IDerivedColumn<?>)col).getWorker() instanceof RegressionWorker))
					return false;
				//now, make sure the base column(s) are compatible
				if (!isBaseCompatible(v,
						((RegressionWorker)((IDerivedColumn<?>)col).getWorker()).getInputs(), 
						(String) observeBaseCol.getValue()))
					return false;
				return true;
			};
			
			// Returns false when there is no view, the regression has no inputs or no base column
			// is known; otherwise it checks that the base column looked up in the view's table is
			// among the inputs.
			private final boolean isBaseCompatible(IView view, List<IColumn<?>> inputColumns, String base) {
				if (view == null || inputColumns.isEmpty() || Strings.isNullOrEmpty(base))
					return false;
				IColumn<?> columnBase = view.getTable().getColumn(base);
				return inputColumns.contains(columnBase);
			}
		};
		
		// Binding the viewer input to the view makes the combo list the view's columns through
		// ColumnsContentProvider and reload them when the view changes.
		bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
		//enable combo viewer
		bindingContext.bindValue(WidgetProperties.enabled().observe(viewer.getControl()), 
				notEmptySelection);
		if (visible != null)
			bindingContext.bindValue(WidgetProperties.visible().observe(viewer.getControl()), 
					visible);
		// Two-way binding between the combo selection and the series property; a selection cleared
		// with the delete button writes back to the property.
		Binding binding3 = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
				observeValue);
		// Handed to the caller so it can refresh this binding after a view change.
		refreshOnViewChange.add(binding3);
		// Listens on the combo side, so the warning follows both user picks and values pushed from
		// the model.
		binding3.getTarget().addChangeListener(new IChangeListener() {
			@Override
			public void handleChange(ChangeEvent event) {
				IView v = (IView) view.getValue();
				if (v == null)
					return;
				String colName = (String) ((IObservableValue)event.getObservable()).getValue();
				// A name with no matching column leaves the decoration unchanged; a column whose
				// kind is not a Number subtype shows it.
				IColumn<?> col = v.getTable().getColumn(colName);
				//hide decoration for numeric columns
				if (col != null)
					if (Number.class.isAssignableFrom(col.getKind()))
						decoration.hide();
					else
						decoration.show();
			}
		});
		
		//delete
		final Button btnDel = new Button(composite, SWT.PUSH);
		btnDel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		btnDel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clearing the combo selection, through the binding above, clears the series
				// property.
				viewer.setSelection(StructuredSelection.EMPTY);
			}
		});
		// The clear button is visible only for a non-empty selection that is not a parent series;
		// the edit button below uses the same rule.
		bindingContext.bindValue(
				WidgetProperties.visible().observe(btnDel),
				DataBindingUtils.and(chain, 
						DataBindingUtils.not(chain, 
								DataBindingUtils.observeSelectionInstanceOf(chain, selection, ITableSeriesWithSeries.class)), 
				notEmptySelection));
		
		final Button btn = new Button(composite, SWT.PUSH);
		btn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// An empty combo selection means create a new regression column; otherwise the
				// selected column is edited.
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				if (selection.isEmpty()) {
					//create regression column
					IView v = (IView) view.getValue();
					// The cast assumes a dynamic table. The enabling code below enables the
					// button only for dynamic tables.
					ITableDynamic dynamicTable = (ITableDynamic) v.getTable();
					// create a new column with the regression worker
					String colName = JavaUtils.getUniqueProgressiveString("column", dynamicTable.getColumnNames());
					// Picks a column name not yet in the table from the base "column", then adds a
					// Double derived column under it.
					IDerivedColumn<Double> column = dynamicTable.addDerivedColumn(Double.class, colName);
					RegressionWorker regression = new RegressionWorker(v); 
					column.setWorker(regression);
					// set the view
					regression.setView(v);
					// set the input and values
					List<IColumn<?>> inputs = Lists.newLinkedList();
					// The base column is the only input added, and inputs are set only when it
					// resolves in the table; otherwise the worker keeps whatever inputs it started
					// with.
					String xCol = (String) observeBaseCol.getValue();
					IColumn<?> xColumn = !Strings.isNullOrEmpty(xCol) ? dynamicTable.getColumn(xCol) : null;
					if (xColumn != null && !inputs.contains(xColumn)) 
						inputs.add(xColumn);
					if (!inputs.isEmpty())
						regression.setInputs(inputs);
					String yCol = (String) observeValueCol.getValue();
					// The parent's value column becomes the regression's values when it resolves
					// in the table.
					IColumn<?> yColumn = !Strings.isNullOrEmpty(yCol) ? dynamicTable.getColumn(yCol) : null;
					if (yColumn != null)
						regression.setValues(yColumn);
					// ask name & worker configuration
					viewer.refresh();
					// The viewer is refreshed first so the new column can be in the combo before
					// it is selected, which also writes its name to the series property.
					viewer.setSelection(new StructuredSelection(column.getName()));
					// If the edit dialog returns false the new column is removed from the table
					// and the combo cleared, so no half-configured column or reference remains.
					if (!DerivedColumnEditExtension.editRegression((IDerivedColumn<Double>)column, regression)) {
						dynamicTable.remove(column);
						viewer.setSelection(StructuredSelection.EMPTY);
					}
				} else { //edit column
					IView v = (IView) view.getValue();
					// Editing assumes the selected column is a regression-derived column; the
					// filter lets only such columns appear while this button is visible.
					IColumn<?> col = v.getTable().getColumn((String)selection.getFirstElement());
					@SuppressWarnings("unchecked")
					IDerivedColumn<Double> column = (IDerivedColumn<Double>) col;
					DerivedColumnEditExtension.editRegression(column, (RegressionWorker)column.getWorker());
				}
			}
		});
		// Same visibility rule as the clear button: only a non-empty, non-parent selection shows
		// the edit button.
		bindingContext.bindValue(
				WidgetProperties.visible().observe(btn),
				DataBindingUtils.and(chain, 
						DataBindingUtils.not(chain, 
								DataBindingUtils.observeSelectionInstanceOf(chain, selection, ITableSeriesWithSeries.class)), 
				notEmptySelection));
		
		// Restyles the combo when the selection crosses between a parent series and any other
		// element.
		selection.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				// The XOR is true only when exactly one of old and new value is a parent series;
				// moves between two parents or between two non-parents return early, since the
				// style does not change.
				if (event.diff.getOldValue() instanceof ITableSeriesWithSeries^
						event.diff.getNewValue() instanceof ITableSeriesWithSeries)
					;
				else
					return;
				// Non-parent selections get icons on both buttons and the regression filter; a
				// parent selection removes the icons and filters.
				if (!(selection.getValue() instanceof ITableSeriesWithSeries<?>)) {
					btnDel.setImage(ImgIChart.DELETE.getImage());
					btn.setImage(ImgTable.EXT_EDIT.getImage());
					viewer.setFilters(new ViewerFilter[] { filter});
				} else {
					btnDel.setImage(null);
					btn.setImage(null);
					viewer.resetFilters();
				}
				// The refresh applies the new filter set to the listed columns.
				viewer.refresh();
				// Pushes the property value back to the combo, since refiltering can drop the
				// displayed selection even though the model still holds a value.
				binding3.updateModelToTarget();
				// Relayout is needed because adding or removing button images changes the buttons'
				// preferred sizes.
				composite.layout();
			}
		});
		//manually update the style
		if (!(selection.getValue() instanceof ITableSeriesWithSeries<?>)) {
			// Sets the starting icons for the selection present when the editor is built, since
			// the listener above runs only on later changes.
			btnDel.setImage(ImgIChart.DELETE.getImage());
			btn.setImage(ImgTable.EXT_EDIT.getImage());
		} else {
			btnDel.setImage(null);
			btn.setImage(null);
		}
		
		//enable only on dynamic tables
		view.addChangeListener(new IChangeListener() {
			@Override
			public void handleChange(ChangeEvent event) {
				// The create and edit button needs a dynamic table, because creating a column
				// casts the table to ITableDynamic; with no view it is disabled.
				IView v = (IView) view.getValue();
				if (v != null && v.getTable() instanceof ITableDynamic)
					btn.setEnabled(true);
				else
					btn.setEnabled(false);
			}
		});
		// This is the initial state before any view change. It uses the same dynamic-table rule
		// that the listener above applies from then on.
		IView initialView = (IView) view.getValue();
		// Applies that same enabling rule once now, since the listener runs only on later view
		// changes.
		btn.setEnabled(initialView != null && initialView.getTable() instanceof ITableDynamic);
		// Returns the bound property observable, so callers can attach further bindings or
		// validation to the chosen column name.
		return observeValue;
	}
	
	/**
	 * Middle part of a new sub-series' default name in initializeSubSeriesInner.
	 */
	protected abstract String getSubSeriesBaseName();
	
	//gets the subseries base column
	protected abstract String getSubSeriesBaseColumn(ITableSeriesWithSeries<?> series);
	
	/**
	 * Name of the parent's column that new regression columns take as values; null or empty leaves
	 * the values unset.
	 */
	protected abstract String getSubSeriesValueColumn(ITableSeriesWithSeries<?> series);
}
