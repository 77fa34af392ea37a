package eu.zenladex.gui.tables.selector;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.selector.internal.TableViewer;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite that displays the available tables
 *
 */
public class TableSelector extends Composite {

	/**
	 * Utility class used for single selection listener
	 *
	 */
	public static abstract class SingleTableSelectionListener implements TableSelectionListener {

		@Override
		public abstract void selectionChanged(IGuiTable table);

		@Override
		public final void selectionChanged(ImmutableList<IGuiTable> tables) {
			// Multi-selection events are never expected here, so any call is reported instead of
			// dispatched.
			ErrorReport.reportWithStack("This must be used for the selection of a single element");
		}

	}

	/**
	 * Utility class used for multiple selection listener
	 *
	 */
	public static abstract class MultipleTableSelectionListener implements TableSelectionListener {

		@Override
		public final void selectionChanged(IGuiTable table) {
			// Single-selection events are never expected here, so any call is reported instead of
			// dispatched.
			ErrorReport.reportWithStack("This must be used for the selection of a single element");
		}

		@Override
		public abstract void selectionChanged(ImmutableList<IGuiTable> tables);

	}

	public interface TableSelectionListener {

		/**
		 * Is called when the selection changes<br>
		 * Only called when the viewer was created for the single selection
		 *
		 */
		void selectionChanged(IGuiTable table);

		/**
		 * Is called when the selection changes<br>
		 * Only called when the viewer was created for the multiple selection
		 *
		 */
		void selectionChanged(ImmutableList<IGuiTable> tables);
	}

	private final TableViewer tableViewer;
	/**
	 * Synchronized because listeners may be added or removed while events are dispatched.
	 */
	private final List<TableSelectionListener> listeners = Collections.synchronizedList(new LinkedList<>());

	/**
	 * Create the TableSelector composite
	 *
	 * @param parent
	 *            is the parent
	 * @param style
	 *            is the style for the table selection (SINGLE or MULTI)
	 */
	public TableSelector(Composite parent, int style) {
		this(parent, style, Predicates.alwaysTrue());
	}

