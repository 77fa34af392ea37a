/*
 * Holds the state of a table-building wizard: an ordered list of output columns, each mapped to an
 * operator that may still be unset, flags for removing duplicated and incomplete rows, a row
 * count, and the result tables. Adding, removing and moving columns fire a "columns" property
 * change so views can refresh, and isFilled reports whether every column has an operator. The
 * constructor looks up the project table manager, which getName later uses to pick a unique
 * default name. Subclasses supply createJob.
 */
package eu.zenladex.gui.tables.wizard.create;

import com.google.common.collect.ImmutableList;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Tables;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Model for the table create wizard.
 * 
 */
public abstract class TableCreateModel extends ModelObject {

    protected IProjectTableManager manager;
    private String name;
    protected ITableDynamic tableData;
    protected ITableDynamic filteredTableData;
    /**
     * Only ever increases, so after adding three columns and removing column_1 the next added
     * column is column_3, not column_1 again.
     */
    protected int idCounter;
    protected final ArrayList<ColumnEntry<?>> columns;
    /**
     * Keys are the entries of columns; a null value marks a column with no operator yet, which is
     * what isFilled tests.
     */
    protected final HashMap<ColumnEntry<?>, IColumnOperator<?>> operatorMap;
    protected boolean removeDuplicated;
    protected boolean removeIncomplete;

    /**
     * Stays 0 until setNumberOfRows is called.
     */
    protected int numberOfRows;

    /**
     * Does not override equals or hashCode, so the list and map match entries by identity and
     * renaming an entry leaves its map key valid.
     */
    public static class ColumnEntry<T> {

        private String name;

        ColumnEntry(String name) {
            this.name = name;
        }

        public void setName(String sname) {
            this.name = sname;
        }

        public String getName() {
            return name;
        }

    }

    public TableCreateModel() {
        // A failed lookup is reported and then rethrown unchecked, so no model can exist without a
        // manager.
        try {
            this.manager = ProjectUtils.getBlock(IProjectTableManager.class);
        } catch (BlockNotFoundException e) {
            ErrorReport.report(e);
            throw new RuntimeException(e);
        }
        columns = new ArrayList<ColumnEntry<?>>(0);
        idCounter = 0;
        numberOfRows = 0;
        operatorMap = new HashMap<ColumnEntry<?>, IColumnOperator<?>>(0);
        tableData = Tables.createDynamic();
        removeDuplicated = false;
        removeIncomplete = false;
    }

    public IProjectTableManager getManager() {
        return manager;
    }

    public ITableDynamic getResultTable() {
        return tableData;
    }

    /**
     * Assigns a new empty table rather than emptying the old one, so any other holder of the
     * previous reference keeps its data.
     */
    public void clearResulTable() {
        tableData = Tables.createDynamic();
    }

    /**
     * Returns the live list, so changes made through it fire no event and do not touch the
     * operator map.
     */
    public List<ColumnEntry<?>> getOutputColumns() {
        return columns;
    }

    /**
     * The new entry enters the map with a null operator, so isFilled turns false until setOperator
     * is called for it.
     */
    public ColumnEntry<?> addColumn() {
        String name = new StringBuilder("column_").append(idCounter).toString();
        idCounter++;
        ColumnEntry<?> entry = new ColumnEntry<Object>(name);
        columns.add(entry);
        operatorMap.put(entry, null);
        firePropertyChange("columns", null, columns);
        return entry;
    }

    /**
     * Returns false without firing an event when the column is not in the list.
     */
    public boolean removeColumn(ColumnEntry<?> column) {
        if (!columns.contains(column)) {
            return false;
        }
        operatorMap.remove(column);
        columns.remove(column);
        firePropertyChange("columns", null, columns);
        return true;
    }

    /**
     * For [a, b, c], moving c gives [a, c, b]; index 0, or -1 for an absent column, leaves the
     * list unchanged.
     */
    public void moveColumnUp(ColumnEntry<?> column) {
        int idx = columns.indexOf(column);
        if (idx > 0) {
            // The snapshot serves as the old value, since the live list itself is changed and then
            // passed as the new value.
            ImmutableList<ColumnEntry<?>> before = ImmutableList.copyOf(columns);
            columns.remove(idx);
            columns.add(idx - 1, column);
            firePropertyChange("columns", before, columns);
        }
    }

    public void moveColumnDown(ColumnEntry<?> column) {
        int idx = columns.indexOf(column);

        // Excludes the last index and -1, so the last or an absent column stays put.
        if (idx >= 0 && idx < columns.size() - 1) {
            ImmutableList<ColumnEntry<?>> before = ImmutableList.copyOf(columns);
            columns.remove(idx);
            columns.add(idx + 1, column);
            firePropertyChange("columns", before, columns);
        }
    }

    /**
     * Computed once from the manager's table names and then kept; setName(null) makes the next
     * call generate a fresh one.
     */
    public String getName() {
        if (name == null) {
            Iterable<String> usedNames = GuiModelUtils.guiToName(manager.getTables());
            name = JavaUtils.getUniqueProgressiveString("built_table", usedNames);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRemoveDuplicated() {
        return removeDuplicated;
    }

    public void setRemoveDuplicated(boolean removeDuplicated) {
        this.removeDuplicated = removeDuplicated;
    }

    public boolean isRemoveIncomplete() {
        return removeIncomplete;
    }

    public void setRemoveIncomplete(boolean removeIncomplete) {
        this.removeIncomplete = removeIncomplete;
    }

    public ITableDynamic getFilteredTableData() {
        return filteredTableData;
    }

    public void setFilteredTableData(ITableDynamic filteredTableData) {
        this.filteredTableData = filteredTableData;
    }

    public IView getFilteredView() {
        return ViewUtils.getView(filteredTableData);
    }

    /**
     * Also true for an empty column list, since the map then holds no values at all.
     */
    public boolean isFilled() {
        return !operatorMap.containsValue(null);
    }

    /**
     * Fires "operationMap" rather than "columns", so listeners on column changes are not told of
     * operator changes.
     */
    public void setOperator(ColumnEntry<?> column, IColumnOperator<?> operation) {
        operatorMap.put(column, operation);
        firePropertyChange("operationMap", null, operatorMap);
    }

    /**
     * Returns null both for a column without operator and for an unknown or null column.
     */
    public IColumnOperator<?> getOperator(ColumnEntry<?> firstElement) {
        return operatorMap.get(firstElement);
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public void setNumberOfRows(int nRows) {
        this.numberOfRows = nRows;
    }

    /**
     * Subclasses build the background job that produces the table from this model.
     */
    public abstract Job createJob(String jobName);

}
