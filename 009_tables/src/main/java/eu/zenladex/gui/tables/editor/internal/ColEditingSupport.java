/*
 * Connects one table column to JFace cell editing: the cell opens in a plain text editor showing
 * the value's toString text, and the committed text is converted to the column's kind and written
 * into the dynamic table data. Editing is allowed only while the shared boolean reference is true,
 * so one toggle governs every column built with it. A CreateOnEditRow placeholder gets a real row
 * on commit, and the edited element is refreshed afterwards unless no row could be obtained.
 */
package eu.zenladex.gui.tables.editor.internal;

import com.google.common.base.Strings;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class ColEditingSupport extends EditingSupport {

    
    /////////////////////////////////////
    // Internal data
    ////////////////////////////////////


    // Link to the column to edit. Initialized on creation, never changes
    private final IColumn<?> column;
    
    // Link to the underlying data.  Initialized on creation, never changes
    private final ITableDynamic data;
    
    // Link to the boolean reference indicating whether edition is ongoing or not.
    // Initialized on creation, never changes.
    private final IBooleanReference editable;
    
    
    /////////////////////////////////////
    // Initialization
    ////////////////////////////////////

    /**
     * Create the editing support for a table column
     * @param viewer Associated TableViewer 
     * @param col The column to be edited
     * @param editableRef Link to the editable status of the table
     */
    public ColEditingSupport(TableViewer viewer, IColumn<?> col, IBooleanReference editableRef) {
        super(viewer);
        column=col;
        // The column's table must implement ITableDynamic, otherwise this cast throws and
        // construction fails.
        data=(ITableDynamic) column.getTable();
        editable=editableRef;

    }
    
    
    /////////////////////////////////////
    // Cell editor access and set/get
    ////////////////////////////////////

    @Override
    protected CellEditor getCellEditor(Object element) {
        // Scrolls the row into view before the editor opens over it; a fresh text editor is built
        // for every edit.
        getViewer().reveal(element);
        return new TextCellEditor(((TableViewer)getViewer()).getTable());
    }
    

    @Override
    protected boolean canEdit(Object element) {
        // Read at each edit attempt, so flipping the reference takes effect without rebuilding the
        // column.
        return editable.getValue();
    }
    
    

    @Override
    protected Object getValue(Object element) {
        if(element instanceof Row) {
            Object obj=((IColumn<?>) column).get((Row) element);
            // A null cell yields empty text, which setValue turns back into null, so opening and
            // committing an empty cell leaves it null.
            return obj!=null ? obj.toString() : "";
        }
        // Placeholder rows such as CreateOnEditRow have no content and start with empty text.
        return "";
    }
    
    

    @Override
    protected void setValue(Object element, Object value) {
        Row row;
        if(element instanceof Row) {
            row = (Row)element;
        } 
        else if(element instanceof CreateOnEditRow) { 
            // The row is added before the text is checked, so committing even empty text on the
            // placeholder still creates a new row.
            row=((CreateOnEditRow) element).create();
        }
        else {
            ErrorReport.report("No Row object available for editing.");
            return;
        }
        // Empty text becomes null: "" gives null, "12" stays "12".
        String string = Strings.emptyToNull((String) value);

        if (column.getKind()==String.class) {
            // String columns never store null; a cleared cell is stored as "".
            data.put(row, (IColumn<String>)column, Strings.nullToEmpty(string));
        }
        else if(string!=null && !string.isEmpty()) {
            // NumberFormatException is an IllegalArgumentException, so "abc" in an Integer column
            // is reported below and the stored value is left unchanged.
            try {
                if (column.getKind()==Double.class) {
                    data.put(row, (IColumn<Double>)column, Double.valueOf(string));
                }
                else if (column.getKind()==Integer.class) {
                    data.put(row, (IColumn<Integer>)column, Integer.valueOf(string));
                }
                else if (column.getKind()==Boolean.class) {
                    // Boolean.valueOf never throws: "TRUE" gives true, any other text, such as
                    // "yes", gives false.
                    data.put(row, (IColumn<Boolean>)column, Boolean.valueOf(string));
                }
                else if (column.getKind()==Date.class) {
                    data.put(row, (IColumn<Date>)column, Date.valueOf(string));
                }
                else if (column.getKind()==Time.class) {
                    data.put(row, (IColumn<Time>)column, Time.valueOf(string));
                }
                else ErrorReport.report("Unexpected column type: "+column.getKind());
            } catch (IllegalArgumentException e) {
                ErrorReport.report("Unexpected value: value must be either null or compliant with type "+column.getKind().getName());            
            } 
        }
        else { // Special case: value has been cleared, "" has been transformed to null
            // A cleared cell in a non-string column stores null, with the cast only choosing the
            // put overload's type.
            if (column.getKind()==Double.class) {
                data.put(row, (IColumn<Double>)column, null);
            }
            else if (column.getKind()==Integer.class) {
                data.put(row, (IColumn<Integer>)column, null);
            }
            else if (column.getKind()==Boolean.class) {
                data.put(row, (IColumn<Boolean>)column, null);
            }
            else if (column.getKind()==Date.class) {
                data.put(row, (IColumn<Date>)column, null);
            }
            else if (column.getKind()==Time.class) {
                data.put(row, (IColumn<Time>)column, null);
            }
            else ErrorReport.report("Unexpected column type: "+column.getKind());
            
        }
        
        ((TableViewer)getViewer()).refresh(element);
        
    }

}
