/*
 * Editor for uniform bubble table series that adds no controls of its own; both constructors pass
 * the reference on to ABubbleTableSeriesEditor.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;

public class UniformBubbleTableSeriesEditor extends ABubbleTableSeriesEditor implements ITableSeriesEditable {


    public UniformBubbleTableSeriesEditor(ITableSeries reference) {
        // Throws ClassCastException when the reference does not also implement
        // IToolTipTableReference.
        this((IToolTipTableReference) reference);
    }

    public UniformBubbleTableSeriesEditor(IToolTipTableReference reference) {
        super(reference);
    }

}
