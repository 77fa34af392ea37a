/*
 * Shows the columns of options, minus those in hide, as a sorted, text-filterable multi-select
 * list and records the user's pick as an immutable set. createControl wires the widgets so that
 * each selection change rebuilds the selection field, sets the page complete only when it is
 * non-empty, and calls update. update compares the selected count with getSelectables, the options
 * that pass every viewer filter, to enable or disable the two buttons. When the page belongs to a
 * wizard with a container, a double-click moves to the next page.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.utils.FilterText;
import eu.zenladex.gui.utils.StructuredViewerAutomaticFilter;
import eu.zenladex.utils.tabdata.IColumn;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The wizard page for selecting columns to add as axes of the multi-axis chart
 */
class AxisColumnSelectionPage extends WizardPage {

	/** The name of the page */
	public static final String PAGE_NAME = AxisColumnSelectionPage.class.getName();

	/**
	 * the set of available columns
	 */
	private final Collection<IColumn<?>> options;

	/**
	 * The set of columns that are hidden from the list
	 */
	private final Collection<IColumn<?>> hide;

	/**
	 * The set of selected columns
	 */
	private ImmutableSet<IColumn<?>> selection;

	/**
	 * the list viewer of the columns
	 */
	private ListViewer listViewer;

	/**
	 * the select all button
	 */
	private Button btnSelectAll;

	/**
	 * the deselect all button
	 */
	private Button btnDeselectAll;

	/**
	 * Create the wizard page.
	 */
	public AxisColumnSelectionPage(Collection<IColumn<?>> options, Collection<IColumn<?>> hide) {
		super(PAGE_NAME);
		setTitle("Select Columns");
		setDescription("Select one or more columns of the selected view to add them as axis of the chart");
		this.options = options;
		this.hide = hide;
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout());

		FilterText filterComp = new FilterText(container);
		filterComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		final Text filterText = filterComp.getFilterControl();

		this.listViewer = new ListViewer(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		listViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		listViewer.getControl().setFocus();
		listViewer.setContentProvider(ArrayContentProvider.getInstance());
		listViewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IColumn<?>) {
					return ((IColumn<?>) element).getName();
				}
				return super.getText(element);
			}
		});
		listViewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Columns in hide are never shown, and because getSelectables reuses the viewer's
				// filters, Select All never selects them either.
				return !hide.contains(element);
			}
		});
		// setText is overridden so the button states are recomputed after each filter text change,
		// not only after selection changes.
		final StructuredViewerAutomaticFilter filter = new StructuredViewerAutomaticFilter(listViewer) {
			@Override
			public void setText(String text) {
				super.setText(text);
				update();
			}
		};
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filter.setText(filterText.getText());
			}
		});

		listViewer.setComparator(new ViewerComparator());
		listViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ImmutableSet.Builder<IColumn<?>> builder = ImmutableSet.builder();
				// Null entries are skipped; the cast holds because the viewer's input is the
				// options collection of IColumn values.
				for (Iterator<?> it = ((IStructuredSelection) event.getSelection()).iterator(); it.hasNext();) {
					Object next = it.next();
					if (next != null) {
						builder.add((IColumn<?>) next);
					}
				}
				selection = builder.build();
				// Finish and Next stay disabled while nothing is selected.
				setPageComplete(!selection.isEmpty());
				update();
			}
		});

		Composite bottom = new Composite(container, SWT.NONE);
		bottom.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		// The negative values offset the nested GridLayout's default 5-pixel marginWidth and
		// marginHeight, so the buttons line up with the list above.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		bottom.setLayout(layout);

		this.btnSelectAll = new Button(bottom, SWT.NONE);
		btnSelectAll.setText("Select All");
		btnSelectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selecting through the viewer fires the selection listener, so the selection
				// field and page completion follow the new selection.
				listViewer.setSelection(new StructuredSelection(getSelectables()));
				update();
			}
		});

		this.btnDeselectAll = new Button(bottom, SWT.NONE);
		btnDeselectAll.setText("Deselect All");
		btnDeselectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				listViewer.setSelection(new StructuredSelection(StructuredSelection.EMPTY));
				update();
			}
		});

		// The container is looked up once, here; if the page has no wizard at this point,
		// double-clicking does nothing.
		final IWizardContainer wizardContainer = getWizard() == null ? null : getWizard().getContainer();
		if (wizardContainer != null) {
			listViewer.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					// getNextPage returns null on the last page, and then the double-click is
					// ignored.
					IWizardPage nextPage = getNextPage();
					if (nextPage != null) {
						wizardContainer.showPage(nextPage);
					}
				}
			});
		}
		// Set before the input so the page starts incomplete, since nothing is selected yet.
		setPageComplete(false);
		this.listViewer.setInput(options);
		// Sets the initial button states; with no selection, Deselect All starts disabled.
		update();
	}

	/**
	 * Keeps each option, in options order, that every registered viewer filter accepts, passing a
	 * null parent; e.g. options a, b, c with hide containing b give [a, c].
	 */
	private List<IColumn<?>> getSelectables() {
		List<IColumn<?>> selectedList = Lists.newLinkedList();
		for (IColumn<?> currElement : options) {
			boolean selectable = true;
			for (ViewerFilter currFilter : listViewer.getFilters()) {
				selectable = selectable && currFilter.select(listViewer, null, currElement);
			}
			if (selectable) {
				selectedList.add(currElement);
			}
		}
		return selectedList;
	}

	private void update() {
		// Select All stays enabled only while fewer items are selected than are selectable; e.g. 2
		// of 3 selected leaves it enabled, 3 of 3 disables it. Deselect All is enabled whenever
		// anything is selected.
		btnSelectAll.setEnabled(((IStructuredSelection) listViewer.getSelection()).size() < getSelectables().size());
		btnDeselectAll.setEnabled(!listViewer.getSelection().isEmpty());
	}

	/**
	 * @return the selection of the page
	 */
	public ImmutableSet<IColumn<?>> getSelection() {
		// Null until the first selection change, because the field is only assigned in the
		// selection listener.
		return selection;
	}
}
