/*
 * Adds a "Reload" toolbar action for tables that implement ITableReloadable; init passes any other
 * table to ErrorReport.reportAndThrow with a ClassCastException. Pressing the action schedules an
 * Eclipse background Job that runs a Reload helper. The helper turns the shared tableEnabled flag
 * off, asks the table's reload manager to reload on the SWT display thread, and then turns the
 * flag back on, but only if it was on before. notifyChangedView fires the same action whenever the
 * table has no columns. The menu list is always empty.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableReloadable;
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

public class TableReloadableExtension implements ITableViewerExtension.IViewExtension {

    /** A class performing the reload. */
    private static class Reload {
        /**
         * Its reload manager is fetched again on every run.
         */
        private final ITableReloadable table;
        /**
         * The same reference passed to init, so toggling it here affects everyone else sharing the
         * flag.
         */
        private final BooleanReference tableEnabled;

        public Reload(ITableReloadable table, BooleanReference tableEnabled) {
            this.table = table;
            this.tableEnabled = tableEnabled;
        }

        // TODO use a progress monitor
        public void run() {
            // Fetching the manager per run means a null manager is caught at each reload; the run
            // then reports it and returns before the flag is touched.
            final ITableReloadable.ReloadManager reloadManager = table.getReloadManager();
            if(reloadManager == null) {
                ErrorReport.report("reloadManager is null");
                return;
            }
            // Remembers the prior state so that a table that was already disabled stays disabled
            // after the reload.
            final boolean wasEnabled = tableEnabled.getValue();
            if(wasEnabled) {
                tableEnabled.setValue(false);
            }

            // syncExec blocks the job thread until requestReload has run on the UI thread, so the
            // flag is restored only after the request returns.
            SwtUtils.getDisplay().syncExec(() -> reloadManager.requestReload());

            if(wasEnabled) {
                tableEnabled.setValue(true);
            }
        }
    }

    /***********************************************************************/
    // Fields
    /***********************************************************************/

    private ITableReloadable table;

    /** A class performing the reload. */
    private Reload reload;

    /** The list of actions managed by this extension (available as tool actions). */
    private ImmutableList<Action> toolbarActions;
    /** The list of actions managed by this extension (available as table's menu actions). */
    private ImmutableList<Action> tableActions;

    private Action refresh;

    /***********************************************************************/
    // Initialization
    /***********************************************************************/

    @Override
    public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
            BooleanReference tableEnabled, IBooleanReference edit) {
        if(!(tableData instanceof ITableReloadable)) {
            ErrorReport.reportAndThrow(new ClassCastException("This extension only works on reloadable tables"));
        }

        table = (ITableReloadable) tableData;
        // The helper shares the tableEnabled reference given to init.
        reload = new Reload(table, tableEnabled);

        refresh = new Action("Reload", ImgTable.EXT_TABLE_REFRESH.getImageDescriptor()) {
            @Override
            public void run() {
                // The reload runs off the UI thread in this job, and progress is shown as
                // indeterminate because the helper reports no steps.
                final Job job = new Job("Updating table") {
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        monitor.beginTask("Updating table", IProgressMonitor.UNKNOWN);
                        reload.run();
                        monitor.done();
                        // A null reload manager is reported inside Reload, not through this
                        // status, which is always OK.
                        return Status.OK_STATUS;
                    }

                };
                job.schedule();
            }
        };

        // Always enabled; unlike the export and clone actions, it does not depend on the edit
        // flag.
        refresh.setEnabled(true);
        tableActions = ImmutableList.of();
        toolbarActions = ImmutableList.of(refresh);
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
        // While the table has no columns, every view change schedules a new reload job, e.g. two
        // notifications on an empty table start two jobs.
        if(table.getColumns().isEmpty()) {
            refresh.run();
        }
    }

    @Override
    public void dispose() {}

}
