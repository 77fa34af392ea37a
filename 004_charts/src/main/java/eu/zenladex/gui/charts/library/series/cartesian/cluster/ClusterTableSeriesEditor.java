/*
 * Builds the editor for a cluster series: three pickers for the X, Y and cluster columns. The X
 * and Y pickers come from DataEditor. The cluster picker is built here as a combo that lists only
 * derived columns driven by a ClusterWorker. Its input follows the observable view, and its
 * selection is bound to the model's "cluster" property. An edit button opens the cluster editor on
 * the selected column or, with nothing selected, creates a new cluster column seeded from the
 * current X and Y columns. Each view change clears the selection and enables the edit button only
 * for dynamic tables.
 */
package eu.zenladex.gui.charts.library.series.cartesian.cluster;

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
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;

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

/**
 * The editor for a Cluster series.
 */
public class ClusterTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

	/**
	 * Creates the editor from a table series.
	 * 
	 * @param reference
	 *            the series reference, which must also be an {@link IToolTipTableReference}
	 */
	public ClusterTableSeriesEditor(final ITableSeries reference) {
		// The cast throws ClassCastException when the series reference does not also implement
		// IToolTipTableReference.
		this((IToolTipTableReference) reference);
	}

	/**
	 * Creates the editor.
	 * 
	 * @param reference
	 *            the series reference containing a cluster series in its tag
	 */
	public ClusterTableSeriesEditor(final IToolTipTableReference reference) {
		super(reference);
	}

	@Override
	protected void createEditorInner(final Composite parent, final DataBindingContext bindingContext, final AChartWithSeriesPropertyEditor.DomainChecker domainChecker, final IDisposableChain chain,
			final ITableManager manager, final ObservableView view, final List<Binding> refreshOnViewChange) {

		TitleLabel.createTitleLabel(parent, "X Column:");
		// The observable values returned for X and Y are kept so the cluster editor can read the
		// current X and Y column names when it creates a new cluster column.
		IObservableValue observableX = DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, null, true, "x");
		TitleLabel.createTitleLabel(parent, "Y Column:");
		IObservableValue observableY = DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, null, true, "y");
		TitleLabel.createTitleLabel(parent, "Cluster Column:");
		// The true and null passed for runTimeConversion and domainChecker are ignored by
		// createClusterColumnEditor.
		createClusterColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, observableX, observableY, true, null, "cluster");
	}

	/**
	 * Create the column editor for the cluster column.
	 * 
	 * @param bindingContext
	 *            the data-binding context for the creation of bindings
	 * @param parent
	 *            the parent
	 * @param model
	 *            the model object whose property is bound to the selected column
	 * @param refreshOnViewChange
	 *            the bindings to be recreated in case of a view change
	 * @param view
	 *            the observable view
	 * @param observableX
	 *            the already generated editor for the X column
	 * @param observableY
	 *            the already generated editor for the Y column
	 * @param runTimeConversion
	 *            not used by this editor
	 * @param domainChecker
	 *            not used by this editor
	 * @param prop
	 *            the property to update in the model
	 */
	private static void createClusterColumnEditor(final DataBindingContext bindingContext, final Composite parent, final IModelObject model, final List<Binding> refreshOnViewChange,
			final ObservableView view, final IObservableValue observableX, final IObservableValue observableY, final boolean runTimeConversion, final AChartWithSeriesPropertyEditor.DomainChecker domainChecker, final String prop) {

		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The three grid columns hold, in creation order, the combo, the clear button and the edit
		// button; the negative margins shrink the row's padding.
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		composite.setLayout(layout);

		ComboViewer viewer = new ComboViewer(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Starts hidden and is shown or hidden by the selection listener below, depending on
		// whether the chosen column holds numbers.
		ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP);
		decoration.setDescriptionText("This column requires a run-time conversion");
		decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
		decoration.hide();

		viewer.setContentProvider(new ColumnsContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		// only cluster derived columns are offered
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
				// Elements are column names: each is looked up in the current view's table and
				// kept only if it is a derived column whose worker is a ClusterWorker, so plain
				// columns and other derived kinds never appear.
				IView v = view.getValue();
				IColumn<?> col = v.getTable().getColumn((String) element);
				if (col instanceof IDerivedColumn && ((IDerivedColumn) col).getWorker() instanceof ClusterWorker) {
					return true;
				}
				return false;
			}
		});

		// Binding the input to the view makes the combo list the new view's columns whenever the
		// view changes.
		bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
		Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), BeansObservables.observeValue(model, prop));
		// Kept in refreshOnViewChange so that the caller can recreate this selection binding after
		// a view change.
		refreshOnViewChange.add(binding);
		// On each selection change, the chosen name is resolved in the current table. A column
		// whose kind is a Number subtype, such as Double, hides the warning; a String column shows
		// it. An unresolved or empty name leaves the decoration as it is.
		binding.getTarget().addChangeListener(new IChangeListener() {
			public void handleChange(final ChangeEvent event) {
				IView v = view.getValue();
				if (v == null) {
					return;
				}
				String colName = (String) ((IObservableValue) event.getObservable()).getValue();
				IColumn<?> col = v.getTable().getColumn(colName);
				if (col != null) {
					if (Number.class.isAssignableFrom(col.getKind())) {
						decoration.hide();
					} else {
						decoration.show();
					}
				}
			}
		});

		Button btnDel = new Button(composite, SWT.PUSH);
		btnDel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btnDel.setImage(ImgIChart.SERIES_DELETE.getImage());
		btnDel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// An empty selection reaches the model property through the selection binding.
				viewer.setSelection(StructuredSelection.EMPTY);
			}
		});

		final Button btn = new Button(composite, SWT.PUSH);
		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btn.setImage(ImgTable.EXT_EDIT.getImage());
		btn.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("unchecked")
			@Override
			public void widgetSelected(final SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				if (selection.isEmpty()) {
					// no cluster column selected: create a new one from the X and Y columns
					IView v = view.getValue();
					// The cast relies on the edit button being enabled only while the view's table
					// is an ITableDynamic, as set by the view listener and the initial state
					// below.
					ITableDynamic dynamicTable = (ITableDynamic) v.getTable();
					// The name starts from "column" and is made unique against the table's
					// existing column names.
					String colName = JavaUtils.getUniqueProgressiveString("column", dynamicTable.getColumnNames());
					IDerivedColumn<Double> column = dynamicTable.addDerivedColumn(Double.class, colName);
					// The worker is created for the view and attached to the column before its
					// inputs are set.
					ClusterWorker cluster = new ClusterWorker(v);
					column.setWorker(cluster);
					cluster.setView(v);
					// Inputs are X then Y. An empty name or a name missing from the table is
					// skipped, and Y is skipped when it resolves to the same column as X. For
					// example, X = Y = "a" gives a single input.
					List<IColumn<?>> inputs = Lists.newLinkedList();
					String xCol = (String) observableX.getValue();
					IColumn<?> xColumn = !Strings.isNullOrEmpty(xCol) ? dynamicTable.getColumn(xCol) : null;
					if (xColumn != null && !inputs.contains(xColumn)) {
						inputs.add(xColumn);
					}
					String yCol = (String) observableY.getValue();
					IColumn<?> yColumn = !Strings.isNullOrEmpty(yCol) ? dynamicTable.getColumn(yCol) : null;
					if (yColumn != null && !inputs.contains(yColumn)) {
						inputs.add(yColumn);
					}
					// If neither column resolves, setInputs is not called and the worker keeps
					// whatever inputs it starts with.
					if (!inputs.isEmpty()) {
						cluster.setInputs(inputs);
					}
					// The refresh must come first so that the new column passes the filter and
					// appears in the combo. Selecting it then writes its name to the model
					// property.
					viewer.refresh();
					viewer.setSelection(new StructuredSelection(column.getName()));

					// When editCluster returns false, the column is removed and the selection
					// cleared, so the model is not left naming a deleted column.
					if (!DerivedColumnEditExtension.editCluster(column, cluster)) {
						dynamicTable.remove(column);
						viewer.setSelection(StructuredSelection.EMPTY);
					}

				} else {
					IView v = view.getValue();
					// The casts to IDerivedColumn and ClusterWorker hold because the filter only
					// lets such columns be selected.
					IColumn<?> col = v.getTable().getColumn((String) selection.getFirstElement());
					IDerivedColumn<?> column = (IDerivedColumn<?>) col;
					DerivedColumnEditExtension.editCluster(column, (ClusterWorker) column.getWorker());
				}
			}
		});

		view.addChangeListener(new IChangeListener() {
			public void handleChange(final ChangeEvent event) {
				// Any column name selected before belongs to the previous table, so the selection
				// is cleared on every view change, whatever the new view is.
				IView v = view.getValue();
				viewer.setSelection(StructuredSelection.EMPTY);
				if (v != null && v.getTable() instanceof ITableDynamic) {
					btn.setEnabled(true);
				} else {
					btn.setEnabled(false);
				}
			}
		});
		// Set at the start from the current view, before any view change event has run.
		IView initialView = view.getValue();
		btn.setEnabled(initialView != null && initialView.getTable() instanceof ITableDynamic);

	}
}
