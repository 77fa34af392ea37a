/*
 * Keeps a live link from a TableReference (a table name plus a view name) to the ITable and IView
 * that the table manager currently holds, and tells table-reference listeners whenever that link
 * or its data changes. Each change of the reference looks up the gui table by name and calls
 * updateTable. updateTable resolves the data table and view, then setView moves updateListener
 * onto the table and maskedRowsListener onto the view. The manager's element listener clears the
 * link when the held gui table is removed, and rebinds when a table with the referenced name is
 * added. Every subscription goes into disposableChain, which dispose releases after detaching the
 * table and view listeners.
 */
package eu.zenladex.gui.charts.templates.utils;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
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

public class TableReferenceManager implements ITableReferenceObservable, IDisposable {
	private IGuiTable guiTable = null;
	protected ITable table = null;
	protected IView view = null;

	protected final IDisposableChain disposableChain = new IDisposableChain.Impl();
	private final ITableReferenceObservable.ManagerImpl tableReferenceManager = new ITableReferenceObservable.ManagerImpl();

	protected final ITableManager mgr;
	protected final IElementListener<IGuiTable> tableListener;
	private final TableReference tableReference;
	private final IListenerManager renameListenerManager;
	protected final ITableListener updateListener;
	private final IListenerManager maskedRowsListener;

	public TableReferenceManager(final ITableManager mgr, TableReference tableReference) {
		// Added to the chain first, so disposing this object also disposes the listener registry.
		this.disposableChain.addElementToDispose(tableReferenceManager);
		
		tableListener = new IElementListener<IGuiTable>() {
			@Override
			public void elementRemoved(IGuiTable guiTable) {
				// Compared by identity, so only removal of the gui table held now clears the table
				// and view.
				if (guiTable == TableReferenceManager.this.guiTable) {
					setView(null, null);
				}
			}

			@Override
			public void elementAdded(IGuiTable table) {
				// Compared with equals on names, so the reference's table string must match
				// getFullName exactly for a newly added table to be adopted.
				if (table.getFullName().equals(TableReferenceManager.this.tableReference.getTable())) {
					updateTable(table);
				}
			}
		};

		// Listens to "fullName" on the held gui table and copies a non-null new name into the
		// reference; a null new value leaves the reference unchanged.
		this.renameListenerManager = PropertyListeners.subscribeSome(e -> {
			String newValue = (String)e.getNewValue();
			if (newValue != null) {
				tableReference.setTable(newValue);
			}			
		}, this.disposableChain, "fullName");
		
		this.updateListener = new ITableListener() {
			@Override
			public void tableUpdated(ITableUpdate event) {
				// Type 0 only notifies; 4 and 6 re-resolve when the event's view matches the
				// reference; 5 drops the view only when it is the instance held now.
				switch (event.getType()) {
				case 0:
					tableReferenceManager.notifyTableReferenceListeners();
					break;

				case 4:
					if (tableReference.sameViewOf(event.getView()))
						setView(table, event.getView());
					break;

				case 5:
					if (event.getView() == view)
						setView(table, null);
					break;

				case 6:
					if (tableReference.sameViewOf(event.getView())) {
						// The table passed is the one held, so setView returns false here, and the
						// explicit notify makes sure listeners hear of the update even when the
						// view instance is unchanged.
						boolean notified = setView(table, event.getView());
						if (! notified)
							tableReferenceManager.notifyTableReferenceListeners();
					}
					break;

				default:
					break;
				}
			}
		};
		
		// Any "maskedRows" change on the held view is forwarded to the reference listeners.
		this.maskedRowsListener = PropertyListeners.subscribeSome(e -> tableReferenceManager.notifyTableReferenceListeners(), this.disposableChain, "maskedRows");
		
		this.mgr = mgr;
		this.mgr.addElementListener(tableListener);
		// Pairs the registration with its removal, so disposal unhooks this object from the
		// manager.
		this.disposableChain.addElementToDispose(() -> mgr.removeElementListener(tableListener));
		
		// Set before the subscription below, because updateTable reads this.tableReference to
		// resolve the view name.
		this.tableReference = tableReference;

		// Each change to the reference's "table" or "view" property looks up the gui table by name
		// again; an unknown name gives null, which clears the table and view.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateTable(mgr.getTableByName(tableReference.getTable()));
			}}, this.disposableChain, "table", "view").subscribeAndSync(tableReference);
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

	/**
	 * Moves the rename subscription from the old gui table to the new one, then resolves the data
	 * table and the view named by the reference. An unknown view name throws
	 * NoSuchElementException and leaves view null. Null table data is reported, and both table and
	 * view stay null.
	 */
	protected void updateTable(IGuiTable guiTable) {
		if (this.guiTable != null) {
			renameListenerManager.unsubscribe(this.guiTable);
		}
		
		this.guiTable = guiTable;
		if (this.guiTable != null) {
			renameListenerManager.subscribe(this.guiTable);
		}

		IView view = null;
		ITable table = null;
		if (guiTable != null) {
			table = guiTable.getTableData();
			if (table != null) {
				try {
					view = table.getView(this.tableReference.getView());
				} catch (NoSuchElementException e) {
				}
			}
			else
				ErrorReport.report("Null table data in " + guiTable.getFullName());
		}

		setView(table, view);
	}

	/**
	 * Swaps listeners only for a table or view whose identity differs, and notifies only when the
	 * view changes. It returns true only when both differ. For example, going from (A, v1) to (A,
	 * v2) notifies but returns false.
	 */
	private boolean setView(ITable table, IView view) {
		boolean changed = this.table != table && this.view != view;
		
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
			tableReferenceManager.notifyTableReferenceListeners();
		}
		
		return changed;
	}
	
	@Override
	public void dispose() {
		// The table and view listeners are not in the chain, so they are detached here before the
		// chain releases the rest.
		setView(null, null);
		this.disposableChain.dispose();
	}
}
