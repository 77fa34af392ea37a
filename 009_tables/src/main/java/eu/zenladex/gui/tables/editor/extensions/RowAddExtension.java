package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.internal.TableLazyContentProvider;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The Action adds the possibility to add a new row in editor. The
 * initialisation code takes care to enable/disable the action depending on the
 * table edit status.
 * <p>
 * The implementation adds a new row and starts editing the first data column
 * in the visual column order.
 * 
 */
public class RowAddExtension implements ITableViewerExtension.IRowExtension {

	private Action addRow;
	private ImmutableList<Action> toolbarActions;
	private ImmutableList<Action> menuActions;

	@Override
	public void init(final ITable tableData, Shell shell, TableViewer tableViewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn,
			IDisposableChain chain, BooleanReference tableEnabled, IBooleanReference edit) {

		// add row action
		addRow = new Action("Add Row", ImgTable.EXT_ROW_ADD.getImageDescriptor()) {
			// Assumes the viewer's content provider is a TableLazyContentProvider; the cast runs
			// when the action is created in init.
			TableLazyContentProvider contentProvider =
					(TableLazyContentProvider) tableViewer.getContentProvider();

			@Override
			public void run() {
				// add the row
				final Row row = contentProvider.addRow();

				// get the next column to edit: if we have a windows platform
				// then
				// we have a first empty width column to ignore.
				final int firstValidIndex = dummyWindowsColumn.isPresent() ? 2 : 1;
				// Stays 0 if no visible column is a data column, so editing then falls back to the
				// first column.
				int editIndex = 0;
				// get the visual order of the columns
				for (final int element : tableViewer.getTable().getColumnOrder()) {
					// Column 0 is the row id, and on Windows column 1 is an empty dummy column.
					// Data columns therefore start at index 1, or at 2 when the dummy exists.
					if (element >= firstValidIndex) {
						editIndex = element;
						break;
					}
				}
				// start editing the newly added element in the first data
				// column
				tableViewer.editElement(row, editIndex);
			}
		};

		// add this action in toolbar only
		toolbarActions = ImmutableList.of(addRow);
		// Adding rows is offered only from the toolbar.
		menuActions = ImmutableList.of();

		// enable the action only while the table is editable
		PropertyListeners
				.subscribeAll(e -> addRow.setEnabled(edit.getValue()), chain)
				.subscribe(edit);
		// The listener reacts only to later changes, so the current edit state is applied once
		// here.
		addRow.setEnabled(edit.getValue());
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
	public void dispose() {
	}

}
