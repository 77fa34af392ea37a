/*
 * Supplies a JFace viewer with the view names of one table. The input may be an ITable or a table
 * name that is looked up in the manager.
 */
package eu.zenladex.gui.charts.templates.utils;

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

	public Object[] getElements(Object inputElement) {
		ITable table = null;
		if (inputElement instanceof ITable) {
			table = (ITable) inputElement;
		}
		else if (inputElement instanceof String) {
			IGuiTable guiTable = mgr.getTableByName((String)inputElement);
			if (guiTable != null)
				table = guiTable.getTableData();
		}
		
		// Input of any other type, an unknown table name or a gui table without data all give an
		// empty list instead of failing.
		if (table == null)
			return new Object[0];
		
		return table.getViewsNames().toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
