/*
 * Provides plot series with the masked rows of a view through a shared, stateless INSTANCE, and
 * ignores input changes.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class TableContentProvider implements IContentProvider<IView, Row> {

    public static final TableContentProvider INSTANCE = new TableContentProvider();

    @Override
    public void inputChanged(final IView oldInput, final IView newInput) {
    }

    @Override
    public List<Row> getElements(final IView view) {
        // A missing view yields an empty immutable list instead of failing.
        if (view == null)
            return ImmutableList.of();

        return view.getMaskedRows();
    }

}
