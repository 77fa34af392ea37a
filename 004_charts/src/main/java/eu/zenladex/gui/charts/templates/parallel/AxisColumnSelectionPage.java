/*
 * Lets the user pick one or more columns in a sorted, multi-select list. The list shows the
 * options collection minus any entry contained in hide, narrowed further by the text typed in the
 * filter box. Each change to the list selection is copied into an immutable set, which marks the
 * page complete when that set is not empty. The Select All and Deselect All buttons are re-enabled
 * through update after every selection or filter change. createControl must run before update or
 * getSelectables, because both use the viewer and the buttons it creates.
 */
package eu.zenladex.gui.charts.templates.parallel;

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
 * The selection page
 */
class AxisColumnSelectionPage extends WizardPage {

	/** The page name */
	public static final String PAGE_NAME = AxisColumnSelectionPage.class.getName();

	/**
	 * Used as the viewer input and walked again by getSelectables, so the same collection drives
	 * both the list and Select All.
	 */
	private final Collection<IColumn<?>> options;
	/**
	 * Entries are excluded by a viewer filter that checks membership with contains, so it relies
	 * on the columns' equality.
	 */
	private final Collection<IColumn<?>> hide;
	/**
	 * Stays null until the first selection change event, and is rebuilt on each later one.
	 */
	private ImmutableSet<IColumn<?>> selection;
	private ListViewer listViewer;
	private Button btnSelectAll;
	private Button btnDeselectAll;

	/**
	 * Create the page.
	 * @param options the possible selectable options
	 * @param hide options that are already on the series, and should not
	 *            already be present
	 */
	public AxisColumnSelectionPage(final Collection<IColumn<?>> options, final Collection<IColumn<?>> hide) {
		super(AxisColumnSelectionPage.PAGE_NAME);
		setTitle("Select Columns");
		setDescription("Select one or more columns of the selected view to add them as axis of the chart");
		this.options = options;
		this.hide = hide;
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout());

		final FilterText filterComp = new FilterText(container);
		filterComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		final Text filterText = filterComp.getFilterControl();

		// SWT.MULTI allows several columns to be chosen at once, which is why the selection is
		// kept as a set.
		listViewer = new ListViewer(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		listViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		listViewer.getControl().setFocus();
		listViewer.setContentProvider(ArrayContentProvider.getInstance());
		listViewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof IColumn) { return ((IColumn<?>)element).getName(); }
				return super.getText(element);
			}
		});
		// Only hides elements from the list; options itself keeps them, so any other filter check
		// has to consult this one as well.
		listViewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
				return !AxisColumnSelectionPage.this.hide.contains(element);
			}

		});
		// Subclassed so that, after each filter text change, the button states are recomputed
		// against the new set of visible columns.
		final StructuredViewerAutomaticFilter filter = new StructuredViewerAutomaticFilter(listViewer) {
			@Override
			public void setText(final String text) {
				super.setText(text);
				AxisColumnSelectionPage.this.update();
			}
		};
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				filter.setText(filterText.getText());
			}
		});

		listViewer.setComparator(new ViewerComparator());

		listViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				final ImmutableSet.Builder<IColumn<?>> builder = ImmutableSet.builder();
				// Elements are cast to IColumn, so the input must only hold columns; null elements
				// are skipped.
				for (final Iterator<?> it = ((IStructuredSelection)event.getSelection()).iterator(); it.hasNext();) {
					final Object next = it.next();
					if (next != null) {
						builder.add((IColumn<?>)next);
					}
				}
				selection = builder.build();
				// At least one selected column is required before the wizard can finish or move
				// on.
				setPageComplete(!selection.isEmpty());
				update();
			}
		});
		final Composite bottom = new Composite(container, SWT.NONE);
		bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final GridLayout layout = new GridLayout(2, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		bottom.setLayout(layout);
		btnSelectAll = new Button(bottom, SWT.NONE);
		btnSelectAll.setText("Select All");
		btnSelectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Selects only the options that pass every viewer filter, so hidden or
				// filtered-out columns are never selected.
				listViewer.setSelection(new StructuredSelection(getSelectables()));
				update();
			}
		});
		btnDeselectAll = new Button(bottom, SWT.NONE);
		btnDeselectAll.setText("Deselect All");
		btnDeselectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				listViewer.setSelection(new StructuredSelection(StructuredSelection.EMPTY));
				update();
			}
		});

		// double click moves on to the next page, if any
		final IWizardContainer wizardContainer = getWizard() == null ? null : getWizard().getContainer();
		// The listener is registered only when the page belongs to a wizard that has a container;
		// on the last page getNextPage returns null and a double-click does nothing.
		if (wizardContainer != null) {
			listViewer.addDoubleClickListener(new IDoubleClickListener() {
				@Override
				public void doubleClick(final DoubleClickEvent event) {
					final IWizardPage nextPage = getNextPage();
					if (nextPage != null) {
						wizardContainer.showPage(nextPage);
					}
				}
			});
		}

		// Marked incomplete up front, because setInput alone does not populate the selection set.
		setPageComplete(false);
		// The input is set after the filters and comparator are installed, so the first display is
		// already filtered and sorted.
		listViewer.setInput(options);
		update();
	}

	/**
	 * Applies each of the viewer's filters to the options in their original order, passing a null
	 * parent element. For example, with five options, two of them in hide and one of the rest
	 * matching the filter text, the result holds one column.
	 */
	private List<IColumn<?>> getSelectables() {
		final List<IColumn<?>> selectedList = Lists.newLinkedList();
		for (final IColumn<?> currElement : options) {
			boolean selectable = true;
			for (final ViewerFilter currFilter : listViewer.getFilters()) {
				selectable = selectable && currFilter.select(listViewer, null, currElement);
			}
			if (selectable) {
				selectedList.add(currElement);
			}
		}
		return selectedList;
	}

	private void update() {
		// Select All stays enabled while fewer columns are selected than are selectable. With
		// three selectable columns and all three selected, it is disabled.
		btnSelectAll.setEnabled(((IStructuredSelection)listViewer.getSelection()).size() < getSelectables().size());
		btnDeselectAll.setEnabled(!listViewer.getSelection().isEmpty());
	}

	/**
	 * Get the current selection
	 * @return the set of columns
	 */
	public ImmutableSet<IColumn<?>> getSelection() {
		// Returns null if the selection never changed, and an empty set after the user deselects
		// everything.
		return selection;
	}
}
