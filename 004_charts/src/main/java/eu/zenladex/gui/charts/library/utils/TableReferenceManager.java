/*
 * Resolves an ITableReference's table and view names to the live ITable and IView through the
 * table manager. It keeps that result current as the reference's properties change, as tables are
 * added or removed, as the table reports updates, and as the view's masked rows change. Each
 * resolved view change, data change and masked-row change is passed on to registered
 * ITableReferenceListeners. The manager, property and masked-row subscriptions sit in one
 * disposable chain. The table and view listeners are moved from object to object inside setView.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IElementListener;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;

public class TableReferenceManager implements ITableReferenceObservable, IDisposable, AutoCloseable {

    protected final ITableManager mgr;

    private final ITableReference tableReference;

    private IGuiTable guiTable = null;
    protected ITable table = null;
    protected IView view = null;

    protected final IDisposableChain disposableChain = IDisposableChain.newInstance();

    private final ITableReferenceObservable.ManagerImpl tableReferenceManager = new ITableReferenceObservable.ManagerImpl();

    public TableReferenceManager(final ITableManager mgr, ITableReference tableReference) {
        // tableListener and maskedRowsListener are field initializers, so they already exist when
        // this constructor body registers them.
        this.disposableChain.addElementToDispose(this.tableReferenceManager);

        this.mgr = mgr;
        this.mgr.addElementListener(this.tableListener);
        this.disposableChain.addElementToDispose(() -> mgr.removeElementListener(this.tableListener));

        this.tableReference = tableReference;

        // A change to either "table" or "view" resolves everything again from the table name,
        // because the view can only be looked up inside the resolved table.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateTable(mgr.getTableByName(tableReference.getTable()));
            }
        }, this.disposableChain, new String[] { "table", "view" }).subscribeAndSync(tableReference);
    }

    public ITable getTable() {
        return table;
    }

    public IView getView() {
        return view;
    }

    public ITableReference getTableReference() {
        return tableReference;
    }

    @Override
    public void addTableReferenceListener(ITableReferenceListener l) {
        tableReferenceManager.addTableReferenceListener(l);
    }

    @Override
    public void removeTableReferenceListener(ITableReferenceListener l) {
        tableReferenceManager.removeTableReferenceListener(l);
    }

    /**
     * The GUI table is remembered even when its data is null, so a later removal of that table
     * still matches by identity. A null argument clears both the table and the view.
     */
    protected void updateTable(IGuiTable guiTable) {
        this.guiTable = guiTable;

        IView view = null;
        ITable table = null;
        if (guiTable != null) {
            table = guiTable.getTableData();
            if (table != null) {
                try {
                    // An unknown view name ends up here with the view left null, while the table
                    // stays resolved.
                    view = table.getView(tableReference.getView());
                } catch (NoSuchElementException e) {
                    // view does not exist
                }
            } else {
                ErrorReport.report("Null table data in " + guiTable.getFullName());
            }
        }
        setView(table, view);
    }

    /**
     * Returns true only when both the table and the view objects differ from the current ones.
     * Listeners are notified only when the view changes. For example, moving from table A with no
     * view to table B with no view re-registers updateListener, returns false and notifies no one.
     */
    private boolean setView(ITable table, IView view) {

        boolean changed = this.table != table && this.view != view;

        // updateListener is moved from the old table to the new one, so only updates from the
        // current table arrive.
        if (this.table != table) {
            if (this.table != null) {
                this.table.removeListener(updateListener);
            }
            this.table = table;
            if (this.table != null) {
                this.table.registerListener(updateListener);
            }
        }

        // The masked-rows subscription follows the current view, so changes in an old view stop
        // reaching listeners.
        if (this.view != view) {
            if (this.view != null) {
                maskedRowsListener.unsubscribe(this.view);
            }

            this.view = view;

            if (this.view != null) {
                maskedRowsListener.subscribe(this.view);
            }
            this.tableReferenceManager.notifyTableReferenceListeners();
        }
        return changed;
    }

    @Override
    public void dispose() {
        // The table and view listeners are not in the chain, so they are detached first through
        // setView(null, null).
        this.setView(null, null);
        this.disposableChain.dispose();
    }

    /**
     * Same as {@link #dispose()}, so a short-lived manager can be used in try-with-resources.
     */
    @Override
    public void close() {
        dispose();
    }

    // -------------------------------------------------------
    // Listener on table additions/deletions

    protected final IElementListener<IGuiTable> tableListener = new IElementListener<IGuiTable>() {
        @Override
        public void elementRemoved(IGuiTable guiTable) {
            // Compared by identity with the GUI table that was last resolved.
            if (guiTable == TableReferenceManager.this.guiTable) {
                // this.table has been removed
                setView(null, null);
            }
        }

        @Override
        public void elementAdded(IGuiTable table) {
            // If the tracked GUI table is added again, its full name is written back into the
            // reference. That fires "table", and the property listener resolves it again.
            if (TableReferenceManager.this.guiTable == table) {
                tableReference.setTable(table.getFullName());
            }

            // Any added table whose full name equals the referenced name is resolved, so a
            // reference can bind to a table that appears later.
            if (table.getFullName().equals(tableReference.getTable())) {
                updateTable(table);
            }
        }
    };

    // -------------------------------------------------------
    // Listener on view changes

    protected final ITableListener updateListener = new ITableListener() {

        @Override
        public void tableUpdated(ITableUpdate event) {
            // Any other event type is ignored.
            switch (event.getType()) {
            // A data change keeps the same table and view and only notifies listeners.
            case ITableUpdate.DATA_CHANGED:
                tableReferenceManager.notifyTableReferenceListeners();
                break;
            case ITableUpdate.VIEW_CHANGED:
                // The event view is adopted only when its name equals the view name the reference
                // stores.
                if (tableReference.sameViewOf(event.getView())) {
                    setView(table, event.getView());
                }
                break;
            case ITableUpdate.VIEW_DELETED:
                // Compared by object identity with the resolved view. A deleted view leaves the
                // table bound but the view null.
                if (event.getView() == view) {
                    setView(table, null);
                }
                break;
            case ITableUpdate.VIEW_RENAMED:
                if (tableReference.sameViewOf(event.getView())) {
                    // Listeners are also notified when the renamed view is the same object, since
                    // setView would then stay silent.
                    final boolean notified = setView(table, event.getView());
                    if (!notified) {
                        tableReferenceManager.notifyTableReferenceListeners();
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    // -------------------------------------------------------
    // Listener on masked row updates

    private final IListenerManager maskedRowsListener = PropertyListeners.subscribeSome(e -> {
        // view.maskedRows changed
        this.tableReferenceManager.notifyTableReferenceListeners();
    }, this.disposableChain, new String[] { "maskedRows" });

}
