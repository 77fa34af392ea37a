/*
 * Derives a table view from two observable names, a table name and a view name, looks them up
 * through a table manager and recomputes as the names change. The result is null when either name
 * is null, the table or its data is missing, or the table has no view of that name.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.NoSuchElementException;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObservableView extends ComputedValue<IView> implements IDisposable {
	private final ITableManager mgr;
	private final IObservableValue oTableName, oViewName;

	public ObservableView(ITableManager mgr, IObservableValue observableTableName, IObservableValue observableViewName) {
		this.mgr = mgr;
		this.oTableName = observableTableName;
		this.oViewName = observableViewName;
	}

	public IObservableValue getTableNameObservable() {
		return oTableName;
	}

	public IObservableValue getViewNameObservable() {
		return oViewName;
	}

	@Override
	protected IView calculate() {
		// Both values are read before any early return, so the computed value always tracks both
		// names as dependencies.
		String tableName = (String) oTableName.getValue();
		String viewName = (String) oViewName.getValue();
		if (tableName == null)
			return null;
		if (viewName == null)
			return null;
		IGuiTable guiTable = mgr.getTableByName(tableName);
		if (guiTable == null)
			return null;
		ITable table = guiTable.getTableData();
		if (table == null)
			return null;

		try {
			return table.getView(viewName);
		} catch (NoSuchElementException e) {
			return null;
		}
	}

	@Override
	public synchronized void dispose() {
		super.dispose();
		oTableName.dispose();
		oViewName.dispose();
	}
}
