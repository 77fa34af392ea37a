/*
 * Gives a series a new style chosen from the styles of its sibling series. `createAndApplyStyle`
 * collects the ISeriesStyleable adapters of every other series, passes their styles to
 * `StyleManager.createNew`, and applies the result through the target's own adapter. A target
 * without that adapter is reported and left unchanged.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.gui.utils.StyleManager.Style;
import eu.zenladex.utils.ErrorReport;

import java.util.List;
import java.util.stream.Collectors;

public class SeriesStyler {

    private SeriesStyler() {
    }

    public static void createAndApplyStyle(final List<? extends ITableSeries> series, final ITableSeries target) {
        List<ISeriesStyleable> styleableSeries = series.stream()
                /* remove this target series */
                .filter(s -> s != target)
                /* extract the properties */
                .map(s -> s.getProperties())
                /* extract the adapter, providing null if not existent */
                .map(p -> p.getAdapter(ISeriesStyleable.class))
                /* filter non null adapters */
                .filter(p -> p != null)
                .collect(Collectors.toList());

        Style newStyle = createNew(styleableSeries);
        applyStyle(target, newStyle);
    }

    private static Style createNew(final List<ISeriesStyleable> styleableSeries) {
        Iterable<Style> styles = styleableSeries.stream()
                /* filter null series, in case */
                .filter(s -> s != null)
                /* get the style */
                .map(s -> s.getStyle())
                .collect(Collectors.toList());

        // The returned style is computed from the sibling styles gathered by `createNew`.
        return StyleManager.createNew(styles);
    }

    private static void applyStyle(final ITableSeries target, final Style style) {
        ISeriesStyleable styleable = target.getProperties().getAdapter(ISeriesStyleable.class);
        if (styleable == null) {
            ErrorReport.report("Series '" + target.getProperties().getName() + "' has not a styler associated");
            return;
        }

        // Reached only when the target exposes the adapter.
        styleable.applyStyle(style);
    }

}
