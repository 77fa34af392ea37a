/*
 * A wizard page previews the table the wizard is building and takes the new table's name. Pressing
 * Compute clears the model's result table and runs a background job. When the job finishes, the UI
 * thread rebuilds the viewer columns and enables the table, the name field and the filter
 * checkboxes. Any change to the model's "columns" or "operationMap" properties clears the result,
 * unchecks both filters and marks the page incomplete until Compute runs again. The two checkboxes
 * build a filtered copy of the result and show that copy instead.
 */
package eu.zenladex.gui.tables.wizard.create;

import com.google.common.collect.Iterables;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.editor.internal.TableColumnLabelProvider;
import eu.zenladex.gui.tables.editor.internal.TableContentProvider;
import eu.zenladex.gui.tables.wizard.create.filters.DuplicatedFilter;
import eu.zenladex.gui.tables.wizard.create.filters.IncompleteFilter;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class TablePreviewPage extends CommonWizardPage<TableCreateModel> {

	/**
	 * Page id passed to the superclass constructor; it is package-visible and not final.
	 */
	static String PAGE_NAME = "TablePreviewPage"; //$NON-NLS-1$
	private TableViewer tableViewer;
	private Button btnCompute;
	private Button btnCheckPartial;
	private Button btnCheckDuplicated;
	private Text txtTableName;

	/**
	 * Create the wizard page.
	 */
	public TablePreviewPage() {
		super(PAGE_NAME);
		setTitle("Table Builder");
		setDescription("Preview of the new table to build");
		// The page starts incomplete, so the wizard cannot finish before a computed result and a
		// valid name exist.
		setPageComplete(false);
	}

	@Override
	public void init() {
		// Both listeners reset the page, because a changed definition makes the old result stale.
		// If either property fires before createControl has built the widgets, the null widget
		// fields raise NullPointerException, which is reported instead of propagated.
		getModel().addPropertyChangeListener("columns", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				try {
					setPageComplete(false);
					// The result is cleared before refreshView, so the rebuilt columns and input
					// come from the cleared table.
					getModel().clearResulTable();
					refreshView();
					// A disabled table also keeps later name edits from completing the page, since
					// modifyText checks isEnabled.
					tableViewer.getTable().setEnabled(false);
					btnCompute.setEnabled(true);
					// Each checkbox and its model flag are reset as a pair, so the view and the
					// model agree on which filters are active.
					btnCheckPartial.setSelection(false);
					getModel().setRemoveIncomplete(false);
					btnCheckDuplicated.setSelection(false);
					getModel().setRemoveDuplicated(false);
				} catch (NullPointerException ex) {
					ErrorReport.report(ex);
				}
			}
		});

		// Same reset as for "columns", triggered by changes to the operation map.
		getModel().addPropertyChangeListener("operationMap", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				try {
					setPageComplete(false);
					getModel().clearResulTable();
					refreshView();
					tableViewer.getTable().setEnabled(false);
					btnCompute.setEnabled(true);
					btnCheckPartial.setSelection(false);
					getModel().setRemoveIncomplete(false);
					btnCheckDuplicated.setSelection(false);
					getModel().setRemoveDuplicated(false);
				} catch (NullPointerException ex) {
					ErrorReport.report(ex);
				}
			}
		});
	}

	/**
	 * Nothing to do on entry; the page state is driven by the model listeners and the Compute
	 * button.
	 */
	@Override
	public void enter() {
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label lblTableName = new Label(composite, SWT.NONE);
		lblTableName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTableName.setText("Table name:");
		// The label and the name field stay disabled until a compute job finishes.
		lblTableName.setEnabled(false);

		txtTableName = new Text(composite, SWT.BORDER);
		txtTableName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtTableName.setEnabled(false);
		txtTableName.addModifyListener(new ModifyListener() {
			// Built once in the instance initializer, when the listener is created, from the
			// manager's tables.
			final Iterable<String> usedNames;
			{
				usedNames = GuiModelUtils.guiToName(getModel().getManager().getTables());
			}

			@Override
			public void modifyText(ModifyEvent e) {
				String name = txtTableName.getText();
				// The checks run in order: empty, then pattern, then duplicate. The model's name
				// changes only when all three pass. For example, typing the name of an existing
				// table shows the duplicate message and leaves the model name as it was.
				if (name.isEmpty()) {
					setErrorMessage("Set a name for the table");
					setPageComplete(false);
				} else if (!JavaUtils.nameValidator.matcher(name).matches()) {
					setErrorMessage("Invalid name: must start with a character and can contain only characters, digits and underscore");
					setPageComplete(false);
				} else if (Iterables.contains(usedNames, name)) {
					setErrorMessage("Name already exixts");
					setPageComplete(false);
				} else {
					getModel().setName(name);
					setErrorMessage(null);
					// A valid name completes the page only if the table is enabled, that is, only
					// if the last compute succeeded.
					setPageComplete(tableViewer.getTable().isEnabled());
				}
			}
		});
		btnCompute = new Button(composite, SWT.NONE);
		btnCompute.setText("Compute");

		Composite tableComposite = new Composite(container, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite filtersComposite = new Composite(container, SWT.NONE);
		filtersComposite.setLayout(new GridLayout(1, false));

		btnCheckPartial = new Button(filtersComposite, SWT.CHECK);
		btnCheckPartial.setEnabled(false);
		btnCheckPartial.setBounds(0, 0, 111, 20);
		btnCheckPartial.setText("Remove partial empty lines");
		btnCheckPartial.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The model flag is set before updateFilters, which reads both flags to decide
				// what to show.
				getModel().setRemoveIncomplete(btnCheckPartial.getSelection());
				updateFilters();
			}
		});

		btnCheckDuplicated = new Button(filtersComposite, SWT.CHECK);
		btnCheckDuplicated.setEnabled(false);
		btnCheckDuplicated.setText("Remove duplicated lines");
		btnCheckDuplicated.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getModel().setRemoveDuplicated(btnCheckDuplicated.getSelection());
				updateFilters();
			}
		});
		tableComposite.setLayout(new GridLayout(1, false));

		// SWT.VIRTUAL makes the table create items only as they are needed for display.
		tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.VIRTUAL);

		tableViewer.setContentProvider(TableContentProvider.singleton);
		final Table table = tableViewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The table is disabled until a compute job reports an OK status.
		table.setEnabled(false);

		btnCompute.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getModel().clearResulTable();
				Job job = getModel().createJob("table_0");
				job.addJobChangeListener(new JobChangeAdapter() {
					@Override
					public void scheduled(IJobChangeEvent event) {
						getShell().getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								btnCompute.setEnabled(false);
							}
						});
					}

					@Override
					public void done(IJobChangeEvent event) {
						// A null result counts as a failure. ok controls only the table's enabled
						// state and page completion. The other controls are re-enabled either way,
						// so the user can retry or edit.
						final boolean ok = event.getResult() != null && event.getResult().isOK();
						getShell().getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								table.setEnabled(ok);
								tableViewer.refresh();
								refreshView();
								setPageComplete(ok);
								btnCheckPartial.setEnabled(true);
								btnCheckDuplicated.setEnabled(true);
								btnCompute.setEnabled(true);
								lblTableName.setEnabled(true);
								txtTableName.setEnabled(true);
								// The suggested name from the model is put in the field. SWT's
								// setText fires the ModifyListener, which re-validates the name
								// and may change the completion set just above.
								txtTableName.setText(getModel().getName());
								txtTableName.setFocus();
								// Selecting the whole text lets the user type straight over the
								// suggested name.
								txtTableName.setSelection(0, txtTableName.getCharCount());
							}
						});
					}
				});
				// Scheduling comes after the listener is attached, so the scheduled and done
				// events are both received.
				job.schedule();
			}
		});
	}

	private void refreshView() {
		// Old columns must be disposed first, or each refresh would add another full set of
		// columns.
		for (TableColumn tc : tableViewer.getTable().getColumns())
			tc.dispose();
		ITable resultTable = getModel().getResultTable();
		for (IColumn<?> curr : resultTable.getColumns()) {
			TableViewerColumn colViewer = new TableViewerColumn(tableViewer, SWT.NONE);
			colViewer.setLabelProvider(new TableColumnLabelProvider(curr));
			TableColumn col = colViewer.getColumn();
			col.setText(curr.getName());
			col.setWidth(100);
			col.setResizable(true);
			col.setMoveable(false);
		}
		// Setting the input makes the viewer read its rows from the current result table through
		// the singleton content provider.
		tableViewer.setInput(resultTable);
	}

	private void updateFilters() {
		if (getModel().isRemoveDuplicated() || getModel().isRemoveIncomplete()) {
			// The filters work on a new dynamic copy, so the model's result table is never passed
			// to them and stays available when both filters are turned off.
			ITableDynamic filteredTable = Tables.createDynamic();
			for (IColumn<?> column : getModel().getResultTable().getColumns()) {
				filteredTable.addColumn(column.getKind(), column.getName());
			}
			for (Iterator<Row> it = getModel().getResultTable().getRows().iterator(); it.hasNext();) {
				Row inputRow = it.next();
				final Row row = filteredTable.addRow();
				// Copying by index relies on the copy's columns having been added in the same
				// order as the result's columns.
				for (int i = 0; i < filteredTable.getColumns().size(); i++) {
					copy(filteredTable, inputRow, row, i);
				}
			}


			// Incomplete rows are removed before duplicates are checked.
			if (getModel().isRemoveIncomplete()) {
				IncompleteFilter.apply(filteredTable, filteredTable.getColumns(), filteredTable.getRows());
			}
			if (getModel().isRemoveDuplicated()) {
				DuplicatedFilter.apply(filteredTable,
						filteredTable.getColumns(), filteredTable.getRows());
			}
			// The viewer then shows the model's filtered view rather than filteredTable directly.
			getModel().setFilteredTableData(filteredTable);

			// Same column rebuild as in refreshView, built from the filtered view.
			for (TableColumn tc : tableViewer.getTable().getColumns())
				tc.dispose();
			for (IColumn<?> curr : getModel().getFilteredView().getColumns()) {
				TableViewerColumn colViewer = new TableViewerColumn(tableViewer, SWT.NONE);
				colViewer.setLabelProvider(new TableColumnLabelProvider(curr));
				TableColumn col = colViewer.getColumn();
				col.setText(curr.getName());
				col.setWidth(100);
				col.setResizable(true);
				col.setMoveable(false);
			}
			tableViewer.setInput(getModel().getFilteredView());
		} else {
			// With both filters off, the filtered data is dropped and the full result is shown
			// again.
			getModel().setFilteredTableData(null);
			refreshView();
		}
	}

	/**
	 * The type parameter T ties the value read from the input column to the output column passed
	 * to put. Both casts are unchecked, and index i selects the matching column in each table.
	 */
	private <T> void copy(ITableDynamic filteredTable, Row inputRow, final Row row, int i) {
		@SuppressWarnings("unchecked")
		IColumn<T> outputCol = (IColumn<T>) filteredTable.getColumns().get(i);
		@SuppressWarnings("unchecked")
		IColumn<T> inputCol = (IColumn<T>) getModel().getResultTable().getColumns().get(i);
		filteredTable.put(row, outputCol, inputCol.get(inputRow));
	}

}
