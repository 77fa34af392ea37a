/*
 * Describes a table to transfer: its data view, name and description.
 */
package eu.zenladex.gui.tables.utils;

import eu.zenladex.utils.tabdata.IView;

public interface ITableInfo {
	public IView getTableView();

	public String getName();

	public String getDescription();
}
