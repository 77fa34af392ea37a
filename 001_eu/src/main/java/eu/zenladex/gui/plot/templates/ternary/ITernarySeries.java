package eu.zenladex.gui.plot.templates.ternary;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationPropertiesExtended;
import eu.zenladex.gui.plot.annotations.GraphFigureAnnotation;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

/**
 * A series shown in a ternary graph.
 * 
 * @param <I> the read point (or segment)
 * @param <E> the element in the graph
 * @param <G> the series provider
 */
public interface ITernarySeries<I, E, G extends IGraphProvider<I, E>> extends
    ISeriesViewer<I, E, G, AnnotationPropertiesExtended, GraphFigureAnnotation<E>>
{

  /**
   * 
   * @return the range manager for the x coordinate
   */
  IRangeManagerNumeric<DoubleRange, ? extends ConverterCont> getRangeManagerX();

  /**
   * 
   * @return the range manager for the y coordinate
   */
  IRangeManagerNumeric<DoubleRange, ? extends ConverterCont> getRangeManagerY();

  /**
   * 
   * @return the range manager for the z coordinate
   */
  IRangeManagerNumeric<DoubleRange, ? extends ConverterCont> getRangeManagerZ();

  /**
   * 
   * @param g the graphics
   * @param xRange the horizontal axis span
   * @param yRange the vertical axis span (negative height)
   * @param reference the plotted reference or {@code null} if missing
   */
  public void plot(IGraphics g, IntRange xRange, IntRange yRange, PlotAreaFigure.Range reference);

  /**
   * Returns the list of points falling on the provided point (included in some tolerance of the
   * point) i.e. the ones that should also appear in any tooltip. It is up to the tooltip generator
   * to select which are really affecting the mouse position (e.g. the ones pointing towards the
   * point itself, not those that fall at a certain distance on the segments away from the point!)
   * 
   * @param x the x pixel coordinate
   * @param y the y pixel coordinate
   * @param xRange the graph horizontal range
   * @param yRange the graph vertical range
   * 
   * @return the list of point that overlap with the cursor position (or an empty list if none)
   */
  public Iterable<E> getElementsForPosition(int x, int y, IntRange xRange, IntRange yRange);

  /**
   * Returns the list of points contained in the provided rectangle
   * 
   * @param x the graph horizontal span
   * @param y the graph vertical span
   * @param xRange the graph horizontal range
   * @param yRange the graph vertical range
   * 
   * @return the list of point that overlap with the provided horizontal and vertical gaps.
   */
  public Iterable<E> getElementsForArea(IntRange x, IntRange y, IntRange xRange, IntRange yRange);

  /**
   * Generates the tooltip points for the specific position
   * 
   * @param x the x pixel coordinate
   * @param y the y pixel coordinate
   * @param xRange the graph horizontal range
   * @param yRange the graph vertical range
   * @param seriesIndex the index of the series that is being generating tooltip for
   * @return the tooltip points
   */
  public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(int x, int y, IntRange xRange, IntRange yRange, int seriesIndex);
}
