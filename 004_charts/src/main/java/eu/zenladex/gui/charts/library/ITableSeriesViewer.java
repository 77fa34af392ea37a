package eu.zenladex.gui.charts.library;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationModel;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

/**
 * A table series that can build its own viewer for a graph accepting that viewer type or a
 * supertype.
 */
public interface ITableSeriesViewer<AP extends AnnotationProperties, S extends ISeriesViewer<IView, Row, ?, AP, ?>, G extends IGraphWithSeries<? super S>> extends ITableSeries {

    /**
     * Builds a new series viewer for the given graph and applies this series' settings to it.
     */
    public S createSeriesAndConfigure(G graph);

    /**
     * @return a copy of the annotations attached to the rows of this series
     */
    public ImmutableList<AnnotationModel<AP>> getAnnotations();

    /**
     * Replaces the annotations of this series.
     */
    public void setAnnotations(List<? extends AnnotationModel<AP>> annotations);
    
}
