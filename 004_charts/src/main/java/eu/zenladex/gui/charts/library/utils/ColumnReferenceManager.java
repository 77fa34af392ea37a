/*
 * Turns a ColumnReference into a live IColumn. A TableReferenceManager resolves the table and
 * view, and update reruns whenever the table changes or the reference's "column" property changes.
 * After each lookup, this class's own listeners are notified. Disposing the manager releases the
 * inner manager and the property subscription through one chain.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.base.Strings;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ColumnReferenceManager implements ITableReferenceObservable, IDisposable
{
	private final TableReferenceManager tableReferenceManager;
	
	private final ColumnReference columnReference;
	
	private IColumn<?> column;

	private final ManagerImpl observableManager = new ManagerImpl();

	/**
	 * Holds the inner TableReferenceManager and the "column" subscription, so dispose releases
	 * both.
	 */
	private final IDisposableChain disposableChain = new IDisposableChain.Impl();
	
	public ColumnReferenceManager(ITableManager mgr, ColumnReference columnReference)
	{
		this.columnReference = columnReference;
		tableReferenceManager = new TableReferenceManager(mgr, columnReference); 
		disposableChain.addElementToDispose(tableReferenceManager);
		tableReferenceManager.addTableReferenceListener(new ITableReferenceListener()
		{
			public void tableChanged()
			{
				update();
			}
		} );

		PropertyListeners.subscribeSome(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				update();
			}
		}, disposableChain, "column").subscribeAndSync(columnReference);
	}

	/**
	 * The column becomes null when the name is null or empty, or when the table or the view is
	 * missing; otherwise it is looked up by name on the table, not the view. Listeners are
	 * notified in every case, even when the column did not change.
	 */
	private void update()
	{
		String columnName = columnReference.getColumn();
		if(Strings.isNullOrEmpty(columnName))
		{
			column = null;
		}
		else
		{
			ITable table = tableReferenceManager.getTable();
			IView view = tableReferenceManager.getView();
			if(table == null || view == null)
			{
				column = null;
			}
			else
			{
				column = table.getColumn(columnName);
			}
		}
		observableManager.notifyTableReferenceListeners();
	}
	
	public ITableReference getTableReference()
	{
		return tableReferenceManager.getTableReference();
	}

	public ITable getTable()
	{
		return tableReferenceManager.getTable();
	}

	public IView getView()
	{
		return tableReferenceManager.getView();
	}
	
	public IColumn<?> getColumn()
	{
		return column;
	}

	public void addTableReferenceListener(ITableReferenceListener l)
	{
		observableManager.addTableReferenceListener(l);
	}

	public void removeTableReferenceListener(ITableReferenceListener l)
	{
		observableManager.removeTableReferenceListener(l);
	}

	public void dispose()
	{
		disposableChain.dispose();
	}
}