	/**
	 * Create the TableSelector composite with a predicate filter
	 *
	 * @param parent
	 *            is the parent
	 * @param style
	 *            is the style for the table selection (SINGLE or MULTI)
	 * @param filter
	 *            is the predicate to apply in a filter fashion (only matching table is accepted). This avoids the
	 *            creation of tables that are not interesting anyway.
	 */
	public TableSelector(Composite parent, int style, Predicate<IGuiTable> filter) {
		super(parent, style);

		setLayout(new FillLayout(SWT.HORIZONTAL));

		// the border is already drawn by this composite
		if ((style & SWT.BORDER) != 0) {
			// Only clears the bit that the check above found set, so the inner viewer gets no
			// second border.
			style = style ^ SWT.BORDER;
		}
		// Without SINGLE or MULTI the viewer defaults to single selection, so exactly one listener
		// branch is always installed.
		if ((style & (SWT.SINGLE | SWT.MULTI)) == 0) {
			style = style | SWT.SINGLE;
		}

		// Both flags together is only reported; the SINGLE branch below still wins in that case.
		if (ErrorReport.isEnabled() && (style & (SWT.SINGLE | SWT.MULTI)) == (SWT.SINGLE | SWT.MULTI)) {
			ErrorReport.report("The style must be either SINGLE or MULTI");
		}

		tableViewer = new TableViewer(this, style, filter) {
			@Override
			protected IBaseLabelProvider getLabelProvider(ILabelProvider baseProvider) {
				return TableSelector.this.getLabelProvider(baseProvider);
			}
		};

		// Expanded up front so every table is visible without opening the tree nodes.
		tableViewer.getTreeViewer().expandAll();

		if ((style & SWT.SINGLE) != 0) {
			tableViewer.getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					ITreeSelection selection = (ITreeSelection) event.getSelection();

					// Non-table nodes such as groups cannot be selected: the selection is cleared
					// and listeners get null.
					if (!selection.isEmpty() && !(selection.getFirstElement() instanceof IGuiTable)) {
						selection = TreeSelection.EMPTY;
						tableViewer.getTreeViewer().setSelection(TreeSelection.EMPTY);
					}

					// Listeners receive null when nothing is selected.
					final IGuiTable table = selection.isEmpty() ? null : (IGuiTable) selection.getFirstElement();
					for (final TableSelectionListener l : ImmutableList.copyOf(listeners)) {
						// Each listener is isolated so one failure does not keep the others from
						// being notified.
						try {
							l.selectionChanged(table);
						} catch (final Exception e) {
							ErrorReport.report(e);
						}
					}
				}
			});
		} else {
			tableViewer.getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					final ITreeSelection sel = (ITreeSelection) event.getSelection();
					final ImmutableList<IGuiTable> selection;

					if (!sel.isEmpty()) {

						final ImmutableList.Builder<IGuiTable> builder = new ImmutableList.Builder<>();
						final List<TreePath> validPaths = Lists.newArrayList();
						for (final TreePath path : sel.getPaths()) {
							if (path.getLastSegment() instanceof IGuiTable) {
								validPaths.add(path);
								builder.add((IGuiTable) path.getLastSegment());
							}
						}
						selection = builder.build();

						// Resetting the tree selection only when non-table paths were dropped
						// keeps the setSelection call from firing on every event.
						if (validPaths.size() != sel.getPaths().length) {
							tableViewer.getTreeViewer().setSelection(
									new TreeSelection(validPaths.toArray(new TreePath[0])));
						}

					} else {
						// An empty selection sends listeners an empty list, never null.
						selection = ImmutableList.of();
					}

					for (final TableSelectionListener l : ImmutableList.copyOf(listeners)) {
						try {
							l.selectionChanged(selection);
						} catch (final Exception e) {
							ErrorReport.report(e);
						}
					}
				}
			});
		}

	}

	/**
	 * Set the current selection
	 *
	 * @param selection
	 *            the selection
	 */
	public void setSelection(IGuiTable... selection) {
		if (selection == null || selection.length <= 0) {
			return;
		}
		// In single-selection style more than one element is only reported; the viewer still
		// receives all of them.
		if (ErrorReport.isEnabled() && (getStyle() & SWT.SINGLE) > 0 && selection.length > 1) {
			ErrorReport.report("The initial selection is greater than one element");
		}
		tableViewer.getTreeViewer().setSelection(new StructuredSelection(selection), true);
	}

	/**
	 * Set the current selection
	 *
	 * @param selection
	 *            the selection
	 */
	public void setSelection(IView... selection) {
		if (selection == null || selection.length <= 0) {
			return;
		}
		if (ErrorReport.isEnabled() && (getStyle() & SWT.SINGLE) > 0 && selection.length > 1) {
			ErrorReport.report("The initial selection is greater than one element");
		}
		tableViewer.getTreeViewer().setSelection(new StructuredSelection(selection), true);
	}

	/**
	 * Add a selection listener
	 */
	public void addSelectionListener(TableSelectionListener l) {
		listeners.add(l);
	}

	/**
	 * Removes the listener
	 */
	public void removeSelectionListener(TableSelectionListener l) {
		listeners.remove(l);
	}

	/**
	 * Get the first selected element in the tree<br>
	 * Works regardless the viewer style (SINGLE or MULTI selection)
	 *
	 * @return the first element selected if any, null otherwise
	 */
	public IGuiTable getFirstSelection() {
		final ITreeSelection sel = (ITreeSelection) tableViewer.getTreeViewer().getSelection();
		// Returns null when nothing is selected or the first selected node is not a table.
		if (sel.getFirstElement() instanceof IGuiTable) {
			return (IGuiTable) sel.getFirstElement();
		}
		return null;
	}

	/**
	 * Get the current selection<br>
	 * Works regardless the viewer style (SINGLE or MULTI selection)
	 *
	 * @return the selected tables, empty if none
	 */
	public ImmutableList<IGuiTable> getSelection() {
		final ITreeSelection sel = (ITreeSelection) tableViewer.getTreeViewer().getSelection();

		if (sel.isEmpty()) {
			return ImmutableList.of();
		}

		final ImmutableList.Builder<IGuiTable> builder = new ImmutableList.Builder<>();
		for (final TreePath path : sel.getPaths()) {
			// Paths ending in a non-table node are skipped, so the list may be shorter than the
			// tree selection.
			if (path.getLastSegment() instanceof IGuiTable) {
				builder.add((IGuiTable) path.getLastSegment());
			}
		}

		return builder.build();
	}

	/**
	 * @return the table viewer
	 */
	public TreeViewer getViewer() {
		return tableViewer.getTreeViewer();
	}

	/**
	 * Override to provide your own LabelProvider
	 *
	 * @param baseProvider
	 *            is the provider to use
	 */
	protected IBaseLabelProvider getLabelProvider(ILabelProvider baseProvider) {
		return baseProvider;
	}

	@Override
	public void dispose() {
		// The inner viewer is disposed first, while the composite that hosts it still exists.
		tableViewer.dispose();
		super.dispose();
	}

	public void addDoubleClickListener(IDoubleClickListener listener) {
		tableViewer.getTreeViewer().addDoubleClickListener(listener);
	}

	public void removeDoubleClickListener(IDoubleClickListener listener) {
		tableViewer.getTreeViewer().removeDoubleClickListener(listener);
	}

}
