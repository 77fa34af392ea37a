package eu.zenladex.gui.tables.editor.internal;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.tabdata.Row;

/**
 *   CreateOnEditRow is a "mock" Row class (without content) that is inserted in the table when an editable cell for an empty row is to be displayed.
 *   When the user clicks on this cell, the final edition code, which operates on the table data implicitly creates a row. If something is entered, and 'validated', it is written in that new row,
 *   otherwise, the new row is lost.
 *   CreateOnEditRow is a by-product of ColEditingSupport and TableLazyContentProvider
 */
public class CreateOnEditRow {
    
    /**
     * The provider that owns the table rows. It is never null, as checked in the constructor.
     */
    private final TableLazyContentProvider contentProvider;

    /**
     * Creation method. CreateOnEditRow objects are created from a content provider when
     * it is asked for the object in some index beyond the number of row currently present
     * in the table.
     * @param contentProvider
     */
    CreateOnEditRow(TableLazyContentProvider contentProvider) {
        this.contentProvider=Preconditions.checkNotNull(contentProvider);
    }
    
    /**
     * Create a new row in the table data model
     * Called from setValue() in ColEditingSupport
     * @return The created row
     */
    public Row create() {
        // Each call adds a new row, so calling create twice on the same placeholder makes two
        // rows.
        return contentProvider.addRow();
    }
}
