/*
 * Wizard operator that copies one column of an added table into a named output column. paint
 * builds a form with a table combo fed from the model's tables and a column combo filled from the
 * chosen table's view. Selecting either one revalidates, stores the chosen column as the sole
 * input, and refreshes the operation page. createOperation captures the output name, the input
 * view and whether rows may be merged. The inner Operation then writes the column's values row by
 * row into the result table, reusing or creating result rows through the shared row map.
 */
package eu.zenladex.gui.tables.wizard.create.builder.operators;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.TableOperationPage;
import eu.zenladex.gui.tables.wizard.create.builder.model.TableBuilderModel;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CopyOperator extends TableBuilderOperator {

	private ComboViewer tableComboViewer;
	private ComboViewer columnComboViewer;
	private Section sctnColumn;

	public CopyOperator(Composite parent, CommonWizardPage<TableCreateModel> currentPage, Factory factory) {
		super(parent, currentPage, factory);
	}

	@Override
	public void paint(Composite myparent, CommonWizardPage<TableCreateModel> page) {
		// The page and parent given here replace those from the constructor, so later callbacks
		// use them.
		this.parent = myparent;
		this.currentPage = page;

		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		toolkit.paintBordersFor(form);
		form.getBody().setLayout(new GridLayout(1, false));

		sctnColumn = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.DESCRIPTION);
		sctnColumn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		toolkit.paintBordersFor(sctnColumn);
		sctnColumn.setText("Column");

		Composite leftComposite = new Composite(sctnColumn, SWT.NONE);
		toolkit.adapt(leftComposite);
		toolkit.paintBordersFor(leftComposite);
		sctnColumn.setClient(leftComposite);
		leftComposite.setLayout(new GridLayout(2, false));

		Label tableLabel = new Label(leftComposite, SWT.NONE);
		tableLabel.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		toolkit.adapt(tableLabel, true, true);
		tableLabel.setText("Table");

		tableComboViewer = new ComboViewer(leftComposite, SWT.READ_ONLY);
		Combo tableCombo = tableComboViewer.getCombo();
		tableCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		toolkit.paintBordersFor(tableCombo);
		tableComboViewer.setContentProvider(new ArrayContentProvider());
		// The sorter orders entries by their label text, so tables and columns appear by name.
		tableComboViewer.setSorter(new ViewerSorter());
		tableComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IGuiTable){
					return ((IGuiTable) element).getName();
				} else {
					return super.getText(element);
				}
			}
		});
		tableComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (!selection.isEmpty()) {
					// The column list is rebuilt from the view the model holds for the chosen
					// table, so only that view's columns can be picked.
					IView view = ((TableBuilderModel)currentPage.getModel()).getView((IGuiTable) selection.getFirstElement());
					columnComboViewer.setInput(TableUtils.getCols(view, view.getColumns()));
					columnComboViewer.refresh();
					validateAndApply();
				}
			}
		});
		tableComboViewer.setInput(((TableBuilderModel)currentPage.getModel()).getTables());

		Label columnLabel = new Label(leftComposite, SWT.NONE);
		columnLabel.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		columnLabel.setBounds(0, 0, 70, 20);
		toolkit.adapt(columnLabel, true, true);
		columnLabel.setText("Column");

		columnComboViewer = new ComboViewer(leftComposite, SWT.READ_ONLY);
		Combo columnCombo = columnComboViewer.getCombo();
		columnCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		toolkit.paintBordersFor(columnCombo);
		columnComboViewer.setContentProvider(new ArrayContentProvider());
		columnComboViewer.setSorter(new ViewerSorter());
		columnComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IColumn){
					return ((IColumn<?>) element).getName();
				} else {
					return super.getText(element);
				}
			}
		});
		columnComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (!selection.isEmpty()) {
					validateAndApply();
				}
			}
		});		
		// Restores an earlier choice when the form is painted again. The table is selected first
		// so that its selection listener fills the column combo before the stored column is
		// selected in it.
		if (!inputs.isEmpty()) {
			// The input column's data table is mapped back to the GUI table that wraps it.
			tableComboViewer.setSelection(new StructuredSelection(((TableBuilderModel)currentPage.getModel()).getGuiTable(inputs.get(0).getTable())), true);
			columnComboViewer.setSelection(new StructuredSelection(inputs.get(0)), true);
		}
	}

	@Override
	protected void validateAndApply() {
		// On either error the page shows the message and the current inputs stay unchanged.
		if (tableComboViewer.getSelection().isEmpty()) {
			currentPage.setErrorMessage("No table selected to copy");
			return;
		}
		if (columnComboViewer.getSelection().isEmpty()) {
			currentPage.setErrorMessage("No column selected to copy");
			return;
		}
		currentPage.setErrorMessage(null);
		IColumn<?> column = (IColumn<?>) ((IStructuredSelection) columnComboViewer.getSelection()).getFirstElement();
		// Cleared first, so inputs holds at most one column after a successful check.
		inputs.clear();
		inputs.add(column);
		
		((TableOperationPage)currentPage).refresh();
	}

	// API -----------------------------------------------------------------------------------------------

	@Override
	public String getDescription() {
		// There is no description until a column has been chosen.
		if (inputs.isEmpty()) {
			return null;
		}
		// For a table named "Sales" and a column named "price", this gives "[COPY] Sales.price".
		String description = "[COPY] " + ((TableBuilderModel) currentPage.getModel()).getGuiTable(inputs.get(0).getTable()).getName() + "." + inputs.get(0).getName();
		return description;
	}

	@Override
	public ITableBuilderOperator.Operation createOperation() {
		String resName = null;
		boolean mergeLines = true;
		// The output entry mapped to this operator supplies the result name; if several entries
		// map to it, the last one wins, and the name stays null if none does. Any full-join
		// operator among the outputs turns merging off.
		for (TableCreateModel.ColumnEntry<?> entry : ((TableCreateModel) currentPage.getModel()).getOutputColumns()) {
			IColumnOperator<?> operator = ((TableCreateModel) currentPage.getModel()).getOperator(entry);
			if (operator == this) {
				resName = entry.getName();
			} else if (operator instanceof FullJoinOperator){
				mergeLines = false;
			}
		}
		// Requires a stored input; with none, get(0) throws IndexOutOfBoundsException.
		IColumn<?> inpColumn = inputs.get(0);
		// The view is captured now, so a later setView on the model does not change what this
		// operation reads.
		IView inpView = ((TableBuilderModel) currentPage.getModel()).getView(inpColumn.getTable());
		return new Operation(resName, inpView, inpColumn, mergeLines);
	}

	public class Operation implements ITableBuilderOperator.Operation {

		IView inputView;
		IColumn<?> inpColumn;
		String resultName;
		boolean mergeRows;

		Operation(String name, IView view, IColumn<?> column, boolean merge) {
			inpColumn = column;
			inputView = view;
			resultName = name;
			mergeRows = merge;
		}

		@Override
		public void addContributor(String targetname, List<IView> views,	List<IColumn<?>> names) {
			// the copy is not supposed to be used with full join
		}

		@Override
		public void execute(ITableDynamic target, Map<Row, Row> rMap) {
			// When the view no longer has a column with the input's name, the operation writes
			// nothing.
			if (TableUtils.getCol(inputView, inpColumn.getName()) != null) {
				IColumn outColumn = null;
				try {
					outColumn = TableUtils.getCol(target, resultName);
				} catch (Exception e) {
					// An exception from the lookup by name is taken to mean the column is absent,
					// so it is added with the input column's kind.
					outColumn = target.addColumn(inpColumn.getKind(), resultName);
				}
				Iterator<Row> inputIt = inputView.getRows().iterator();
				// With merging on, each input row that is not yet mapped takes the next existing
				// result row in order. For example, three existing rows and five unmapped input
				// rows give three reused rows and two new rows.
				Iterator<Row> outputIt = target.getRows().iterator();

				while (inputIt.hasNext()) {
					Row inputRow = inputIt.next();
					// A row already mapped by an earlier operation, such as the join or another
					// copy, is reused so values from different columns land on the same result
					// row.
					Row outputRow = rMap.get(inputRow);

					if (outputRow == null) {
						if (mergeRows && outputIt.hasNext()) {
							outputRow = outputIt.next();
						}
						if (outputRow == null) {
							outputRow = target.addRow();
						}
						// The mapping is recorded so that later operations write onto the same
						// result row.
						rMap.put(inputRow, outputRow);
					}
					target.put(outputRow, outColumn, inpColumn.get(inputRow));
				}
			}
		}
	}
}
