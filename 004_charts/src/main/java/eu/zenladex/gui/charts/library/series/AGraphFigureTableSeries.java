/*
 * Fixes the annotation properties of table series drawn in graph figures to
 * AnnotationPropertiesExtended, so each annotation these series create or read back gets a fresh
 * instance of that type.
 */
package eu.zenladex.gui.charts.library.series;

import eu.zenladex.gui.charts.library.IGraphFigureTableSeries;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationPropertiesExtended;
import eu.zenladex.gui.plot.annotations.GraphFigureAnnotation;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public abstract class AGraphFigureTableSeries<S extends ISeriesViewer<IView, Row, ?, AnnotationPropertiesExtended, GraphFigureAnnotation<Row>>, G extends AGraphWithSeriesFigure<? super S>>
		extends ATableSeriesViewer<AnnotationPropertiesExtended, S, G> implements IGraphFigureTableSeries<S, G> {

	/**
	 * Declared final so subclasses cannot switch to another properties type.
	 */
	@Override
	protected final AnnotationPropertiesExtended createAnnotationProperties() {
		return new AnnotationPropertiesExtended();
	}
}
