/*
 * Builds tooltip content for a category chart from the mouse position. The pixel coordinate along
 * the category axis is converted into category indices through the graph's category range manager
 * and its converter. Each series is then asked for its tooltip strings at those categories, and
 * the series under the mouse is placed first or marked. buildPointList handles both orientations,
 * while the deprecated buildMessage casts the graph to BarGraphVertical.
 */
package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphVertical;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.LinkedList;
import java.util.List;

public class CategoryGraphTooltipTool<T> extends GraphToolTipTool {

	protected final Iterable<? extends ICategoryToolTipSeries<T>> series;

	public CategoryGraphTooltipTool(ACategoryGraph<T, ? extends ICategoryToolTipSeries<T>, ?> graph) {
		super(graph);
		this.series = graph.getSeries();
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	@Override
	protected List<String> buildMessage(IntRange hRange, int x, IntRange vRange, int y) {
		RangeManagerCategory<T> rangeManager = ((BarGraphVertical)graph).getCategoryRangeManager();
		DoubleRange domain = rangeManager.getDomain();
		ConverterCategory<T> converter = rangeManager.getConverter();
		// The category comes from the x pixel alone; y is used only for the hovered-series marker.
		double val = converter.pixelToValue(domain, x, hRange);
		T cat = rangeManager.getCategory(val);
		int i = -1;
		List<String> messages = Lists.newArrayList();
		for (ICategoryToolTipSeries<T> s : series) {
			i++;
			List<String> basicContents = ImmutableList.copyOf(s.getTooltipForPosition(cat));
			for (int k = 0; k < basicContents.size(); k++) {
				String basicContent = basicContents.get(k);
				if (!Strings.isNullOrEmpty(basicContent)) {
					// The hovered series gets "* " and the others get two spaces, so the lines
					// stay aligned.
					String prefix = s.isMouseOver(i, hRange, x, vRange, y) ? "* " : "  ";
					messages.add(prefix + basicContent);
				}
			}
		}
		return messages;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<TooltipPoint> buildPointList(IntRange hRange, int x, IntRange vRange, int y) {
		// selection in the invariant domain is the vertical one for horizontal graphs and it the horizontal one for vertical graphs
		IntRange range = graph instanceof ACategoryVerticalGraph ? hRange : vRange;
		// similarly, the coordinate of the mouse position is the x one for vertical graphs and it is the y one for horizontal graphs
		int v = graph instanceof ACategoryVerticalGraph ? x : y;
		// The graph must be an ACategoryGraph, since its category range manager supplies both the
		// domain and the converter.
		RangeManagerCategory<T> rangeManager = ((ACategoryGraph)graph).getCategoryRangeManager();
		DoubleRange domain = rangeManager.getDomain();
		ConverterCategory<T> converter = rangeManager.getConverter();
		int radius = ((GraphFigure)graph).getProperties().getTooltip().getRadiusArea();
		// The pixel window from v minus radius to v plus radius becomes category values, and each
		// is cast to int by truncation toward zero. For example, with radius 4 and v 100, pixels
		// 96 and 104 map to values such as 2.7 and 3.4, and the loop then visits categories 2 and
		// 3.
		int start = (int) converter.pixelToValue(domain, v - radius, range);
		int end = (int) converter.pixelToValue(domain, v + radius, range);
		// Start and end are put in order because the converter may map a larger pixel to a smaller
		// value.
		int startVal = start <= end ? start : end;
		int endVal = start <= end ? end : start;
		LinkedList<TooltipPoint> points = Lists.newLinkedList();
		int i = -1;
		for (ICategoryToolTipSeries<T> s : series) {
			i++;
			for (int j = startVal; j < endVal + 1; j++) {
				T cat = rangeManager.getCategory(j);
				List<String> basicContents = ImmutableList.copyOf(s.getTooltipForPosition(cat));
				List<String> advancedContents = ImmutableList.copyOf(s.getActivatedTooltipForPosition(cat));
				// The k-th basic and advanced entries are paired, and a point is made only when
				// both are non-empty.
				for (int k = 0; k < basicContents.size(); k++) {
					String basicContent = basicContents.get(k);
					String advancedContent = advancedContents.get(k);
					if (!Strings.isNullOrEmpty(basicContent) && !Strings.isNullOrEmpty(advancedContent)) {
						TooltipPoint point = new TooltipPoint(basicContent, advancedContent, (ITooltipReference)s);
						// Points of the series under the mouse go to the front of the list and all
						// others go to the back.
						if (s.isMouseOver(i, hRange, x, vRange, y)) {
							points.addFirst(point);
						} else {
							points.addLast(point);
						}
					}
				}
			}
		}
		return points;
	}
}
