/*
 * Lets users reorder table columns, both by dragging headers and through a toolbar action that
 * opens a column configuration dialog. init sets which fixed columns may move and creates the
 * action. notifyChangedView makes the columns of each new view draggable.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.extensions.internal.ConfigureColumnsNoDummyWindowsColumn;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class ColumnOrderExtension implements ITableViewerExtension.IColumnExtension.Modify {

	/**
	 * The action to reorder the columns
	 */
	private Action reorderCols;
	private ImmutableList<Action> toolbarActions;
	private ImmutableList<Action> tableActions;

	@Override
	public void init(ITable tableData, Shell shell, TableViewer tableViewer, TableColumn rowId,
			Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain, BooleanReference tableEnabled,
			IBooleanReference edit) {
		// The row id column may be dragged, while the dummy column, when present, stays in place.
		rowId.setMoveable(true);
		dummyWindowsColumn.ifPresent(col -> col.setMoveable(false));

		// Opens the configuration dialog on the viewer's shell and passes whether a dummy column
		// exists.
		reorderCols = new Action("Reorder Columns", ImgTable.EXT_REORDER_COLUMNS.getImageDescriptor()) {
			@Override
			public void run() {
				ConfigureColumnsNoDummyWindowsColumn.forTable(tableViewer.getTable(),
						new SameShellProvider(tableViewer.getControl()), dummyWindowsColumn.isPresent());
			}
		};

		// Offered only on the toolbar; the menu list is empty.
		toolbarActions = ImmutableList.of(reorderCols);
		tableActions = ImmutableList.of();
	}

	@Override
	public List<Action> getToolbarActions() {
		return toolbarActions;
	}

	@Override
	public List<Action> getMenuActions() {
		return tableActions;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
		// Only the mapped view columns are changed; the row id and dummy columns keep the moveable
		// state set in init.
		for (TableColumn tableColumn : colMap.keySet()) {
			tableColumn.setMoveable(true);
		}
	}

}
