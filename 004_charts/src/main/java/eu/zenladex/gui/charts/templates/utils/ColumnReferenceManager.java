/*
 * Resolves the column named by a ColumnReference into an IColumn of the referenced table and
 * re-resolves it whenever the inner TableReferenceManager reports a table change or the
 * reference's "column" property changes. Table and view come from that inner manager, built from
 * the same reference. Each resolution ends by notifying this object's own listeners. The inner
 * manager and the property subscription are both registered in one disposable chain, so dispose
 * releases them together.
 */
package eu.zenladex.gui.charts.templates.utils;

import com.google.common.base.Strings;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ColumnReferenceManager implements ITableReferenceObservable, IDisposable {
	private final ColumnReference columnReference;
	private final TableReferenceManager tableReferenceManager ;
	/**
	 * Holds this object's listeners, which are separate from the ones registered on the inner
	 * table manager.
	 */
	private final ITableReferenceObservable.ManagerImpl observableManager = new ITableReferenceObservable.ManagerImpl() ;
	/**
	 * Last resolved column; null until update has run, and whenever the name is empty or the table
	 * or view is missing.
	 */
	private IColumn<?> column ;
	private final IDisposableChain disposableChain = new IDisposableChain.Impl() ;

	public ColumnReferenceManager(ITableManager mgr, ColumnReference columnReference) {
		this.columnReference = columnReference ;
		tableReferenceManager = new TableReferenceManager(mgr, columnReference) ;
		disposableChain.addElementToDispose(tableReferenceManager);
		tableReferenceManager.addTableReferenceListener(new ITableReferenceListener() {
			@Override
			public void tableChanged() {
				update() ;
			}
		});
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				update() ;
			}
		}, disposableChain, new String[]{"column"}).subscribeAndSync(columnReference);
	}
	
	/**
	 * Recomputes the column from the current name and table. For example, a name of "" or null
	 * gives a null column without consulting the table. The view is only checked for null and is
	 * not used in the lookup.
	 */
	private void update() {
		String columnName = columnReference.getColumn() ;
		if(Strings.isNullOrEmpty(columnName)) {
			column = null ;
		} else {
			ITable table = tableReferenceManager.getTable() ;
			IView view = tableReferenceManager.getView() ;
			if(table != null && view != null) {
				column = table.getColumn(columnName) ;
			} else {
				column = null ;
			}
		}
		// Listeners are notified on every call, even when the resolved column is unchanged or
		// null.
		observableManager.notifyTableReferenceListeners() ;
	}
	
	public TableReference getTableReference() {
		return tableReferenceManager.getTableReference();
	}

	public ITable getTable() {
		return tableReferenceManager.getTable();
	}

	public IView getView() {
		return tableReferenceManager.getView();
	}

	public IColumn<?> getColumn() {
		return column;
	}
	
	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		observableManager.addTableReferenceListener(l);
	}
	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		observableManager.removeTableReferenceListener(l);
	}

	@Override
	public void dispose() {
		disposableChain.dispose() ;
	}
}
