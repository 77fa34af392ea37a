package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * A table series that can build its own viewer for a graph accepting that viewer type or a
 * supertype.
 */
public interface ITableSeriesViewer<AP extends AnnotationProperties, S extends ISeriesViewer<IView, Row, ?, AP, ?>, G extends IGraphWithSeries<? super S>> extends ITableSeries {

    /**
     * Builds a new series viewer for the given graph and applies this series' settings to it.
     */
    public S createSeriesAndConfigure(G graph);
    
}
