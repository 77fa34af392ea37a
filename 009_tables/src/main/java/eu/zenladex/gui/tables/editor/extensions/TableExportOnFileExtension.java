/*
 * Offers one toolbar action that opens the table exporter for the view most recently passed to
 * notifyChangedView. The action looks up the table manager block once, when it is constructed. At
 * run time it asks that manager for the GUI table wrapping the view's table, so the exporter
 * receives that table's name, or null when none is found. The action is enabled only while editing
 * is off, through a negated edit reference that a listener registered on the disposable chain
 * keeps in sync. The menu list is always empty.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class TableExportOnFileExtension implements ITableViewerExtension.IViewExtension {

    /** The list of actions managed by this extension (available as tool actions). */
    private ImmutableList<Action> toolbarActions;
    /** The list of actions managed by this extension (available as table's menu actions). */
    private ImmutableList<Action> tableActions;
    /**
     * Built in init; its enabled state always mirrors the inverse of edit.
     */
    private Action exportTable;
    /**
     * Set only by notifyChangedView and read by run(), so a view must have been notified before
     * the action is triggered.
     */
    private IView currentView;

    /***********************************************************************/
    // Initialization
    /***********************************************************************/

    public TableExportOnFileExtension() {}


    @Override
    public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
            BooleanReference tableEnabled, IBooleanReference edit) {

        exportTable = new Action("Export Active View On File", ImgTable.TABLE_EXPORT.getImageDescriptor()) {

            /** The tableManager. */
            ITableManager mgr;
            {
                // If the block lookup fails, the failure is reported and mgr is left null.
                try {
                    mgr = ProjectUtils.getBlock(ITableManager.class);
                } catch (final BlockNotFoundException exc) {
                    ErrorReport.report("TableExporter: IGuiTable not found", exc);
                }
            }

            @Override
            public void run() {
                // The Optional is empty when the manager holds no GUI table for this view's table;
                // orElse(null) then passes a null name to createTableInfo.
                final Optional<String> name = mgr.getGuiTable(currentView.getTable()).map(IGuiTable::getName);
                GuiTables.openTableExporter(GuiTables.createTableInfo(currentView, name.orElse(null), null));
            }
        };

        tableActions = ImmutableList.of();
        toolbarActions = ImmutableList.of(exportTable);

        // Bind the exporter enabling with the table editability
        final BooleanReference enabled = BooleanReferenceUtils.not(chain, edit);
        // Each change of the negated reference re-applies its value to the action; the
        // subscription is registered with chain.
        PropertyListeners.subscribeAll(e -> exportTable.setEnabled(enabled.getValue()), chain).subscribe(enabled);
        // Applies the current value once, so the action starts in the right state before any
        // change event arrives.
        exportTable.setEnabled(enabled.getValue());
    }

    /***********************************************************************/
    // Functions
    /***********************************************************************/

    @Override
    public List<Action> getToolbarActions() {
        return toolbarActions;
    }

    @Override
    public List<Action> getMenuActions() {
        return tableActions;
    }

    @Override
    public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
        // Only the view is kept; the column map is not stored.
        currentView = view;
    }

    @Override
    public void dispose() {}

}
