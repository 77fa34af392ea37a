/*
 * Adds a toolbar and menu action that copies the selected rows to the system clipboard as
 * tab-separated text. notifyChangedSelection stores the rows and enables the action only for a
 * non-empty selection. notifyChangedView stores the view that supplies the columns and their
 * order. Selection notifications that arrive before init are ignored.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.ClipboardUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The extension adds the possibility to copy the selected rows into the system
 * clipboard.
 * 
 */
public class RowCopyExtension implements ITableViewerExtension.IRowExtension {

	private ImmutableList<Action> toolbarActions;
	private ImmutableList<Action> menuActions;
	private ImmutableList<Row> selection;
	private IView currentView;
	private Action copy;

	@Override
	public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
			BooleanReference tableEnabled, IBooleanReference edit) {

		// add copy row action
		copy = new Action("Copy", ImgTable.EXT_ROW_COPY.getImageDescriptor()) {
			@Override
			public void run() {

				String text = "";
				// Columns are resolved through TableUtils from the current view, so the copy
				// follows the view's columns rather than the whole table's.
				final ImmutableList<IColumn<?>> columns = TableUtils.getCols(currentView, currentView.getColumns());
				for (final Row row : selection) {
					// tab separated values, one line per row
					for (int i = 0; i < columns.size() - 1; i++) {
						final IColumn<?> column = columns.get(i);
						text += column.get(row) + "\t";
					}
					final IColumn<?> column = columns.get(columns.size() - 1);
					text += column.get(row) + "\n";
				}
				// remove the last new line character
				ClipboardUtils.copyToSystemClipboard(text.substring(0, text.lastIndexOf("\n")));
			}
		};
		// keep disabled until a selection happens
		copy.setEnabled(false);

		// add this action in toolbar and in menu
		toolbarActions = ImmutableList.of(copy);
		menuActions = ImmutableList.of(copy);
	}

	@Override
	public List<Action> getToolbarActions() {
		return toolbarActions;
	}

	@Override
	public List<Action> getMenuActions() {
		return menuActions;
	}

	@Override
	public void notifyChangedSelection(ImmutableList<Row> rows) {
		// Until init has created the action there is nothing to update, and the rows are not
		// stored either.
		if (copy == null) {
			return;
		}
		selection = rows;
		copy.setEnabled(!rows.isEmpty());
		// The label counts the rows; for example, one row gives 'Copy 1 row' and three give 'Copy
		// 3 rows'.
		copy.setText("Copy " + rows.size() + " " + (rows.size() > 1 ? "rows" : "row"));
	}

	@Override
	public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
		this.currentView = view;
	}

	@Override
	public void dispose() {
	}

}
