/*
 * Keeps a view's column list in step with the order into which the user drags the table columns.
 * notifyChangedView moves a Move listener from the previous view's columns to the new ones. Each
 * Move event then rebuilds the view's column list from the table's visual order through the column
 * map. init must run first, because the listener uses the table and flags it stores.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.Optional;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Simple extension that properly orders the columns defined in the view when
 * they are reordered with drag-and-drop
 * 
 */
public class ColumnOrderChangeExtension implements ITableViewerExtension.IColumnExtension.Modify {

	private Table table;
	private IBooleanReference enabled;
	/**
	 * True when the table has a dummy column at creation index 1 that must not be mapped to a view
	 * column.
	 */
	private boolean hasDummyWindowsColumn;
	private IView currentView;
	/**
	 * Maps each table column to its view column; it starts empty so the first notifyChangedView
	 * has nothing to detach.
	 */
	private ImmutableBiMap<TableColumn, IColumn<?>> colMap = ImmutableBiMap.of();

	@Override
	public void init(ITable tableData, Shell shell, TableViewer tableViewer, TableColumn rowId,
			Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain, BooleanReference tableEnabled,
			IBooleanReference edit) {
		this.table = tableViewer.getTable();
		this.enabled = tableEnabled;
		this.hasDummyWindowsColumn = dummyWindowsColumn.isPresent();
	}

	@Override
	public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> newColMap) {
		// Disposed columns are skipped because SWT rejects calls on disposed widgets.
		for (TableColumn tc : Iterables.filter(colMap.keySet(), c -> !c.isDisposed())) {
			tc.removeListener(SWT.Move, listener);
		}

		this.currentView = view;
		this.colMap = newColMap;

		for (TableColumn tc : colMap.keySet()) {
			tc.addListener(SWT.Move, listener);
		}

	}

	/**
	 * Held in a field so the same listener object can be removed later; it is created at
	 * construction, before any view is set.
	 */
	private Listener listener = new Listener() {

		@Override
		public void handleEvent(Event e) {
			if (currentView == null) {
				return;
			}

			// Drags made while the table is disabled leave the view model unchanged.
			if (!enabled.getValue()) {
				return;
			}

			// prepare the new column selection
			ImmutableList<IColumn<?>> oldOrder = currentView.getColumns();
			ImmutableList.Builder<IColumn<?>> newOrderBuilder = new ImmutableList.Builder<>();
			// Creation order: getColumnOrder below gives creation indices in visual order, so
			// cols[idx] is the column at each visual position.
			TableColumn[] cols = table.getColumns();

			// recreate the new list
			for (int idx : table.getColumnOrder()) {

				// map the index to the corresponding column, if applicable
				if (idx == 0)
					continue; // row id column
				// With a dummy column and visual order 0,1,3,2, indices 0 and 1 are skipped and
				// the view gets the columns at creation indices 3 and then 2.
				if (hasDummyWindowsColumn && idx == 1)
					continue; // just a dummy

				IColumn<?> col = colMap.get(cols[idx]);
				if (col != null) {
					newOrderBuilder.add(col);
				} else {
					// A table column missing from the map is reported and left out of the new
					// order.
					ErrorReport.report("unknown column");
				}
			}

			ImmutableList<IColumn<?>> newOrder = newOrderBuilder.build();

			// Skipping an unchanged order avoids updating the view for moves that leave the mapped
			// columns in place, such as dragging the row id column.
			if (!newOrder.equals(oldOrder)) {
				// update the view model
				currentView.setColumns(newOrder);
			}

		}
	};

	@Override
	public void dispose() {
	}

}
