/*
 * Immutable value holder that pairs a table view with a display name and a description, and
 * returns each one unchanged through the ITableInfo getters.
 */
package eu.zenladex.gui.tables.utils.internal;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.utils.tabdata.IView;

public class TableInfo implements ITableInfo {

	private final IView table;
	private final String name;
	private final String info;
	
	public TableInfo(IView tdata, String tname, String tinfo) {
		table = tdata;
		this.name = tname;
		this.info = tinfo;
	}
	@Override
	public IView getTableView() {
		return table;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return info;
	}

}
