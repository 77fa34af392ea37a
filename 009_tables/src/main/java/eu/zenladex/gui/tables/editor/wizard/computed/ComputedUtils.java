/*
 * Returns the view's columns lazily filtered to leave out the given computed column, compared by
 * reference identity.
 */
package eu.zenladex.gui.tables.editor.wizard.computed;

import com.google.common.collect.Iterables;

import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

/**
 * Utility methods for this package.
 */
public class ComputedUtils {

    public static Iterable<IColumn<?>> getAllColumnsExcept(IView view, IColumn<?> computedColumn) {
        return Iterables.filter(view.getColumns(), c -> c != computedColumn);
    }

}
