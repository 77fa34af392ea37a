/*
 * Wizard page where the user builds the output columns of a new table: a viewer lists the model's
 * columns with editable names and operator descriptions, buttons add, remove and reorder them, and
 * a combo picks the operator factory for the selected column. Selecting a column sets the combo
 * from its operator; changing the combo clears the area below it and either repaints the existing
 * operator or asks the factory for a new one, which is stored in the model. Most changes end in
 * refresh, which redraws the viewer unless a name is being edited and then validates, setting page
 * completion and the error message. Subclasses provide the factories and whether a row-count
 * spinner appears.
 */
package eu.zenladex.gui.tables.wizard.create;

import com.google.common.collect.ImmutableCollection;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.wizard.create.IColumnOperator.Factory;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel.ColumnEntry;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public abstract class TableOperationPage extends CommonWizardPage<TableCreateModel> {

	static final String PAGE_NAME = "TableOperationPage"; //$NON-NLS-1$

	/**
	 * Written into the model when the row spinner is built, then shown by it.
	 */
	static final int DEF_N_ROWS = 100;

	/**
	 * True while a column-name cell editor is open; refresh reads it to avoid rebuilding rows
	 * mid-edit.
	 */
	private boolean isEditing;

	/**
	 * Fixed at construction; decides whether the row spinner is built and whether validate checks
	 * the row count.
	 */
	private final boolean hasNumberOfRows;

	private TableViewer columnViewer;

	private Composite factoryParent;

	private ComboViewer factoryChooser;

	private Button btnAddColumn;

	private Button btnRemoveColumn;

	private Button btnMoveColumnUp;

	private Button btnMoveColumnDown;

	/**
	 * Created over columnsComp; bindingContext and the selection observables are registered on it
	 * for disposal.
	 */
	private IDisposableChain chain;

	private DataBindingContext bindingContext;

	protected abstract ImmutableCollection<Factory> getFactories();

	/**
	 * The page starts incomplete; only validate can mark it complete.
	 */
	protected TableOperationPage(boolean hasRows) {
		super(PAGE_NAME);
		this.hasNumberOfRows = hasRows;
		setTitle("Table Builder"); //$NON-NLS-1$
		setDescription("Create the columns for the new table to build"); //$NON-NLS-1$
		setPageComplete(false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void init() {
		// A "tables" change refreshes the viewer and clears the combo, whose listener then empties
		// the operator area.
		getModel().addPropertyChangeListener("tables", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				refresh();
				factoryChooser.setSelection(null);
			}
		});
	}

	/**
	 * Nothing to prepare on entry; state is kept current by the listeners built in createControl.
	 */
	@Override
	public void enter() {
	}

	/**
	 * Builds the buttons bar, the table of output columns and the area where
	 * the operator of the selected column is chosen and edited.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void createControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		// top bar with add, remove, move buttons, and the number field for rows (if
		// present)
		final Composite buttonBar = new Composite(container, SWT.NONE);
		buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Six grid cells: four buttons, plus the label and spinner when the row count is shown.
		buttonBar.setLayout(new GridLayout(6, false));

		final SashForm sashForm = new SashForm(container, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		sashForm.setSashWidth(1);

		final Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		final Composite columnsComp = new Composite(composite, SWT.NONE);
		columnsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		columnsComp.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		columnsComp.setBounds(0, 0, 562, 87);

		// Gives the name column a fixed 150 pixels and lets the description column take the
		// remaining width by weight.
		final TableColumnLayout layoutColumn = new TableColumnLayout();
		columnsComp.setLayout(layoutColumn);

		final Composite operationsComp = new Composite(sashForm, SWT.NONE);
		operationsComp.setBounds(0, 0, 64, 64);
		operationsComp.setLayout(new GridLayout(1, false));

		columnViewer = new TableViewer(columnsComp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		columnViewer.getTable().setHeaderVisible(true);
		columnViewer.getTable().setLinesVisible(true);

		// column columns
		TableViewerColumn col = new TableViewerColumn(columnViewer, SWT.NONE);
		layoutColumn.setColumnData(col.getColumn(), new ColumnPixelData(150));
		col.getColumn().setText("Column Name");
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Casts assume the viewer input holds only column entries, which it does as it is
				// the model's column list.
				return ((ColumnEntry<String>) element).getName();
			}
		});
		col.setEditingSupport(new EditingSupport(columnViewer) {

			@Override
			protected void setValue(Object element, Object value) {
				final String name = (String) value;
				((ColumnEntry<String>) element).setName(name);
				columnViewer.refresh(element);
				isEditing = false;
			}

			@Override
			protected Object getValue(Object element) {
				return ((ColumnEntry<String>) element).getName();
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				final CellEditor editor = new TextCellEditor(columnViewer.getTable()) {
					@Override
					public void deactivate() {
						// Runs on both commit and cancel, so the flag is cleared however the
						// editor closes.
						isEditing = false;
						super.deactivate();
					}
				};
				// Marks an edit in progress so refresh() leaves the table alone until the editor
				// closes; set after the constructor, whose create() already calls deactivate().
				isEditing = true;
				return editor;
			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}
		});

		col = new TableViewerColumn(columnViewer, SWT.NONE);
		layoutColumn.setColumnData(col.getColumn(), new ColumnWeightData(100));
		col.getColumn().setText("Description");
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				final ColumnEntry<?> column = (ColumnEntry<?>) element;
				// Columns with no operator yet show an empty description.
				if (((TableCreateModel) getModel()).getOperator(column) != null) {
					return ((TableCreateModel) getModel()).getOperator(column).getDescription();
				}
				return "";
			}
		});

		// bindings
		chain = SwtUtils.createDisposableChain(columnsComp);
		bindingContext = new DataBindingContext();
		chain.addElementToDispose(SwtUtils.makeDisposable(bindingContext));

		// factory choice
		factoryChooser = new ComboViewer(operationsComp, SWT.READ_ONLY);
		factoryChooser.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		factoryChooser.setContentProvider(new ArrayContentProvider());
		// ViewerSorter orders by label text, which here is the factory name.
		factoryChooser.setSorter(new ViewerSorter()); // sort alphabetically
		factoryChooser.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Factory) {
					return ((Factory) element).getName();
				}
				return super.getText(element);
			}
		});

		factoryChooser.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// removing Widgets inside parent
				for (final Control ch : factoryParent.getChildren()) {
					ch.dispose();
				}

				// Completion and error are reset, then the final refresh runs validate, which sets
				// both again.
				setPageComplete(false);
				setErrorMessage(null);
				ColumnEntry<?> column = null;
				final IStructuredSelection tabSelection = (IStructuredSelection) columnViewer.getSelection();
				if (tabSelection != null && tabSelection.getFirstElement() != null) {
					column = (ColumnEntry<?>) tabSelection.getFirstElement();
				}

				final IStructuredSelection oprSelection = (IStructuredSelection) event.getSelection();
				final Factory factory = (Factory) oprSelection.getFirstElement();

				final IColumnOperator<?> operator = ((TableCreateModel) getModel()).getOperator(column);

				// The same factory instance as the assigned operator repaints that operator and
				// keeps its state; another factory replaces it with a new operator in the model.
				// If the combo was cleared or no column is selected, the area stays empty and the
				// model is untouched.
				if (operator != null && operator.getFactory() == factory) {
					((TableCreateModel) getModel()).getOperator(column).paint(factoryParent, TableOperationPage.this);
				} else if (factory != null && column != null) {
					// separate column operator creation
					((TableCreateModel) getModel()).setOperator(column, factory.newTableBuilderOperator(TableOperationPage.this, factoryParent));
				}

				// Re-laid out from the inner area outward so newly created widgets receive a size.
				factoryParent.layout();
				factoryParent.update();
				operationsComp.layout();
				container.layout();

				refresh();
			}
		});
		// Disabled until a column is selected; the column listener enables it.
		factoryChooser.setInput(getFactories());
		factoryChooser.getCombo().setEnabled(false); // deactivated at the beginning

		// Area to paint the columns operations.
		initFactoryParent(operationsComp);

		columnViewer.setContentProvider(ArrayContentProvider.getInstance());
		// The viewer shows the model's live list, so a viewer refresh after each model change is
		// enough to display it.
		columnViewer.setInput(((TableCreateModel) getModel()).getOutputColumns());
		columnViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				final IStructuredSelection selection = (IStructuredSelection) columnViewer.getSelection();
				// An empty selection yields a null first element, hence a null operator, and the
				// combo is cleared.
				final IColumnOperator operator = ((TableCreateModel) getModel()).getOperator((ColumnEntry<?>) selection.getFirstElement());
				if (operator != null) {
					// Setting the combo fires its listener, which repaints the chosen column's
					// operator.
					factoryChooser.setSelection(new StructuredSelection(operator.getFactory()));
				} else {
					factoryChooser.setSelection(null);
				}
				factoryChooser.getCombo().setEnabled(!selection.isEmpty());
				validate();
			}
		});

		// add columns
		btnAddColumn = new Button(buttonBar, SWT.NONE);
		btnAddColumn.setImage(ImgTable.EXT_COLUMN_ADD.getImage());
		btnAddColumn.setToolTipText("Add a new Column");
		btnAddColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				((TableCreateModel) getModel()).addColumn();
				refresh();
			}
		});

		// remove columns
		btnRemoveColumn = new Button(buttonBar, SWT.NONE);
		btnRemoveColumn.setImage(ImgTable.EXT_COLUMN_DELETE.getImage());
		btnRemoveColumn.setToolTipText("Remove selected Column");
		btnRemoveColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final IStructuredSelection selection = (IStructuredSelection) columnViewer.getSelection();
				// The viewer allows single selection, so this list holds at most one column.
				final List<ColumnEntry<?>> list = selection.toList();
				for (final ColumnEntry<?> curr : list) {
					((TableCreateModel) getModel()).removeColumn(curr);
				}
				refresh();
			}
		});
		bindingContext.bindValue(SWTObservables.observeEnabled(btnRemoveColumn), DataBindingUtils.observeSelectionNotEmpty(chain, columnViewer));

		// Move up
		btnMoveColumnUp = new Button(buttonBar, SWT.NONE);
		btnMoveColumnUp.setImage(ImgZenlaDex.MOVE_UP.getImage());
		btnMoveColumnUp.setToolTipText("Move up selected column");
		btnMoveColumnUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final IStructuredSelection selection = (IStructuredSelection) columnViewer.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				final ColumnEntry<?> col = (ColumnEntry<?>) selection.getFirstElement();
				((TableCreateModel) getModel()).moveColumnUp(col);
				// Clears the selection, redraws the reordered rows, then reselects the same column
				// at its new position.
				columnViewer.setSelection(null);
				columnViewer.refresh();
				columnViewer.setSelection(selection);
			}
		});
		bindingContext.bindValue(SWTObservables.observeEnabled(btnMoveColumnUp), DataBindingUtils.observeSelectionNotFirst(chain, columnViewer));

		// move down
		btnMoveColumnDown = new Button(buttonBar, SWT.NONE);
		btnMoveColumnDown.setImage(ImgZenlaDex.MOVE_DOWN.getImage());
		btnMoveColumnDown.setToolTipText("Move down selected column");
		btnMoveColumnDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final IStructuredSelection selection = (IStructuredSelection) columnViewer.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				final ColumnEntry<?> col = (ColumnEntry<?>) selection.getFirstElement();
				((TableCreateModel) getModel()).moveColumnDown(col);
				columnViewer.setSelection(null);
				columnViewer.refresh();
				columnViewer.setSelection(selection);
			}
		});
		bindingContext.bindValue(SWTObservables.observeEnabled(btnMoveColumnDown), DataBindingUtils.observeSelectionNotLast(chain, columnViewer));

		if (hasNumberOfRows) {
			final Label label = new Label(buttonBar, SWT.RIGHT);
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			label.setText("Number of Rows:");

			final Spinner spinner = new Spinner(buttonBar, SWT.BORDER);
			GridData grData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			grData.widthHint = 75;
			spinner.setLayoutData(grData);
			spinner.setDigits(0);
			// The range keeps the value between 1 and 100000, so the check in validate only fails
			// if the model is set elsewhere.
			spinner.setMinimum(1);
			spinner.setMaximum(100000); // 100K max
			spinner.setIncrement(1);
			spinner.setTextLimit(15);

			spinner.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					// Any exception while reading is ignored; refresh still runs so validation
					// stays current.
					try {
						final int nRows = spinner.getSelection();
						((TableCreateModel) getModel()).setNumberOfRows(nRows);
					} catch (Exception e2) {
					}
					refresh();
				}
			});

			((TableCreateModel) getModel()).setNumberOfRows(DEF_N_ROWS);
			spinner.setSelection(((TableCreateModel) getModel()).getNumberOfRows());

		}

		// Splits the sash into 45 parts for the columns table and 55 for the operator area.
		final int[] w = { 45, 55 };
		sashForm.setWeights(w);
	}

	/**
	 * Checks run in order and the first failure sets the message and returns; an empty column list
	 * only marks the page incomplete and leaves the current message.
	 */
	private void validate() {
		if (((TableCreateModel) getModel()).getOutputColumns().isEmpty()) {
			setPageComplete(false);
			return;
		}
		// validation of column names
		for (final ColumnEntry<?> col : ((TableCreateModel) getModel()).getOutputColumns()) {
			// Each name must match JavaUtils.nameValidator as a whole, not only a part of it.
			if (!JavaUtils.nameValidator.matcher(col.getName()).matches()) {
				setErrorMessage(new StringBuilder("").append("One or more columns have invalid names (see ").append(col.getName()).append(')').toString());
				setPageComplete(false);
				return;
			}
		}
		// duplicated names
		final TreeSet<String> sNames = new TreeSet<String>();
		for (final ColumnEntry<?> nameCol : ((TableCreateModel) getModel()).getOutputColumns()) {
			if (sNames.contains(nameCol.getName())) {
				setErrorMessage(new StringBuilder("").append("One or more columns have duplicated names (see ").append(nameCol.getName()).append(')').toString());
				setPageComplete(false);
				return;
			}
			sNames.add(nameCol.getName());
		}

		// operators check
		if (!((TableCreateModel) getModel()).isFilled()) {
			setErrorMessage("Columns must have operation assigned. Please select and edit empty columns.");
			setPageComplete(false);
			return;
		}

		if (hasNumberOfRows && ((TableCreateModel) getModel()).getNumberOfRows() < 1) {
			setErrorMessage("Number of rows should be greater than 0");
			setPageComplete(false);
			return;
		}

		setErrorMessage(null);
		setPageComplete(true);
	}

	private void initFactoryParent(Composite parent) {
		// A repeated call disposes the old area before building a new one.
		if (factoryParent != null) {
			factoryParent.dispose();
		}
		factoryParent = new Composite(parent, SWT.BORDER);
		factoryParent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		factoryParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		final FillLayout layout = new FillLayout();
		// FillLayout lets the painted operator widgets fill the whole bordered area.
		factoryParent.setLayout(layout);
	}

	/**
	 * If no cell is being edited, refresh the whole table; then validate the page.
	 */
	public void refresh() {
		// While a cell editor is open, a full refresh would rebuild the rows and drop the edit;
		// isEditing is set when the editor is created and cleared once the editor closes.
		if (!isEditing) {
			// Validation still runs while editing, since only the viewer redraw is skipped.
			columnViewer.refresh();
		}
		validate();
	}

}
