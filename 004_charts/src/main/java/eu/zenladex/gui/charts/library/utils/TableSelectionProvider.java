/*
 * Answers a plot's selection and highlight queries for rows of one table. It reads shared
 * selected-row and highlighted-row references and the synchronization mode from a
 * RowsSynchronizationReference. Writes go back into those shared references. A "value" change on
 * either row reference, or a "currentState" change on the synchronization reference, is passed on
 * to ITableSelectionListeners. inputChanged sets the table that getSelection and setSelection are
 * limited to; with no input, getSelection is empty and setSelection does nothing. dispose tears
 * down the subscriptions and the notifier through one chain.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.charts.library.ITableSelectionListener;
import eu.zenladex.gui.charts.library.ITableSelectionObservable;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.tables.metadata.RowsIndexingUtils;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationUtils;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Set;

public class TableSelectionProvider
		implements ISelectionProvider<IView, Row>, ITableSelectionObservable, IDisposable {

	public TableSelectionProvider(RowsSynchronizationReference synchRef,
			ObjectReference<ImmutableSet<Row>> selectedRows, ObjectReference<ImmutableSet<Row>> highlightedRows) {
		// chain and selectionChangeManager are field initializers, so they exist before this body
		// runs.
		this.chain.addElementToDispose(this.selectionChangeManager);

		this.outerSelectionChengedListener = PropertyListeners.subscribeSome(
				p -> this.selectionChangeManager.notifyTableSelectionListeners(), this.chain, new String[] { "value" });
		this.synchListener = PropertyListeners.subscribeSome(
				p -> this.selectionChangeManager.notifyTableSelectionListeners(), this.chain,
				new String[] { "currentState" });

		this.synchRef = synchRef;
		this.selectedRows = selectedRows;
		this.highlightedRows = highlightedRows;

		this.synchListener.subscribe(synchRef);
		this.outerSelectionChengedListener.subscribe(selectedRows);
		this.outerSelectionChengedListener.subscribe(highlightedRows);
	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		if (newInput == null) {
			current = null;
		} else {
			current = newInput.getTable();
		}
	}

	@Override
	public boolean isSelected(Row e) {
		// When locked, every row counts as selected. In highlight mode, an empty selection also
		// makes every row count as selected.
		if (synchRef.isLocked()) {
			return true;
		} else if (synchRef.isHighlightMode() && selectedRows.getValue().isEmpty()) {
			return true;
		}
		return selectedRows.getValue().contains(e);
	}

	@Override
	public boolean isHighlighted(Row e) {
		if (!synchRef.isHighlightMode()) {
			return false;
		} else {
			// Highlights apply only in highlight mode. In any other mode the stored highlighted
			// rows are ignored.
			return highlightedRows.getValue().contains(e);
		}
	}

	/**
	 * Only selection mode returns rows, filtered to those of the current table. Highlight mode and
	 * any other mode return an empty set.
	 */
	public Set<Row> getSelection() {
		if (current == null) {
			return ImmutableSet.of();
		} else if (synchRef.isSelectionMode()) {
			return RowsSynchronizationUtils.filterSelectionByTableToSet(selectedRows.getValue(), current);
		} else if (synchRef.isHighlightMode()) {
			return ImmutableSet.of();
		} else {
			return ImmutableSet.of();
		}
	}

	public void setSelection(Set<Row> selection) {
		if (current == null) {
			return;
		} else if (synchRef.isHighlightMode()) {
			if (selection.isEmpty()) {
				highlightedRows.setValue(ImmutableSet.of());
			} else {
				// Only the first row in iteration order is used. For example, a selection of {r1,
				// r2} highlights the rows indexed with r1.
				final Row row = Iterables.getFirst(selection, null);
				highlightedRows.setValue(RowsIndexingUtils.getRowsIndexedWith(row));
			}
		}
		// This is not an else-if, so the selection is merged as well whenever selection mode
		// reports true.
		if (synchRef.isSelectionMode()) {
			// The new rows are merged with the existing shared selection, limited to the current
			// table, so other tables' selected rows are kept.
			selectedRows.setValue(
					RowsSynchronizationUtils.mergeSelection(selectedRows.getValue(), selection, current));
		}
	}

	/**
	 * Selection mode always counts as active. Highlight mode counts as active only while some rows
	 * are selected.
	 */
	public boolean isSelectionActive() {
		if (synchRef.isSelectionMode()) {
			return true;
		} else if (synchRef.isHighlightMode() && !selectedRows.getValue().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void addTableSelectionListener(ITableSelectionListener l) {
		this.selectionChangeManager.addTableSelectionListener(l);
	}

	@Override
	public void removeTableSelectionListener(ITableSelectionListener l) {
		this.selectionChangeManager.removeTableSelectionListener(l);
	}

	protected final IDisposableChain chain = new IDisposableChain.Impl();

	private ITable current;
	private final RowsSynchronizationReference synchRef;
	private final ObjectReference<ImmutableSet<Row>> selectedRows;
	private final ObjectReference<ImmutableSet<Row>> highlightedRows;

	private final ITableSelectionObservable.ManagerImpl selectionChangeManager = new ITableSelectionObservable.ManagerImpl();

	private final IListenerManager outerSelectionChengedListener;

	private final IListenerManager synchListener;

	@Override
	public void dispose() {
		this.chain.dispose();
	}

}
