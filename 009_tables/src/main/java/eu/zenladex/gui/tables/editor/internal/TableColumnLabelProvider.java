package eu.zenladex.gui.tables.editor.internal;

import eu.zenladex.utils.WordUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.Row;

import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * TableColumnLabelProvide extend ColumnLabelProvide to specify how the content of
 * individual cells should be computed.
 */
public class TableColumnLabelProvider extends ColumnLabelProvider {

    
    // Content is initialized in constructor, and never modified
    private final IColumn<?> column;

    /**
     * Initialization
     * @param column Column
     */
    public TableColumnLabelProvider(IColumn<?> column) {
        this.column = column;
    }

    /**
     * (From Interface CellLabelProvider)
     * Return, from the row and column object, the text to be displayed
     * in the corresponding cell
     * <p> If the content of <code>column</code> is <code>null</code>, the content is set to "". 
     * @return The text to display. Can be an empty string but not <code>null</code>
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public String getText(Object element) {
        
        if(element instanceof Row) {
            Object obj=((IColumn) column).get((Row) element);
            // Non-null values are shown through the column's own format; null, and anything that
            // is not a Row, such as a placeholder row, show as "".
            return obj!=null ? ((IColumn) column).format(obj) : "";
        }
        return "";
    }
    

    @Override
    public String getToolTipText(Object element) {
        // Only derived columns have a tooltip, describing why their value may be missing. It is
        // the same for every row of the column.
        if (column instanceof IDerivedColumn<?>) {
            IDerivedColumn<?> dCol = (IDerivedColumn<?>) column;
            String text = null;
            switch (dCol.getStatus()) {
                case ERROR:
                    text = dCol.getErrorMessage();
                    break;
                case DIRTY:
                    text = "Waiting for other columns to compute: " + dCol.getWaiting().stream().map(IColumn::getName).collect(Collectors.joining(","));
                    break;
                case DISABLED:
                    text = "The computation of Derived Column has been disabled";
                    break;
                default:
                    break;
            }
            // The text is wrapped at 20 characters. Null means no tooltip, which covers the
            // statuses not listed above.
            return (text != null) ? WordUtils.wrap(text, 20) : null;
        } else
            return null;
    }

}
