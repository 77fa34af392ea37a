/*
 * Feeds a lazy JFace TableViewer with rows taken from a View, or from any Iterable of Row, and
 * keeps the viewer's item count matched to that cached list. Listeners on the table, on the
 * edit-mode flag and on the view's "maskedRows" property push new masked rows through update. In
 * edit mode, data changes only redraw the viewer instead. When editMode is a BooleanReference, a
 * CreateOnEditRow is shown after the last row. addRow and removeRows edit a dynamic table and
 * patch the cached list directly, and dispose runs the unregistration steps held in chain.
 */
package eu.zenladex.gui.tables.editor.internal;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.impl.View;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public final class TableLazyContentProvider implements ILazyContentProvider {
	
	private final IDisposableChain chain = IDisposableChain.newInstance();
	
	private final TableViewer viewer;
	private final ITable data;
	private final IBooleanReference editMode;
	private final TableComposite.TableCompositeCellHighligher cellHighlighter;
	private final CreateOnEditRow createOnEditRow;
	/**
	 * Set only when inputChanged receives a View; while it is null, table events and mask changes
	 * are ignored.
	 */
	private @Nullable View view;
	/**
	 * Snapshot read by updateElement; it is always replaced as a whole and never mutated, so
	 * update can detect "no change" by identity.
	 */
	private @NonNull ImmutableList<Row> rows = ImmutableList.of();

	private final ITableListener tableListener = new ITableListener() {
		public void tableUpdated(ITableUpdate event) {
			if(view == null) return; // don't process events if we didn't have any input yet (or input set to null)
			switch (event.getType()) {
			case ITableUpdate.VIEW_RENAMED:
				// we could have multiple views attached, but only the one we're currently using matters
				if(view != event.getView()) {
					return;
				}
				// falls through
			case ITableUpdate.DATA_CHANGED:
				// In edit mode the cached list is kept and only the viewer is redrawn,
				// synchronously on its display; masked rows are reloaded when edit mode is
				// switched off.
				if(editMode.getValue()) {
					viewer.getControl().getDisplay().syncExec(()->{
						viewer.refresh(true);
					});
				} else {
					update(view.getMaskedRows());
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public String toString() {
			return new StringBuilder().append(JavaUtils.getObjectID(this)).append(" of ").append(JavaUtils.getObjectID(data)).toString();
		}
	};
	private final IListenerManager maskChangeListener;

	public TableLazyContentProvider(TableViewer viewer, ITable data, IBooleanReference editMode, TableComposite.TableCompositeCellHighligher cellHighlighter) {
		this.viewer = viewer;
		this.data = data;
		data.registerListener(tableListener);
		chain.addElementToDispose(()->data.removeListener(tableListener));
		this.editMode = editMode;
		// Leaving edit mode replaces the cached list, including rows appended by addRow, with the
		// view's current masked rows.
		editMode.addPropertyChangeListener(e->{
			if(!editMode.getValue() && view != null)
				update(view.getMaskedRows());
		});
		this.cellHighlighter = cellHighlighter;
		// Fires for the view subscribed in inputChanged; its changes are skipped while in edit
		// mode.
		maskChangeListener = PropertyListeners.subscribeSome(e->{
			if(!editMode.getValue() && view != null)
				update(view.getMaskedRows());
		}, chain, "maskedRows");
		if(editMode instanceof BooleanReference) {
			createOnEditRow = new CreateOnEditRow(this);
		} else {
			createOnEditRow = null;
		}
	}

	//model skeleton
	public void inputChanged(Viewer currentViewer, Object oldInput, Object newInput) {
		if(currentViewer != viewer) {
			ErrorReport.report("Different viewer! expected:"+JavaUtils.getObjectID(viewer)+ " current:"+JavaUtils.getObjectID(currentViewer));
			return;
		}
		// The previous view is unsubscribed first, so its mask changes no longer reach this
		// provider.
		if(view != null) {
			maskChangeListener.unsubscribe(view);
		}
		if(newInput instanceof View) {
			view = (View) newInput;
			rows = view.getMaskedRows();
			maskChangeListener.subscribe(view);
		} else {
			view = null;
			if(newInput instanceof Iterable) {
				// Elements that are not Row are dropped; for example, [row1, "x", row2] yields two
				// rows.
				rows = ImmutableList.copyOf(Iterables.filter((Iterable) newInput, Row.class));
			} else {
				rows = ImmutableList.of();
			}
		}
		updateItemCount();
	}

	public void updateElement(int index) {
		final Object object;
		// With 3 rows and a create row the item count is 4: indexes 0 to 2 get rows, 3 gets
		// createOnEditRow, and higher indexes get null.
		if(index < rows.size()) {
			object = rows.get(index);
		} else if(index == rows.size() && createOnEditRow != null) {
			object = createOnEditRow;
		} else {
			object = null;
		}
		viewer.replace(object, index);
	}

	private void update(@NonNull ImmutableList<Row> newRows) {
		if(newRows == null) {
			ErrorReport.reportWithStack("newRows is null");
			return;
		}
		if(newRows == rows)
			return;
		// The swap, the item count and the refresh happen later on the default display's thread,
		// so update returns before rows changes.
		Display.getDefault().asyncExec(()->{
			rows = newRows;
			updateItemCount();
			viewer.refresh();
		});
	}
	
	//model edit apis
	public Row addRow() throws IllegalStateException {
		Preconditions.checkState(editMode.getValue(), "Edit mode not enabled");
		Preconditions.checkState(data instanceof ITableDynamic, "The table is not dynamic");
		Row row = ((ITableDynamic)data).addRow();
		// The new row is placed last, just before the create row.
		rows = ImmutableList.copyOf(Iterables.concat(rows, ImmutableList.of(row)));
		updateItemCount();
		return row;
	}

	public void removeRows(Iterable<Row> rowsToDelete) throws IllegalStateException {
		Preconditions.checkState(data instanceof ITableDynamic, "The table is not dynamic");
		((ITableDynamic)data).delete(rowsToDelete);
		// Outside edit mode the cached list is left alone here and changes only when a listener
		// calls update.
		if(editMode.getValue()) {
			rows = ImmutableList.copyOf(Iterables.filter(rows, row->!Iterables.contains(rowsToDelete, row)));
			updateItemCount();
			viewer.refresh();
		}
	}

	//utility
	private void updateItemCount() {
		// one extra item for the row that creates a new row when edited
		viewer.setItemCount(rows.size() + (createOnEditRow != null? 1 : 0));
		refreshActiveCell();
	}

	private void refreshActiveCell() {
		// Posted asynchronously, so the focus cell is redrawn after the current UI work ends.
		SwtUtils.asyncExec(()->cellHighlighter.refreshFocusCell());
	}

	public void dispose() {
		// Removes the table listener and whatever the mask subscription registered on the chain.
		chain.dispose();
	}
}
