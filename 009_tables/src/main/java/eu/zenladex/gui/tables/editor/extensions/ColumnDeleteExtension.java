/*
 * Provides a "Delete Column" action for tables that are ITableDynamic or ITableReloadable; any
 * other table gets an empty action list. On a dynamic table any selected column can be deleted; on
 * a reloadable table only an IDerivedColumn can. notifyChangedColumn updates the action's label
 * and enabled state, and run asks for confirmation before removing the column, showing any
 * IllegalStateException in an error dialog.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableReloadable;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/** 
 * An extension that shows a "Delete Column" menu item action.
 * This is an action that users can perform on data column (not row).
 * 
 * 
 */
public class ColumnDeleteExtension implements ITableViewerExtension.IColumnExtension.Remove {
	
	/**
	 * Kept so that run and notifyChangedColumn can check the table's type.
	 */
	private ITable tableData;
	private IColumn<?> activeColumn;
	private Action deleteColumn;
	private ImmutableList<Action> menuActions;

	@Override
	public void init(ITable table, final Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWinCol, final IDisposableChain chain, BooleanReference tableEnabled, IBooleanReference edit) {
		tableData = table;
		// For unsupported tables deleteColumn stays null and no action is offered.
		if (!(table instanceof ITableDynamic || table instanceof ITableReloadable) ) {
			menuActions =ImmutableList.of();
			return;
		}
		deleteColumn = new Action("Delete Column From Table", ImgTable.EXT_COLUMN_DELETE.getImageDescriptor()) {
			@Override
			public void run() {
				boolean ok = MessageDialog.openConfirm(shell, "Delete Column", "You are about to delete column '"+ activeColumn.getName() + "' from the table.\n\n"
						+ "Confirm this operation?");
				if (ok) {
					try {
						// The ITableDynamic check comes first, so a table that is both dynamic and
						// reloadable removes any column the dynamic way.
						if (tableData instanceof ITableDynamic)
							((ITableDynamic)tableData).remove(activeColumn);
						else if (tableData instanceof ITableReloadable && activeColumn instanceof IDerivedColumn)
							((ITableReloadable)tableData).remove((IDerivedColumn)activeColumn);
					}catch(IllegalStateException ex) {
						MessageDialog.openError(shell, "Cannot delete the column", ex.getMessage());
					}
				}
			}
		};
		// Disabled until notifyChangedColumn reports a selected column.
		deleteColumn.setEnabled(false);
		menuActions = ImmutableList.of(deleteColumn);
	}




	@Override
	public void notifyChangedColumn(IColumn<?> viewColumn) {
		activeColumn = viewColumn;
		if (activeColumn != null) {
			deleteColumn.setText("Delete '"+ activeColumn.getName()+"' from Table");
			//delete is disabled for non-derived columns of reloadable tables
			if (tableData instanceof ITableReloadable && !(activeColumn instanceof IDerivedColumn)) {
				deleteColumn.setEnabled(false);
			}else {
				deleteColumn.setEnabled(true);
			}
		}else {
			deleteColumn.setText("Delete Column from Table");
			deleteColumn.setEnabled(false);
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
