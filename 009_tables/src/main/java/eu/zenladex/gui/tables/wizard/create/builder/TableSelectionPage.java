/*
 * Builds the first page of the table combiner wizard, where the user gathers source tables into
 * the shared TableBuilderModel and picks one view for each. A toggled pane on the left holds a
 * TableSelector, and picking a table there enables the add button. Added tables are listed in an
 * upper viewer with an editable view column. The view of the selected table is shown row by row in
 * a lower viewer. Each add or remove recomputes page completeness, which needs at least two tables
 * in the model.
 */
package eu.zenladex.gui.tables.wizard.create.builder;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.internal.TableColumnLabelProvider;
import eu.zenladex.gui.tables.editor.internal.TableContentProvider;
import eu.zenladex.gui.tables.selector.TableSelector;
import eu.zenladex.gui.tables.wizard.create.builder.model.TableBuilderModel;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableSelectionPage extends CommonWizardPage<TableBuilderModel> {
	
	/**
	 * This is the page name passed to the superclass, and it is visible within the package.
	 */
	static final String PAGE_NAME = "TableSelectionPage";

	private TableSelector tableSelector;
	private TableViewer tableViewer;
	private TableViewer viewViewer;
	private Button btnAddTable;
	private Button btnRemoveTable;
	private Button btnExplorer;
	/**
	 * True while leftComp holds a live TableSelector; only makeExplorerVisible flips it.
	 */
	private boolean isExplorerVisible;

	protected TableSelectionPage() {
		super(PAGE_NAME);
		setTitle("Table Combiner");
		setDescription("Select the existing tables you wish to combine to create the new table");
		setPageComplete(false);
		isExplorerVisible = false;
	}
	
	/**
	 * Toggles the explorer. Hiding disposes every child of leftComp and disables adding. Showing
	 * creates a fresh TableSelector in leftComp. Both branches relayout the container and its
	 * direct composite children, because leftComp does not grab width and its size follows its
	 * content.
	 */
	protected void makeExplorerVisible(Composite container, Composite leftComp) {
		if (isExplorerVisible) {
			for (Control ch : leftComp.getChildren()) ch.dispose();
			// With the selector gone nothing can be selected to add, so the button must not stay
			// enabled.
			btnAddTable.setEnabled(false);
			isExplorerVisible = false;
			container.layout();
			for (Control ch : container.getChildren()) {
				if (ch instanceof Composite) {
					((Composite) ch).layout();
				}
			}
		}
		else {
			// Releases a selector made by an earlier show before the new one replaces the field.
			if (tableSelector != null) tableSelector.dispose();

			tableSelector = new TableSelector(leftComp, SWT.BORDER | SWT.SINGLE);
			tableSelector.addSelectionListener(new TableSelector.SingleTableSelectionListener() {
				
				@Override
				public void selectionChanged(IGuiTable table) {
					// Adding is possible only while the selector reports a table; a null selection
					// disables it again.
					btnAddTable.setEnabled(table != null);
				}
			});
			isExplorerVisible = true;
			container.layout();
			for (Control ch : container.getChildren()) {
				if (ch instanceof Composite) {
					((Composite) ch).layout();
				}
			}
		}
	}

	@Override
	public void init() {
		// Tables preloaded by the wizard count too: two injected tables make the page complete at
		// once, one does not.
		setPageComplete(getModel().getTables().size() >= 2);
	}

	@Override
	public void enter() {
		//do nothing
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		// Three columns hold the explorer, add and remove buttons side by side.
		Composite buttonsComp = new Composite(container, SWT.NONE);
		buttonsComp.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		buttonsComp.setLayout(new GridLayout(3, false));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// The explorer column takes no extra width, so it shrinks to nothing when the selector is
		// disposed.
		final Composite leftComp = new Composite(composite, SWT.NONE);
		leftComp.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
		leftComp.setLayout(new FillLayout());

		// rightComp has two parts, one on top showing the selected tables
		// one below showing the selected table view
		SashForm rightComp = new SashForm(composite, SWT.NONE);
		rightComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		rightComp.setLayout(new FillLayout());
		rightComp.setOrientation(SWT.VERTICAL);

		Composite selectedComp = new Composite(rightComp, SWT.NONE);
		selectedComp.setLayout(new FillLayout());

		Composite viewComp = new Composite(rightComp, SWT.NONE);
		viewComp.setLayout(new FillLayout());

		//buttons have images, the explorer button is a toggle
		
		btnExplorer = new Button(buttonsComp, SWT.TOGGLE);
		btnExplorer.setImage(ImgTable.EXT_PANE_VIEW.getImage());
		btnExplorer.setToolTipText("View/Hide Table Explorer");
		btnExplorer.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				makeExplorerVisible(container, leftComp);
			}

		});

		btnAddTable = new Button(buttonsComp, SWT.NONE);
		btnAddTable.setImage(ImgTable.TABLE_ADD.getImage());
		btnAddTable.setToolTipText("Add Table to data sources");
		btnAddTable.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A null or empty selector selection leaves the model and page untouched.
				ImmutableList<IGuiTable> selection = tableSelector.getSelection();
				if (selection == null || selection.isEmpty()) return;
				for (IGuiTable table : selection) {
					getModel().addTable(table);
				}
				// The viewer is refreshed and completeness recomputed after the model changes, so
				// the list and the Next button follow the add.
				tableViewer.refresh();
				setPageComplete(getModel().getTables().size() >= 2);
			}
		});
		// The button stays disabled until the selector reports a table.
		btnAddTable.setEnabled(false);

		btnRemoveTable = new Button(buttonsComp, SWT.NONE);
		btnRemoveTable.setImage(ImgTable.TABLE_DELETE.getImage());
		btnRemoveTable.setToolTipText("Remove Table from data sources");
		btnRemoveTable.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Every selected row is removed, not only the first.
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				List<IGuiTable> list = selection.toList();
				for (IGuiTable table : list) {
					getModel().removeTable(table);
				}
				tableViewer.refresh();
				setPageComplete(getModel().getTables().size() >= 2);
			}

		});
		// The button is enabled only while rows are selected in tableViewer.
		btnRemoveTable.setEnabled(false);


		//tables//

		//tableViewer lists all the selected tables
		//tabel - view
		tableViewer = new TableViewer(selectedComp, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		TableColumnLayout layoutColumn = new TableColumnLayout();
		// TableColumnLayout replaces the FillLayout set above and needs column data for each
		// column: the table column is fixed at 200 px and the view column takes the rest by
		// weight.
		selectedComp.setLayout(layoutColumn);

		//fixed width 200
		TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
		layoutColumn.setColumnData(col.getColumn(), new ColumnPixelData(200));
		col.getColumn().setText("table");
		col.setLabelProvider(new ColumnLabelProvider() {
			
			@Override
			public String getText(Object element) {
				if (element instanceof IGuiTable) {
					return ((IGuiTable)element).getName();
				}
				return "";
			}
		});
		
		//weight 100, takes the remaining width
		col = new TableViewerColumn(tableViewer, SWT.NONE);
		layoutColumn.setColumnData(col.getColumn(), new ColumnWeightData(100));
		col.getColumn().setText("view");
		col.setLabelProvider(new ColumnLabelProvider() {
			
			@Override
			public String getText(Object element) {
				if (element instanceof IGuiTable) {
					// Shows the name of the view the model currently holds for this table.
					return getModel().getView((IGuiTable)element).getName();
				}
				return "";
			}
		});
		col.setEditingSupport(new EditingSupport(tableViewer) {
			
			@Override
			protected CellEditor getCellEditor(Object element) {
				// The combo offers every view of the table's data, with the model's current view
				// preselected.
				Set<IView> views = ((IGuiTable)element).getTableData().getViews();
				List<IView> labels = Lists.newArrayListWithExpectedSize(views.size());
				for (IView curr : views) {
					labels.add(curr);
				}
				// READ_ONLY keeps the choice to the listed views, so setValue always receives an
				// IView from this set.
				ComboBoxViewerCellEditor boxViewer = new ComboBoxViewerCellEditor(tableViewer.getTable(), SWT.READ_ONLY);
				boxViewer.setContentProvider(ArrayContentProvider.getInstance());
				boxViewer.setLabelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						if (element instanceof IView) {
							IView view = (IView)element;
							return view.getName();
						}
						//other cases, return default text of label provider
						return super.getText(element);
					}
				});
				boxViewer.setValue(getModel().getView((IGuiTable) element));
				boxViewer.setInput(labels);
				
				return boxViewer;
			}
			
			@Override
			protected boolean canEdit(Object element) {
				// Every row's view can be changed.
				return true;
			}
			
			@Override
			protected Object getValue(Object element) {
				return getModel().getView((IGuiTable) element);
			}
			
			@Override
			protected void setValue(Object element, Object value) {
				// The chosen view is stored in the model and shown below, and the list is
				// refreshed so the view column shows the new name.
				getModel().setView((IGuiTable) element, (IView) value);
				displayView((IView)value);
				tableViewer.refresh();
			}
		});
		
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setInput(getModel().getTables());
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
				// With an empty selection only the remove button is disabled. Otherwise the view
				// of the first selected table is also shown below.
				if (selection.isEmpty()) {
					btnRemoveTable.setEnabled(false);
				}
				else {
					btnRemoveTable.setEnabled(true);
					displayView(getModel().getView((IGuiTable)selection.getFirstElement()));
				}
			}
		});
		// SWT.VIRTUAL lets the lower table create its items lazily, with rows supplied by the
		// shared TableContentProvider.
		viewViewer = new TableViewer(viewComp, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		viewViewer.setContentProvider(TableContentProvider.singleton);

		Table viewTable = viewViewer.getTable();
		viewTable.setHeaderVisible(true);
		viewTable.setLinesVisible(true);

		// The flag is still false from the constructor, so this call shows the explorer and the
		// toggle is set to pressed to match.
		makeExplorerVisible(container, leftComp);
		btnExplorer.setSelection(isExplorerVisible);
	}

	/**
	 * Rebuilds the lower table's columns on each call: old columns are disposed, then a # row
	 * number column of width 30 is added, then one 100 px column for each view column in view
	 * order. For example, a view with 3 columns gives 4 table columns.
	 */
	void displayView(IView view) {
		for (TableColumn tc : viewViewer.getTable().getColumns()) {
			tc.dispose();
		}
		//create the table id (row number column)
		TableViewerColumn colViewer = new TableViewerColumn(viewViewer, SWT.NONE);
		colViewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Elements from the content provider are Row objects, and this column shows each
				// row's own number.
				return String.valueOf(((Row)element).getRowNumber());
			}
		});
		final TableColumn rowId = colViewer.getColumn();
		rowId.setText("#");
		rowId.setWidth(30);
		rowId.setResizable(true);
		rowId.setMoveable(false);
		//create data columns
		for (IColumn<?> curr : view.getColumns()) {
			TableViewerColumn dataColViewer = new TableViewerColumn(viewViewer, SWT.NONE);
			dataColViewer.setLabelProvider(new TableColumnLabelProvider(curr));
			TableColumn col = dataColViewer.getColumn();
			col.setText(curr.getName());
			col.setWidth(100);
			col.setResizable(true);
			col.setMoveable(false);
		}

		// The input is set only after the columns exist, so each row is labelled by the new
		// columns.
		viewViewer.setInput(view);
	}
	
	@Override
	public void dispose() {
		// The selector is null if the explorer was never shown, for example when createControl
		// never ran.
		if (tableSelector != null) {
			tableSelector.dispose();
		}
		super.dispose();
	}

}
