/*
 * Lets the user pick one view from a tree fed by the table manager block, either embedded in a
 * parent composite or inside a modal dialog built by openShell. The constructor wires content and
 * label providers, an optional filter and a selection listener that mirrors the tree's selection
 * into an ObjectReferenceNullable. That reference is the shared state: openShell listens to it to
 * enable Apply, clears it on Cancel and returns its value once the dialog has been waited on.
 */
package eu.zenladex.gui.tables.selector;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.selector.internal.ViewContentProvider;
import eu.zenladex.gui.tables.selector.internal.ViewLabelProvider;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.tabdata.IView;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Tree viewer that displays the available views
 *
 */
public class ViewSelector {

	/**
	 * Holds the selected view or null; getSelection hands out this same instance so callers can
	 * read it or listen to it.
	 */
	private final ObjectReferenceNullable<IView> selection = new ObjectReferenceNullable<>();
	private final TreeViewer viewer;

	/**
	 * Create the view selector
	 *
	 */
	public ViewSelector(Composite parent) {
		this(parent, LambdaUtils.alwaysTrue());
	}

	/**
	 * Create the view selector with a predicate filter
	 *
	 * @param parent
	 *            is the parent
	 * @param filter
	 *            is the predicate to apply in a filter fashion (only matching view is accepted), null for no
	 *            filter
	 */
	public ViewSelector(Composite parent, Predicate<IView> filter) {

		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider());

		if (filter != null) {
			viewer.setFilters(new ViewerFilter[] { new ViewerFilter() {

				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {
					// Only IView elements are tested; any other tree node passes, so the parents
					// of matching views stay in the tree and their children can still be shown.
					if (!(element instanceof IView)) {
						return true;
					}
					return filter.test((IView) element);
				}
			} });
		}

		try {
			// When no ITableManager block is found the input is null and the tree stays empty
			// instead of the constructor failing.
			viewer.setInput(ProjectUtils.getBlock(ITableManager.class));
		} catch (final BlockNotFoundException e1) {
			viewer.setInput(null);
		}

		// Expands every node so each view is visible without opening its parents by hand.
		viewer.expandAll();

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Takes the first selected path whose last segment is an IView; if none is, for
				// example when only a grouping node is selected, null is stored.
				final Optional<IView> sel = Arrays.stream(((ITreeSelection) event.getSelection()).getPaths())
						.map(TreePath::getLastSegment).flatMap(LambdaUtils.instanceOf(IView.class)).findFirst();
				selection.setValue(sel.orElse(null));
			}
		});
	}

	public Control getControl() {
		return viewer.getControl();
	}

	/**
	 * Set the current selection
	 *
	 * @param selection
	 *            the selection (null to clear)
	 */
	public void setSelection(IView selection) {
		// Null empties the tree selection, after which the listener above stores null; otherwise
		// the view is selected and scrolled into sight.
		if (selection == null) {
			viewer.setSelection(TreeSelection.EMPTY);
		} else {
			viewer.setSelection(new StructuredSelection(selection), true);
		}
	}

	/**
	 * @return the selection
	 */
	public ObjectReferenceNullable<IView> getSelection() {
		return selection;
	}

	public void addDoubleClickListener(IDoubleClickListener listener) {
		viewer.addDoubleClickListener(listener);
	}

	public void removeDoubleClickListener(IDoubleClickListener listener) {
		viewer.removeDoubleClickListener(listener);
	}

	/**
	 * Open a Table selector
	 *
	 * @return the selected table if any
	 */
	public static IView openShell() {
		return openShell(null);
	}

	/**
	 * A null predicate leaves the tree unfiltered, since the constructor installs a filter only
	 * for a non-null one.
	 */
	public static IView openShell(Predicate<IView> predicate) {
		final Shell shell = new Shell(Display.getCurrent(), SWT.CLOSE | SWT.APPLICATION_MODAL);

		shell.setImage(ImgZenlaDex.LOGO.getImage());
		shell.setText("Table Selector");
		shell.setLayout(new GridLayout(3, true));

		final Label title = new Label(shell, SWT.NONE);
		title.setText("Please select a Table and press Apply");
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		final ViewSelector selector = new ViewSelector(shell, predicate);
		selector.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		final ObjectReferenceNullable<IView> selection = selector.getSelection();

		final Button apply = new Button(shell, SWT.PUSH);
		apply.setText("Apply");
		apply.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		apply.setEnabled(false);
		apply.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clearing the reference before closing makes the dialog return null, and the
				// listener below then disables Apply.
				selection.setValue(null);
				shell.close();
			}
		});

		// Enables Apply only while a view is held; selecting a non-view node or cancelling stores
		// null and disables it.
		selection.addPropertyChangeListener(e -> apply.setEnabled(e.getNewValue() != null));

		selector.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// A double click while no view is selected leaves the dialog open.
				if (selection.isPresent()) {
					shell.close();
				}
			}
		});

		Dialogs.setSizeAndCenter(shell, Dialogs.getShellSmallSize());
		Dialogs.openAndWait(shell);

		// Read after the wait, so it holds the last view selected unless Cancel cleared it.
		return selection.getValue();
	}
}
