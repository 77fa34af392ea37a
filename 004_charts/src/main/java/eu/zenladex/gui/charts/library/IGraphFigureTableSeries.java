/*
 * Narrows the table series viewer to viewers over views of rows that use extended annotation
 * properties, paired with a graph figure accepting that viewer type; it adds no members.
 */
package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationPropertiesExtended;
import eu.zenladex.gui.plot.annotations.GraphFigureAnnotation;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public interface IGraphFigureTableSeries<S extends ISeriesViewer<IView, Row, ?, AnnotationPropertiesExtended, GraphFigureAnnotation<Row>>, G extends AGraphWithSeriesFigure<? super S>> 
extends ITableSeriesViewer<AnnotationPropertiesExtended, S, G> {

}
