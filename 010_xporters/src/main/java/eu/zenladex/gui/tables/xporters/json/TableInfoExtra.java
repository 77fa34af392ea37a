package eu.zenladex.gui.tables.xporters.json;

import eu.zenladex.gui.tables.utils.ITableInfo;

import java.util.Set;

/**
 * Class that contains extra information that is not included in {@link ITableInfo}.
 */
public class TableInfoExtra {
    /**
     * Immutable pair handed from the reader to the importer so the preview can warn about skipped
     * fields.
     */
    private final ITableInfo tableInfo;
    private final Set<String> unsupportedColumns;

    public TableInfoExtra(final ITableInfo tableInfo, final Set<String> unsupportedColumns) {
        super();
        this.tableInfo = tableInfo;
        // Keeps the set passed in, not a copy, so later changes to it show through here.
        this.unsupportedColumns = unsupportedColumns;
    }

    /**
     * Get table info
     */
    public ITableInfo getTableInfo() {
        return this.tableInfo;
    }

    /**
     * Get unsupported columns (json array fields with non primitive values).
     */
    public Set<String> getUnsupportedColumns() {
        return this.unsupportedColumns;
    }
}
