package eu.zenladex.gui.tables.xporters;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Reads back what an importer's reader produced, for the tests.
 */
public final class TableInfos {

	private TableInfos() {
	}

	/**
	 * Outside OSGi there is no extension registry, and GuiTables (which every reader calls) looks
	 * its importers and exporters up there when loaded: this installs an empty stand-alone one.
	 */
	public static synchronized void standaloneRegistry() throws CoreException {
		// A registry is only installed when there is none, so the many test classes calling this
		// in one JVM share the first one.
		if (RegistryFactory.getRegistry() == null) {
			final Object token = new Object();
			// One token serves as both master and user token. It is kept only inside this call.
			final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		}
	}

	/** @return the column names of the imported table, in order */
	public static List<String> names(ITableInfo info) {
		// The order is that of the view's columns, which the tests compare as lists.
		return info.getTableView().getColumns().stream().map(IColumn::getName).collect(Collectors.toList());
	}

	/** @return the number of rows of the imported table */
	public static int rows(ITableInfo info) {
		return info.getTableView().getRows().size();
	}

	/** @return the kind of a column of the imported table */
	public static Class<?> kind(ITableInfo info, String column) {
		return info.getTableView().getTable().getColumn(column).getKind();
	}

	/** @return the value of a cell of the imported table */
	public static Object cell(ITableInfo info, int row, String column) {
		final IView view = info.getTableView();
		final ITable table = view.getTable();
		final IColumn<Object> col = table.getColumn(column);
		// The row argument is a position in the view's row list, not a row id of the table.
		return table.get(view.getRows().get(row), col);
	}
}
