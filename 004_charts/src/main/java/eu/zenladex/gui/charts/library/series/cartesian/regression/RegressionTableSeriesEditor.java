/*
 * Builds the property editor for a regression series. It offers an X column picker through the
 * shared column editor. It offers a Y column combo that lists only regression-derived columns
 * whose inputs include the chosen X column. The combo gets its elements from the observable view
 * and is bound both ways to the series' "y" property, so a view change refills it. Beside the
 * combo, a clear button empties the choice and an edit button either creates a new regression
 * column in a dynamic table, with X preset as input, or edits the selected one.
 */
package eu.zenladex.gui.charts.library.series.cartesian.regression;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.editor.DataEditor;
import eu.zenladex.gui.charts.library.series.AToolTipSeriesReferenceEditor;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.library.utils.ColumnsContentProvider;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.extensions.DerivedColumnEditExtension;
import eu.zenladex.gui.utils.SwtUtils;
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
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RegressionTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

	public RegressionTableSeriesEditor(ITableSeries reference) {
		// The cast requires the reference to also be a tooltip table reference; any other series
		// fails here with a ClassCastException.
		this((IToolTipTableReference)reference);
	}	
	public RegressionTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}
	
	@Override
	protected void createEditorInner(Composite parent, DataBindingContext bindingContext, AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain chain, ITableManager tableManager, ObservableView view, List<Binding> refreshOnViewChange) {
		
		TitleLabel.createTitleLabel(parent, "X Column:");
		// X uses the generic column editor bound to "x" with the domain checker, while Y uses the
		// local combo below because its choices must be filtered to regression columns.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, domainChecker, false, "x");
		
		Label yLabel = TitleLabel.createTitleLabel(parent, "Y Column:");
		// Right and top alignment with a small indent lines the label up with the Y combo row,
		// whose composite uses negative margins.
		GridData layoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		layoutData.verticalIndent = 3;
		yLabel.setLayoutData(layoutData);
		createColumnEditor(chain, bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), refreshOnViewChange, view, domainChecker, "y");

	}

	
	@Override
	protected void editSeriesDataTable(DataBindingContext bindingContext, Composite composite, ObservableView view) {
		DataEditor.createTableEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(composite), view, false);
	}
	
	@Override
	protected void editSeriesDataView(DataBindingContext bindingContext, Composite composite, ObservableView view, ITableManager tableManager) {
		DataEditor.createViewEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(composite), view, tableManager, false);
	}


	
	
	/**
	 * Returns the observable on the reference property named by prop, which the caller here does
	 * not use. The selection binding is added to refreshOnViewChange so the combo's selection is
	 * re-read whenever the view changes.
	 */
	private final IObservableValue createColumnEditor(IDisposableChain chain, DataBindingContext bindingContext, Composite parent, List<Binding> refreshOnViewChange, ObservableView view, AChartWithSeriesPropertyEditor.DomainChecker domainChecker, String prop) {
		IObservableValue observeValue = BeansObservables.observeValue(reference, prop);
		
		// composite
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Three columns hold the combo, the clear button and the edit button, and the negative
		// margins pull the row flush with the widgets around it.
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		composite.setLayout(layout);
		
		final ComboViewer viewer = new ComboViewer(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// Starts hidden; the change listener below shows it when the selected column's kind is not
		// a Number subtype.
		final ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.TOP | SWT.LEFT);
		decoration.setDescriptionText("This column requires a run-time conversion");
		decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
		decoration.hide();
		
		viewer.setContentProvider(new ColumnsContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Called for each column name the content provider yields for the current view.
				// The X name is read by casting the reference to RegressionTableSeries. Example:
				// with X = "time", a regression column whose inputs are [time] is listed, while a
				// plain column or a regression over [depth] alone is not.
				IView v = view.getValue();
				IColumn<?> col = v.getTable().getColumn((String) element);
				// only regression columns whose inputs contain the X column
				if (col instanceof IDerivedColumn<?> && ((IDerivedColumn<?>)col).getWorker() instanceof RegressionWorker &&
					isBaseCompatible(v, ((RegressionWorker)((IDerivedColumn<?>)col).getWorker()).getInputs(), ((RegressionTableSeries)reference).getX())) {
					return true;
				}
				return false;
			}
			private final boolean isBaseCompatible(IView view, List<IColumn<?>> inputColumns, String base) {
				// A null view, an empty input list or a blank X name rejects the column, so
				// nothing is listed until X is chosen. Membership is checked on the column
				// objects, not on their names.
				if (view == null || inputColumns.isEmpty() || Strings.isNullOrEmpty(base)) return false;
				IColumn<?> columnBase = view.getTable().getColumn(base);
				return inputColumns.contains(columnBase);
			}
		});
		// The input binding is made first so the combo already has its elements when the selection
		// binding copies the current property value into it.
		bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
		Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), observeValue);
		refreshOnViewChange.add(binding);

		// check column conversion need
		binding.getTarget().addChangeListener(new IChangeListener() {
			@Override
			public void handleChange(ChangeEvent event) {
				IView v = view.getValue();
				// The selection can change before the view holds a value; the decoration is then
				// left unchanged, as it also is for a name not found in the table.
				if (v == null) return; // not set yet
				String colName = (String) ((IObservableValue)event.getObservable()).getValue();
				IColumn<?> col = v.getTable().getColumn(colName);
				if (col != null) {
					if (Number.class.isAssignableFrom(col.getKind())) decoration.hide(); else decoration.show();
				}
			}
		});		
		
		
		Button btnDel = new Button(composite, SWT.PUSH);
		btnDel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		btnDel.setImage(ImgIChart.REMOVE.getImage());
		btnDel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The selection binding then carries the empty selection through to the y
				// property.
				viewer.setSelection(StructuredSelection.EMPTY);
			}
		});

		final Button btn = new Button(composite, SWT.PUSH);
		btn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		btn.setImage(ImgTable.EXT_EDIT.getImage());
		btn.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("unchecked")
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
				// With nothing selected the button creates a new regression column; otherwise it
				// opens the editor for the selected one.
				if (selection.isEmpty()) {
					IView v = view.getValue();
					// The cast needs a dynamic table; the view listener below enables this button
					// only in that case.
					ITableDynamic dynamicTable = (ITableDynamic)v.getTable();
					// Picks a name starting from "column" that is not already in the table's
					// column names.
					String colName = JavaUtils.getUniqueProgressiveString("column", dynamicTable.getColumnNames());
					IDerivedColumn<Double> column = dynamicTable.addDerivedColumn(Double.class, colName);
					RegressionWorker regression = new RegressionWorker(v);
					column.setWorker(regression);
					regression.setView(v);		
					
					// preselect input
					List<IColumn<?>> inputs = Lists.newLinkedList();
					
					// X = base
					String xCol = ((RegressionTableSeries)reference).getX();
					// Only the X column is preset as input, which makes the new column pass the
					// combo filter as soon as the list is refreshed.
					IColumn<?> xColumn = !Strings.isNullOrEmpty(xCol) ? dynamicTable.getColumn(xCol) : null;
					if (xColumn != null && !inputs.contains(xColumn)) inputs.add(xColumn);
					
					if (!inputs.isEmpty()) regression.setInputs(inputs);
					
					// Refreshing first puts the new name among the combo's elements. Only then can
					// it be selected, which writes it to the y property.
					viewer.refresh();
					viewer.setSelection(new StructuredSelection(column.getName()));
					
					// When editRegression returns false, the new column is removed and the choice
					// cleared, so no unconfigured column stays in the table or in the series.
					if (!DerivedColumnEditExtension.editRegression(column, regression)) {
						dynamicTable.remove(column);
						viewer.setSelection(StructuredSelection.EMPTY);
					}
				} else {
					IView v = view.getValue();
					// Both casts hold for listed items, since the filter only admits derived
					// columns with a RegressionWorker.
					IColumn<?> col = v.getTable().getColumn((String) selection.getFirstElement());
					IDerivedColumn<?> column = (IDerivedColumn<?>)col;
					DerivedColumnEditExtension.editRegression((IDerivedColumn<Double>)column, (RegressionWorker)(column.getWorker()));
				}
			}
		});
		
		view.addChangeListener(new IChangeListener() {
			@Override
			public void handleChange(ChangeEvent arg0) {				
				IView v = view.getValue();
				// The edit button needs a dynamic table, because only such a table can add a
				// derived column.
				if (v == null || !(v.getTable() instanceof ITableDynamic)) btn.setEnabled(false); else btn.setEnabled(true);
			}
		});
		
		
		
		// Initial state follows the current view, before the first view change event arrives.
		IView initialView = view.getValue();
		btn.setEnabled(initialView != null && initialView.getTable() instanceof ITableDynamic);
		return observeValue;
	}
	
	
}
