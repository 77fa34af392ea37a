/*
 * Connects a plot series to shared row selection and highlight state, answering per-row selection
 * queries and turning series selections back into shared row sets. Two property listeners watch
 * the shared row sets ("value") and the synchronization reference ("currentState"), and any change
 * is forwarded to registered table-selection listeners. inputChanged has to set the current table
 * before getSelection or setSelection do anything, because both return early while it is null.
 * dispose releases the listeners and the listener manager through one chain.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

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

public class TableSelectionProvider implements ISelectionProvider<IView, Row>, ITableSelectionObservable, IDisposable
{
	/**
	 * Owns the listener manager and both property listeners, so disposing the chain detaches them
	 * from the shared references.
	 */
	protected final IDisposableChain chain=new IDisposableChain.Impl();
	
	private final RowsSynchronizationReference synchRef;
	private final ObjectReference<ImmutableSet<Row>> selectedRows;
	private final ObjectReference<ImmutableSet<Row>> highlightedRows;
	
	private final ITableSelectionObservable.ManagerImpl selectionChangeManager=new ManagerImpl();
	private final IListenerManager outerSelectionChengedListener,synchListener;
	
	private ITable current;
	
	public TableSelectionProvider(RowsSynchronizationReference synchRef,ObjectReference<ImmutableSet<Row>> selectedRows,ObjectReference<ImmutableSet<Row>> highlightedRows)
	{
		chain.addElementToDispose(selectionChangeManager);
		// The selected and highlighted row references both feed this one listener, so a change to
		// either set notifies the same listeners.
		outerSelectionChengedListener=PropertyListeners.subscribeSome(e -> selectionChangeManager.notifyTableSelectionListeners(), chain, "value");
		synchListener=PropertyListeners.subscribeSome(e -> selectionChangeManager.notifyTableSelectionListeners(), chain, "currentState");
		
		this.synchRef=synchRef;
		this.selectedRows=selectedRows;
		this.highlightedRows=highlightedRows;
		
		synchListener.subscribe(synchRef);
		outerSelectionChengedListener.subscribe(selectedRows);
		outerSelectionChengedListener.subscribe(highlightedRows);
	}
	
	@Override
	public void inputChanged(IView oldInput,IView newInput)
	{
		// A null input clears the table, which makes getSelection return an empty set and
		// setSelection do nothing.
		if(newInput==null)
			current=null;
		else
		{
			ITable table=newInput.getTable();
			current=table;
		}
	}
	
	@Override
	public boolean isSelected(Row e)
	{
		// While the synchronization is locked, or in highlight mode with nothing selected, every
		// row counts as selected, so no row is drawn as deselected.
		if(synchRef.isLocked())
			return true;
		if(synchRef.isHighlightMode() && selectedRows.getValue().isEmpty())
			return true;
		ImmutableSet<Row> selected=selectedRows.getValue();
		return selected.contains(e);
	}
	
	@Override
	public boolean isHighlighted(Row e)
	{
		// Highlighted rows are reported only in highlight mode; in other modes the stored set is
		// ignored.
		if(!synchRef.isHighlightMode())
			return false;
		ImmutableSet<Row> selected=highlightedRows.getValue();
		return selected.contains(e);
	}
	
	public Set<Row> getSelection()
	{
		if(current==null)
			return ImmutableSet.of();
		// In selection mode the shared selection is narrowed to rows of the current table; every
		// other mode yields an empty set.
		if(synchRef.isSelectionMode())
			return RowsSynchronizationUtils.filterSelectionByTableToSet(selectedRows.getValue(),current);
		else if(synchRef.isHighlightMode())
			return ImmutableSet.of();
		else
			return ImmutableSet.of();
	}
	
	public void setSelection(Set<Row> selection)
	{
		if(current==null)
			return;
		// Highlighting uses only the first row the set's iterator returns and replaces the
		// highlight with every row indexed with it; an empty selection clears the highlight.
		if(synchRef.isHighlightMode())
		{
			if(selection.isEmpty())
				highlightedRows.setValue(ImmutableSet.of());
			else
			{
				Row row=Iterables.getFirst(selection,null);
				highlightedRows.setValue(RowsIndexingUtils.getRowsIndexedWith(row));
			}
		}
		// This check is separate from the highlight branch; the new rows are merged with the
		// existing shared selection against the current table rather than replacing it.
		if(synchRef.isSelectionMode())
			selectedRows.setValue(RowsSynchronizationUtils.mergeSelection(selectedRows.getValue(),selection,current));
	}
	
	public boolean isSelectionActive()
	{
		// Matches isSelected: in highlight mode an empty selection means every row is treated as
		// selected, so selection counts as active only once some rows are chosen.
		if(synchRef.isSelectionMode())
			return true;
		else if(synchRef.isHighlightMode() && !selectedRows.getValue().isEmpty())
			return true;
		return false;
	}
	
	@Override
	public void addTableSelectionListener(ITableSelectionListener l)
	{
		selectionChangeManager.addTableSelectionListener(l);
	}
	
	@Override
	public void removeTableSelectionListener(ITableSelectionListener l)
	{
		selectionChangeManager.removeTableSelectionListener(l);
	}

	@Override
	public void dispose() {
		chain.dispose();
	}
}
