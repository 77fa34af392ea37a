/*
 * Resolves a TableReference, a table name plus a view name, to a live ITable and IView through the
 * ITableManager. It re-resolves when the reference's "table" or "view" property changes and when
 * managed tables are added or removed. All resolution ends in setView, which moves updateListener
 * between tables and the "maskedRows" subscription between views. Table events are forwarded to
 * content listeners, and view switches to reference listeners. dispose detaches from the current
 * table and view before releasing everything in disposableChain.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.TableReference;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IElementListener;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;

public class MultiAxisTableReferenceManager implements IMultiAxisTableContentObservable, ITableReferenceObservable, IDisposable {
	protected final ITableManager mgr;
	private final TableReference tableReference;
	private IGuiTable guiTable = null;
	protected ITable table = null;
	protected IView  view  = null;

	/**
	 * Collects both listener managers, the table-manager listener removal and the property
	 * subscriptions, so dispose can release them together.
	 */
	protected final IDisposableChain disposableChain = new IDisposableChain.Impl();
	private final ITableReferenceObservable.ManagerImpl tableReferenceManager = new ITableReferenceObservable.ManagerImpl();
	private final IMultiAxisTableContentObservable.ManagerImpl tableContentManager = new IMultiAxisTableContentObservable.ManagerImpl();
	
	protected final IElementListener<IGuiTable> tableListener;
	protected final ITableListener updateListener;
	private final IListenerManager maskedRowsListener;
	
	
	public MultiAxisTableReferenceManager(ITableManager mgr, TableReference tableReference) {
		// disposable
		disposableChain.addElementToDispose(tableReferenceManager);
		disposableChain.addElementToDispose(tableContentManager);
		
		// table listener for table added / removed / renamed
		tableListener = new IElementListener<IGuiTable>() {
			@Override
			public void elementRemoved(IGuiTable guiTable) {
				// Removing the tracked table drops both the table and the view.
				if (guiTable == MultiAxisTableReferenceManager.this.guiTable) {
					setView(null, null);
				}
			}

			@Override
			public void elementAdded(IGuiTable table) {
				// When the tracked table itself is added again, its current full name is written
				// into the reference. A table whose name matches the reference is then resolved.
				if (MultiAxisTableReferenceManager.this.guiTable == table) {
					MultiAxisTableReferenceManager.this.tableReference.setTable(table.getFullName());
				}
				if (table.getFullName().equals(MultiAxisTableReferenceManager.this.tableReference.getTable())) {
					updateTable(table);
				}
			}
		};
		
		// update listener to track data changes
		updateListener = new ITableListener() {
			@Override
			public void tableUpdated(ITableUpdate event) {
				switch (event.getType()) {
				// Data and column events are passed on to content listeners without looking at
				// which column is affected.
				case ITableUpdate.DATA_CHANGED : tableContentManager.notifyTableContentListeners();
											   break;
				case ITableUpdate.COLUMN_ADDED : tableContentManager.notifyTableColumnAddedListeners();
				   							   break;
				case ITableUpdate.COLUMN_REMOVED : tableContentManager.notifyTableColumnRemovedListeners();
				                               break;
				// A changed view is re-applied only if the reference names that view.
				case ITableUpdate.VIEW_CHANGED : if (tableReference.sameViewOf(event.getView())) setView(table, event.getView());
                                               break;
				// A deleted view is matched by identity with the current view. The table stays
				// attached and only the view is cleared.
				case ITableUpdate.VIEW_DELETED : if (event.getView() == view) setView(table, null);
				                               break;
				// A rename of the referenced view fires both the content and the column-removed
				// notifications.
				case ITableUpdate.VIEW_RENAMED : if (tableReference.sameViewOf(event.getView())) {
																		   tableContentManager.notifyTableContentListeners();
																		   tableContentManager.notifyTableColumnRemovedListeners();
				                                                  }
											   break;
				default:
					break;
				
				}
				
			}
		};
		
		// mask listener
		maskedRowsListener = PropertyListeners.subscribeSome(e -> tableContentManager.notifyTableContentListeners(), disposableChain, "maskedRows");
	
		this.mgr = mgr;
		this.mgr.addElementListener(tableListener);
		// Removal from the manager is queued in the chain so that dispose undoes the registration
		// above.
		disposableChain.addElementToDispose(() -> mgr.removeElementListener(tableListener));

		// Must be assigned before the subscription below, because updateTable reads
		// this.tableReference.
		this.tableReference = tableReference;
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateTable(mgr.getTableByName(tableReference.getTable()));
			}
		}, disposableChain, "table", "view").subscribeAndSync(tableReference);

	}
	
	public ITable getTable() {
		return table;
	}

	public IView getView() {
		return view;
	}

	public TableReference getTableReference() {
		return tableReference;
	}

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		tableReferenceManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		tableReferenceManager.removeTableReferenceListener(l);
	}

	@Override
	public void addTableContentListener(IMultiAxisTableContentListener l) {
		tableContentManager.addTableContentListener(l);
	}

	@Override
	public void removeTableContentListener(IMultiAxisTableContentListener l) {
		tableContentManager.removeTableContentListener(l);
	}
	
	protected void updateTable(IGuiTable guiTable) {
		// A null guiTable gives a null table and view. Null table data is reported and also gives
		// nulls. An unknown view name raises NoSuchElementException, which is caught, so the table
		// is kept and the view is null.
		this.guiTable = guiTable;
		
		IView view = null;
		ITable table = null;
		if (guiTable != null) {
			table = guiTable.getTableData();
			if (table != null) {
				try {
					view = table.getView(tableReference.getView());
				} catch (NoSuchElementException e) {
					// nothing to do now
				}
			} else {
				ErrorReport.report("Null table data in " + guiTable.getFullName());
			}
		}
		
		setView(table, view);
	}

	private boolean setView(ITable table, IView view) {
		// Is true only when both the table and the view differ from the current ones.
		boolean changed = (this.table != table) && (this.view != view);
		
		// Only the part that changed is rewired, so an unchanged table keeps its single
		// updateListener registration.
		if (this.table != table) {
			if (this.table != null) {
				this.table.removeListener(updateListener);
			}
			this.table = table;
			if (this.table != null) {
				this.table.registerListener(updateListener);
			}
		}
		
		if (this.view != view) {
			if (this.view != null) {
				maskedRowsListener.unsubscribe(this.view);
			}
			this.view = view;
			if (this.view != null) {
				maskedRowsListener.subscribe(this.view);
			}
			// Reference listeners are told only when the view changes, not when only the table
			// changes.
			tableReferenceManager.notifyTableReferenceListeners();
		}
		return changed;
	}
	
	@Override
	public void dispose() {
		// Detaches updateListener and the mask subscription from the live table and view before
		// the chain is disposed.
		setView(null, null);
		disposableChain.dispose();
	}
}
