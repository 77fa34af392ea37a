/*
 * Declares a pie chart series viewer that paints itself within pixel ranges at a given radius and
 * offset, reports the elements at a pixel position, and supplies an optional tooltip point for a
 * category.
 */
package eu.zenladex.gui.plot.templates.pie;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationPropertiesExtended;
import eu.zenladex.gui.plot.annotations.GraphFigureAnnotation;
import eu.zenladex.gui.plot.series.pie.PieSeriesProperties;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.range.IntRange;

import java.util.Optional;

public interface IPieSeries<T, I, E, G extends IGraphProvider<I, E>> extends ISeriesViewer<I, E, G,
		AnnotationPropertiesExtended, GraphFigureAnnotation<E>> {

	void plot(IGraphics graphics, IntRange hRange, IntRange vRange, int radius, int offset, boolean hasTitle,
			RGB titleColor);

	Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange);

	Optional<IChartTooltip.TooltipPoint<E>> getTooltipForCategory(T category);

	/**
	 * Narrowed to pie series properties, which carry the explosion length and rotation that the
	 * category converter reads.
	 */
	@Override
	PieSeriesProperties getProperties();

}
