/*
 * Supplies a JFace structured viewer with the view names of one table. The input can be the ITable
 * itself or a table name looked up in the table manager. Any other input, an unknown name or a
 * table with null data gives an empty array.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.tabdata.ITable;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ViewsContentProvider implements IStructuredContentProvider {
	private final ITableManager mgr;

	public ViewsContentProvider(ITableManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public void dispose() {

	}

	@Override
	public Object[] getElements(Object inputElement) {

		ITable table = null;

		if (inputElement instanceof ITable) {
			table = (ITable) inputElement;
		} else if (inputElement instanceof String) {
			IGuiTable guiTable = this.mgr.getTableByName((String) inputElement);
			if (guiTable != null) {
				table = guiTable.getTableData();
			}
		}

		if (table == null) {
			return new Object[0];
		} else {
			return table.getViewsNames().toArray();
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
