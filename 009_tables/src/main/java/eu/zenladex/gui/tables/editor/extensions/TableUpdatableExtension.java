/*
 * Adds Refresh and Lock toolbar actions for tables that implement ITableUpdatable; init rejects
 * any other table. Refresh schedules a background Job that runs an Update helper. The helper
 * disables the shared tableEnabled flag and asks the table's refresh manager for a refresh. It
 * then blocks on its own monitor until the table calls tableRefreshed, and re-enables the flag
 * afterwards if it was on before. The helper is registered as the table's refresh listener in init
 * and removed in dispose, which is how that callback reaches the waiting job. Lock copies its
 * checked state into the table and disables Refresh while locked.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableUpdatable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class TableUpdatableExtension implements ITableViewerExtension.IViewExtension {

    /** A class performing the update. */
    private static class Update implements ITableUpdatable.IRefreshListener {
        private final ITableUpdatable table;
        private final BooleanReference tableEnabled;
        /**
         * Reset to false before each request and set to true by tableRefreshed; the wait loop and
         * the callback both read or write it under this helper's monitor.
         */
        private boolean dataArrived;

        public Update(ITableUpdatable table, BooleanReference tableEnabled) {
            this.table = table;
            this.tableEnabled = tableEnabled;
        }

        // TODO use a progress monitor
        public void run() {
            // Fetched per run; a null manager is reported and the run ends without changing the
            // flag.
            final ITableUpdatable.RefreshManager refreshManager = table.getRefreshManager();
            if(refreshManager == null) {
                ErrorReport.report("refreshManager is null");
                return;
            }
            // Remembers the prior state so that a table that was already disabled stays disabled
            // afterwards.
            final boolean wasEnabled = tableEnabled.getValue();
            if(wasEnabled) {
                tableEnabled.setValue(false);
            }

            // Resetting the flag before the request keeps an old notification from ending this
            // wait early. If tableRefreshed fires before the synchronized block is entered, the
            // flag is already true and the loop never waits.
            dataArrived = false;
            refreshManager.requestRefresh();
            synchronized (this) {
                // The loop re-checks the flag after each wake-up, and an interrupt is only
                // reported, so the job returns only once tableRefreshed has run.
                while(!dataArrived) {
                    try {
                        this.wait();
                    } catch (final InterruptedException e) {
                        ErrorReport.report(e);
                    }
                }
            }

            if(wasEnabled) {
                tableEnabled.setValue(true);
            }
        }

        /**
         * Called by the table after a refresh; it sets the flag and wakes every thread waiting on
         * this helper.
         */
        @Override
        public void tableRefreshed() {
            synchronized (this) {
                dataArrived = true;
                this.notifyAll();
            }
        }
    }

    /***********************************************************************/
    // Fields
    /***********************************************************************/

    private ITableUpdatable table;

    /** A class performing the update. */
    private Update update;

    /** The list of actions managed by this extension (available as tool actions). */
    private ImmutableList<Action> toolbarActions;
    /** The list of actions managed by this extension (available as table's menu actions). */
    private ImmutableList<Action> tableActions;

    private Action lock;
    private Action refresh;

    /***********************************************************************/
    // Initialization
    /***********************************************************************/

    @Override
    public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
            BooleanReference tableEnabled, IBooleanReference edit) {
        if(!(tableData instanceof ITableUpdatable)) {
            ErrorReport.reportAndThrow(new ClassCastException("This extension only works on updatable tables"));
        }

        table = (ITableUpdatable) tableData;
        update = new Update(table, tableEnabled);
        // Registered before any refresh can be requested, so every later job can receive its
        // callback; dispose removes it.
        table.registerRefreshListener(update);

        refresh = new Action("Refresh", ImgTable.EXT_TABLE_REFRESH.getImageDescriptor()) {
            @Override
            public void run() {
                final Job job = new Job("Updating table") {
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        monitor.beginTask("Updating table", IProgressMonitor.UNKNOWN);
                        update.run();
                        monitor.done();
                        return Status.OK_STATUS;
                    }

                };
                job.schedule();
            }
        };

        lock = new Action("Lock the table (prevent any update)", ImgTable.EXT_TABLE_LOCK.getImageDescriptor()) {

            @Override
            public void run() {
                // The action's checked state is the source of truth: it is copied into the table's
                // lock, and Refresh is enabled only while that state is false.
                final boolean locked = lock.isChecked();
                table.setLocked(locked);
                refresh.setEnabled(!locked);
            }
        };

        // Both actions start from the table's current lock, so an already-locked table shows a
        // checked Lock and a disabled Refresh.
        lock.setChecked(table.isLocked());
        refresh.setEnabled(!table.isLocked());
        tableActions = ImmutableList.of();
        toolbarActions = ImmutableList.of(refresh, lock);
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
        // A refresh starts automatically only for an empty, unlocked table; a locked empty table
        // stays empty until it is unlocked and refreshed by hand.
        if(table.getColumns().isEmpty() && !table.isLocked()) {
            refresh.run();
        }
    }

    @Override
    public void dispose() {
        // Undoes the registration made in init, so the table no longer calls this helper.
        table.removeRefreshListener(update);
    }

}
