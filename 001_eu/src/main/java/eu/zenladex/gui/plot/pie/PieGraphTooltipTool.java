/*
 * Builds hover tooltip content for a pie graph. The graph's converter maps the cursor pixel first
 * to a series and then to a category of that series, and the series supplies the tooltip text for
 * that category. Any null series, category or text along this path yields no content.
 */
package eu.zenladex.gui.plot.pie;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class PieGraphTooltipTool<T> extends GraphToolTipTool {

	public PieGraphTooltipTool(PieGraph<T> graph) {
		super(graph);
	}

	@Override
	@Deprecated
	protected List<String> buildMessage(IntRange hRange, int x, IntRange vRange, int y) {
		List<String> messages = Lists.newArrayList();

        PieCategoryRangeManager<T> rangeManager = ((PieGraph<T>) graph).rangeManager;
		PieCategoryConverter<T> converter = rangeManager.getConverter();

		PieSeries<?, ?, T> s = converter.pixelToSeries(x, y, hRange, vRange);

		if (s != null) {
			T c = converter.pixelToCategory(x, y, hRange, vRange, s);

			// A pixel inside a series but with no category gives an empty list.
			if (c == null) {
				return messages;
			}

			String tooltipText = s.getTooltipForPosition(c);
			if (tooltipText != null) {
				messages.add(s.getProperties().getName() + " : " + tooltipText);
			}
		}

		return messages;
	}

	@Override
	protected List<TooltipPoint> buildPointList(IntRange hRange, int x, IntRange vRange, int y) {
        PieCategoryRangeManager<T> rangeManager = ((PieGraph<T>) graph).rangeManager;
		PieCategoryConverter<T> converter = rangeManager.getConverter();

		PieSeries<?, ?, T> s = converter.pixelToSeries(x, y, hRange, vRange);
		if (s == null) {
			return ImmutableList.<TooltipPoint>of();
		}

		T c = converter.pixelToCategory(x, y, hRange, vRange, s);

		if (c == null) {
			return ImmutableList.<TooltipPoint>of();
		}

		String basicContent = s.getTooltipForPosition(c);
		String advancedContent = s.getActivatedTooltipForPosition(c);

		// Both texts are required. Because PieSeries returns null for unselected elements,
		// hovering an unselected sector shows nothing.
		if (Strings.isNullOrEmpty(basicContent) || Strings.isNullOrEmpty(advancedContent)) {
			return ImmutableList.<TooltipPoint>of();
		}

		TooltipPoint point = new TooltipPoint(basicContent, advancedContent, s);

		// Never holds more than one point, because one pixel resolves to at most one series and
		// one category.
		return ImmutableList.<TooltipPoint>of(point);
	}
}
