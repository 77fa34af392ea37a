package eu.zenladex.gui.charts.library.series.cartesian3D.surface;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableSeriesEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;

/**
 * Editor for a Surface 3D series.
 */
public class Surface3DTableSeriesEditor extends ACartesian3DTableSeriesEditor {

    /**
     * Instantiates a new 3D surface series editor.
     */
    public Surface3DTableSeriesEditor(final ITableSeries reference) {
        // The cast throws ClassCastException if the series does not also implement
        // IToolTipTableReference.
        this((IToolTipTableReference) reference);
    }

    /**
     * Instantiates a new 3D surface series editor.
     */
    public Surface3DTableSeriesEditor(final IToolTipTableReference reference) {
        super(reference);
    }

}
