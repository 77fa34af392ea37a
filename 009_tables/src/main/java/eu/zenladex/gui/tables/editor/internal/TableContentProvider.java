/*
 * Supplies the viewer's elements from its input. A view yields its masked rows, a table all its
 * rows, and any other iterable or iterator is copied into an array. Any other input is reported
 * and gives an empty array.
 */
package eu.zenladex.gui.tables.editor.internal;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TableContentProvider implements IStructuredContentProvider {

    /**
     * Holds no state, so one shared instance can serve every viewer, and the private constructor
     * keeps it the only one.
     */
    public static final TableContentProvider singleton = new TableContentProvider();

    private TableContentProvider() {
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // If an input is both a view and a table, this branch wins and only its masked rows are
        // shown.
        if(inputElement instanceof IView) {
            return ((IView)inputElement).getMaskedRows().toArray();
        } else if(inputElement instanceof ITable) {
            return ((ITable)inputElement).getRows().toArray();
        } else if(inputElement instanceof Iterable) {
            return Iterables.toArray((Iterable<?>) inputElement, Object.class);
        } else if(inputElement instanceof Iterator) {
            return Iterators.toArray((Iterator<?>) inputElement, Object.class);
        } else {
            // A null input also ends up here, since instanceof is false for null.
            ErrorReport.report("The input is not supported: " + JavaUtils.getClassName(inputElement));
            return new Object[0];
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

}
