/*
 * Adds a menu action that drops the selected column from the current view only, leaving the
 * table's data untouched. The host reports the view through notifyChangedView and the column
 * through notifyChangedColumn, and the column notification reads the active view's name, so a view
 * has to be reported first. init creates the action and must run before any column notification.
 * The action is enabled only while a column is selected.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The extension adds the possibility to remove the selected column from a view.
 * 
 */
public class ColumnRemoveViewExtension implements ITableViewerExtension.IColumnExtension.Remove {

	private IView activeView;
	private IColumn<?> activeColumn;
	private Action deleteViewColumn;
	private ImmutableList<Action> menuActions;

	@Override
	public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
			BooleanReference tableEnabled, IBooleanReference edit) {

		// delete this column in this view
		deleteViewColumn =
				new Action("Remove Column From View", ImgTable.EXT_COLUMN_REMOVE.getImageDescriptor()) {
					@Override
					public void run() {
						// Copies the view's columns into a fresh list, removes the first entry
						// equal to the active column, and hands the whole new list back to the
						// view; if the column is not in the view, the same list is set back
						// unchanged.
						final LinkedList<IColumn<?>> cols = Lists.newLinkedList(activeView.getColumns());
						cols.remove(activeColumn);
						activeView.setColumns(cols);
					}
				};
		deleteViewColumn.setEnabled(false);

		menuActions = ImmutableList.of(deleteViewColumn);
	}

	@Override
	public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
		this.activeView = view;
	}

	@Override
	public void notifyChangedColumn(IColumn<?> column) {
		// A null column means nothing is selected, so the action is disabled and its label keeps
		// its last text.
		if (column == null) {
			activeColumn = null;
			deleteViewColumn.setEnabled(false);
		} else {
			activeColumn = column;
			final String colName = column.getName();
			final String viewName = activeView.getName();
			deleteViewColumn.setText("Remove '" + colName + "' from view '" + viewName + "'");
			deleteViewColumn.setEnabled(true);
		}
	}

	@Override
	public List<Action> getMenuActions() {
		return menuActions;
	}

	@Override
	public void dispose() {
	}

}
