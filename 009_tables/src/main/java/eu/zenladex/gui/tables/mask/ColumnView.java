/*
 * Pairs a view and one of its columns with the display name and full name of the view's table. The
 * names are looked up once from the table manager and default to empty strings when it has no GUI
 * table. Equality and hashing compare the view and column by reference and the names by value, so
 * two instances built for the same objects are equal.
 */
package eu.zenladex.gui.tables.mask;

import com.google.common.base.Strings;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.Optional;

class ColumnView {

	private final IView view;
	private final String tableName;
	private final String tableFullname;
	private final IColumn<?> column;

	/**
	 * Names are captured here, so later renames of the GUI table are not reflected.
	 */
	public ColumnView(ITableManager tableManager, IView view, IColumn<?> col) {
		Optional<IGuiTable> guiTable = tableManager.getGuiTable(view.getTable());
		this.tableName = guiTable.map(IGuiTable::getName).orElse("");
		this.tableFullname = guiTable.map(IGuiTable::getFullName).orElse("");
		this.view = view;
		this.column = col;
	}

	public ITable getTable() {
		return view.getTable();
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableFullname() {
		return tableFullname;
	}

	public IView getView() {
		return view;
	}

	public String getViewName() {
		return view.getName();
	}

	public IColumn<?> getColumn() {
		return column;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Identity hashes match the reference comparisons in equals.
		result = prime * result + System.identityHashCode(view);
		result = prime * result + System.identityHashCode(column);
		result = prime * result + ((tableFullname == null) ? 0 : tableFullname.hashCode());
		result = prime * result + ((tableName == null) ? 0 : tableName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ColumnView other = (ColumnView) obj;
		if (view != other.view)
			return false;
		if (column != other.column)
			return false;
		// nullToEmpty treats null and empty names alike, which agrees with hashCode, where both
		// hash to 0.
		if (!Strings.nullToEmpty(tableFullname).equals(Strings.nullToEmpty(other.tableFullname)))
			return false;
		if (!Strings.nullToEmpty(tableName).equals(Strings.nullToEmpty(other.tableName)))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Gives e.g. "Full name::view::column".
		return getTableFullname() + "::" + getViewName() + "::" + getColumn().getName();
	}

}
