/*
 * Lets the user pick one view of one table for export and previews its rows. Choosing a table in
 * the selector fills the view combo with that table's views. Choosing a view writes the view, its
 * table's name and a cleared description into the shared wizard model, rebuilds the preview and
 * marks the page complete. An empty combo selection clears those fields and makes the page
 * incomplete again. A view already in the model at creation time is preselected, and the
 * preselectingView flag stops the selector listener from replacing it with the table's default
 * view.
 */
package eu.zenladex.gui.tables.wizard.exporter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.editor.internal.TableColumnLabelProvider;
import eu.zenladex.gui.tables.editor.internal.TableContentProvider;
import eu.zenladex.gui.tables.selector.TableSelector;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.ViewUtils;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;

public class TableExporterSelectionPage extends CommonWizardPage<TableExporterModel> {

	static String PAGE_NAME = "TableExporterSelectionPage";
	
	private TableSelector tableSelector;
	private TableViewer viewViewer;
	ComboViewer comboViewer;
	/**
	 * True only while createControl pushes the model's view into the table selector, so the
	 * selector listener skips choosing a default view.
	 */
	private boolean preselectingView;

	/**
	 * Constructor
	 */
	public TableExporterSelectionPage() {
		super(PAGE_NAME);
		setTitle("Export selected Table View to File");
		setDescription("Select the Table View to be exported");

		// The page stays incomplete until the combo listener sees a non-empty view selection.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);

		container.setLayout(new GridLayout(2, false));

		Composite tableComp = new Composite(container, SWT.NONE);
		// A vertical span of 2 keeps the selector beside both the combo row and the preview below
		// it.
		tableComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 2));
		tableComp.setLayout(new FillLayout());

		tableSelector = new TableSelector(tableComp, SWT.BORDER | SWT.SINGLE);
		tableSelector.addSelectionListener(new TableSelector.SingleTableSelectionListener() {

			@Override
			public void selectionChanged(IGuiTable table) {
				if (table != null) {
					comboViewer.getCombo().setEnabled(true);
					comboViewer.setInput(table.getTableData().getViews());
					// Outside preselection, the view from ViewUtils.getView becomes the default;
					// setSelection fires the combo listener, which updates the model and the
					// preview.
					if (!preselectingView)
						comboViewer.setSelection(new StructuredSelection(ViewUtils.getView(table.getTableData())));
				} else {
					// Clearing the selection fires the combo listener's empty branch, which nulls
					// the view, name and description and marks the page incomplete.
					comboViewer.setInput(null);
					comboViewer.setSelection(StructuredSelection.EMPTY);
					comboViewer.getCombo().setEnabled(false);
				}
				comboViewer.refresh();
				
			}

		});

		/*
		 * Combo viewer of available views
		 */
		Composite comboComp = new Composite(container, SWT.NONE);

		/* Assure compactest layout */
		GridLayout layout = new GridLayout(2, false);
		// Negative margins offset the nested layout's own margins to keep the label and combo row
		// compact.
		layout.marginRight = -4;
		layout.marginLeft = -4;
		layout.marginTop = -4;
		layout.marginBottom = -4;
		/*end of compactest layout */
		comboComp.setLayout(layout);
		comboComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label lblView = new Label(comboComp, SWT.NONE);
		lblView.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblView.setText("Table View: ");

		Composite subcomboComp = new Composite(comboComp, SWT.NONE);
		subcomboComp.setLayout(new FillLayout());
		subcomboComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		comboViewer = new ComboViewer(subcomboComp, SWT.READ_ONLY);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Strings pass through, views show their name, and anything else gets
				// LabelProvider's default text.
				if (element instanceof String)
					return (String) element;
				else if (element instanceof IView) {
					IView view = (IView) element;
					return view.getName();
				} else
					return super.getText(element);
			}
		});
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
				if (!selection.isEmpty()) {
					IView view = (IView) selection.getFirstElement();
					// This is an identity check: only a different view resets name and
					// description, so values the wizard preset from its injected selection survive
					// when createControl reselects the same view.
					if (getModel().getView() != view) {
						getModel().setView(view);
						IGuiTable guiTable = getModel().getIGuiTable(getModel().getView());
						// The name comes from the table that owns the view, or is null when the
						// model finds none.
						getModel().setName(guiTable != null ? guiTable.getName() : null);
						getModel().setDescription(null);
					}
					displayView(view);
					viewViewer.refresh();

					setPageComplete(true);
				} else {
					getModel().setView(null);
					getModel().setName(null);
					getModel().setDescription(null);
					displayView(null);
					viewViewer.refresh();
					
					setPageComplete(false);
				}
			}
		});

		Composite viewComp = new Composite(container, SWT.NONE);
		viewComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewComp.setLayout(new FillLayout());
		viewViewer = new TableViewer(viewComp,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);

		viewViewer.setContentProvider(TableContentProvider.singleton);
		viewViewer.getTable().setHeaderVisible(true);
		viewViewer.getTable().setLinesVisible(true);

		if (getModel().getView() != null) {
			IView initialView = getModel().getView();
			// The flag is set around the selector call so its listener fills the combo without
			// picking a default; the initial view is then selected explicitly, which runs the
			// combo listener.
			preselectingView = true;
			tableSelector.setSelection(getModel().getView());
			preselectingView = false;
			comboViewer.setSelection(new StructuredSelection(initialView));
		}
	}

	/**
	 * Input is cleared before the old columns are disposed. Then a '#' row-number column and one
	 * 100-pixel column per view column are added in the view's order, and the view becomes the
	 * input. A null view leaves no columns, an empty input and a disabled table.
	 */
	void displayView(IView view) {

		viewViewer.setInput(null);
		for (TableColumn tc : viewViewer.getTable().getColumns())
			tc.dispose();

		if (view == null) {
			viewViewer.getControl().setEnabled(false);
			viewViewer.setInput(ImmutableList.of());
			return;
		}

		viewViewer.getControl().setEnabled(true);

		// Add Index viewer
		{
			TableViewerColumn colViewer = new TableViewerColumn(viewViewer, SWT.NONE);
			colViewer.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					// Elements are cast to Row, so the content provider must supply Row objects
					// for the view.
					return String.valueOf(((Row) element).getRowNumber());
				}
			});
			colViewer.getColumn().setText("#");
			colViewer.getColumn().setWidth(30);
			colViewer.getColumn().setResizable(true);
			colViewer.getColumn().setMoveable(false);
		}

		// Add Columns
		for (final IColumn<?> curr : view.getColumns()) {
			TableViewerColumn colViewer = new TableViewerColumn(viewViewer, SWT.NONE);

			colViewer.setLabelProvider(new TableColumnLabelProvider(curr));
			colViewer.getColumn().setText(curr.getName());
			colViewer.getColumn().setWidth(100);
			colViewer.getColumn().setResizable(true);
			colViewer.getColumn().setMoveable(false);
		}

		viewViewer.setInput(view);
	}

	@Override
	public void init() {
		// not used

	}

	@Override
	public void enter() {
		// not used
	}

}
