/*
 * Offers a single action, shared by the toolbar and the menu, that removes the selected rows from
 * the table through the viewer's lazy content provider. init builds the action only when the table
 * data is an ITableDynamic. For other tables, both action lists are empty and selection
 * notifications are ignored. notifyChangedSelection stores the rows that run() later removes, and
 * it also updates the action's enabled state and label, so a selection must have been notified
 * before the action can fire.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.internal.TableLazyContentProvider;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/** Extension: Delete selected rows. */
public class RowDeleteExtension implements ITableViewerExtension.IRowExtension {

    /**
     * Stays null when the table is not dynamic; notifyChangedSelection uses that null as its
     * signal to do nothing.
     */
    private Action deleteRow;
    /** The current selection. */
    private ImmutableList<Row> selection;
    /** The list of actions managed by this extension (available as tool actions). */
    private ImmutableList<Action> toolbarActions;
    /** The list of actions managed by this extension (available as menu actions). */
    private ImmutableList<Action> menuActions;

    /***********************************************************************/
    // Initialization
    /***********************************************************************/

    public RowDeleteExtension() {}

    @Override
    public void init(ITable data, Shell shell, final TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
            BooleanReference tableEnabled, IBooleanReference edit) {
        // Non-dynamic tables get no action, but both lists are still set to one shared empty list
        // so the getters never return null after init.
        if(!(data instanceof ITableDynamic)) {
            menuActions = toolbarActions = ImmutableList.of();
            return;
        }

        deleteRow = new Action("Delete Row", ImgTable.EXT_ROW_DELETE.getImageDescriptor()) {

            TableLazyContentProvider contentProvider;
            {
                // Read once, when the action is built; a viewer whose content provider is not a
                // TableLazyContentProvider makes this cast throw ClassCastException during init.
                contentProvider = (TableLazyContentProvider) viewer.getContentProvider();
            }

            @Override
            public void run() {
                contentProvider.removeRows(selection);
                // Clears the viewer selection once the stored rows are gone, so the removed rows
                // are not left selected.
                viewer.setSelection(StructuredSelection.EMPTY);
            }

        };


        // Starts disabled because nothing is selected until the first selection notification
        // arrives.
        deleteRow.setEnabled(false);
        toolbarActions = menuActions = ImmutableList.of(deleteRow);

    }

    /***********************************************************************/
    // Functions
    /***********************************************************************/

    @Override
    public void notifyChangedSelection(ImmutableList<Row> rows) {
        if(deleteRow == null) {
            return;
        }

        selection = rows;
        // An empty selection disables the action, so run() is only reachable with at least one
        // stored row.
        deleteRow.setEnabled(!rows.isEmpty());
        // The plural depends on size, e.g. 3 rows gives "Delete 3 rows" and 1 row gives "Delete 1
        // row".
        deleteRow.setText("Delete " + rows.size() + " " + (rows.size() > 1 ? "rows" : "row"));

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
    public void dispose() {}

}
