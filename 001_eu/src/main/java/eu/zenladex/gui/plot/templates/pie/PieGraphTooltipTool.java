package eu.zenladex.gui.plot.templates.pie;

import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.utils.range.IntRange;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Special implementation to handle pie series charts.
 * 
 * @see GraphToolTipTool
 */
public class PieGraphTooltipTool<T> extends GraphToolTipTool {

  /**
   * Default constructor.
   * 
   * @param graph this {@link PieGraph} instance
   */
  public PieGraphTooltipTool(PieGraph<T> graph) {
    this(graph, true);
  }

  /**
   * Constructor allowing to choose whether only activable tooltips are used.
   * 
   * @param graph this {@link PieGraph} instance
   * @param useActivableTooltips are we using only activable tooltips?
   */
  public PieGraphTooltipTool(PieGraph<T> graph, boolean useActivableTooltips) {
    super(graph, useActivableTooltips);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected List<IChartTooltip.TooltipPoint<?>> buildPointList(IntRange hRange, int x, IntRange vRange, int y) {
    // The cast holds because the only constructors take a PieGraph, so graph is always one.
    PieCategoryRangeManager<T> rangeManager = ((PieGraph<T>) graph).rangeManager;
    PieCategoryConverter<T> converter = rangeManager.getConverter();

    // The series is resolved first because the category lookup needs it; a miss on either yields
    // no tooltip rather than null.
    IPieSeries<T, ?, ?, ?> s = converter.pixelToSeries(x, y, hRange, vRange);
    if (s == null) return Collections.emptyList();

    T c = converter.pixelToCategory(x, y, hRange, vRange, s);
    if (c == null) return Collections.emptyList();

    Optional<? extends IChartTooltip.TooltipPoint<?>> tip = s.getTooltipForCategory(c);
    if (tip.isPresent()) {
      // The cast only widens the wildcard of the optional's element so it fits the list type.
      return Collections.singletonList((IChartTooltip.TooltipPoint<?>) tip.get());
    }
    else
      return Collections.emptyList();
  }
}
