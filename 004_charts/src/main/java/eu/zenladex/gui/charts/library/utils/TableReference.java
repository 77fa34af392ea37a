/*
 * Holds a table name and an optional view name as bound properties, firing a property change on
 * every set. At construction it looks up the table manager block and builds a
 * TableReferenceManager, which turns those names into live table and view objects. The manager
 * goes into the disposable chain, so dispose releases it. If the block lookup fails, the error is
 * reported and getTableReferenceManager returns null.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.base.Strings;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IView;

import java.beans.Transient;

public abstract class TableReference extends ModelObject implements ITableReference {


    protected final IDisposableChain disposableChain = IDisposableChain.newInstance();

    private TableReferenceManager tableReferenceManager;

    /**
     * The manager subscribes to this object's "table" and "view" properties, so every later
     * setTable or setView call makes it resolve the names again.
     */
    public TableReference() {
        try {
            ITableManager mgr = ProjectUtils.getBlock(ITableManager.class);
            this.tableReferenceManager = new TableReferenceManager(mgr, this);
            this.disposableChain.addElementToDispose(tableReferenceManager);
        } catch (BlockNotFoundException e) {
            ErrorReport.report(e);
        }
    }


    private String table;

    @Override
    public String getTable() {
        return table;
    }

    @Override
    public void setTable(String table) {
        final String oldTable = this.table;
        this.table = table;
        this.firePropertyChange("table", oldTable, table);
    }

    private String view = null;

    @Override
    public String getView() {
        return this.view;
    }

    @Override
    public boolean sameViewOf(IView view) {
        if (view == null) {
            return false;
        }
        if (this.view == null) {
            return false;
        } else {
            // Matching is by name only: a stored view "A" matches any IView whose getName()
            // returns "A", and a null argument or no stored view never matches.
            return this.view.equals(view.getName());
        }
    }

    @Override
    public void setView(String view) {
        // An empty string is turned into null, so "" and null both mean "no view" and sameViewOf
        // then always returns false.
        if (Strings.isNullOrEmpty(view)) {
            view = null;
        }
        final String oldView = this.view;
        this.view = view;
        this.firePropertyChange("view", oldView, view);
    }

    @Override
    @Transient
    public final TableReferenceManager getTableReferenceManager() {
        return tableReferenceManager;
    }

    @Override
    public final void dispose() {
        this.disposableChain.dispose();
    }

    @Override
    public String toString() {
        return table + " " + view;
    }
}
