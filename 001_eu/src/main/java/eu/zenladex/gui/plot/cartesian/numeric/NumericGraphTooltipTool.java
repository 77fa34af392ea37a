/*
 * Gathers tooltip text for a cursor position from every series of a numeric graph. Both methods
 * read the tooltip radius from the graph properties and query each series within that radius.
 * buildMessage returns one flat list of strings. buildPointList pairs each series' basic and
 * activated texts into TooltipPoint entries that point back to that series.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class NumericGraphTooltipTool extends GraphToolTipTool {

	private final Iterable<? extends INumericToolTipSeries> series;

	public NumericGraphTooltipTool(
			ANumericGraph<? extends INumericToolTipSeries, ?> graph) {
		super(graph);

		this.series = graph.getSeries();
	}

	@Override
	@Deprecated
	protected List<String> buildMessage(IntRange hRange, int x, IntRange vRange, int y) {
		// The radius is read again on each call, so a change to the tooltip properties applies to
		// the next query.
		int radius = graph.getProperties().getTooltip().getRadiusArea();
		List<String> messages = Lists.newArrayList();
		for (INumericToolTipSeries s : series) {
			Iterables.addAll(messages, s.getTooltipForPosition(x, y, hRange, vRange, radius));
		}

		return messages;
	}

	@Override
	protected List<TooltipPoint> buildPointList(IntRange hRange, int x, IntRange vRange, int y) {
		int radius = graph.getProperties().getTooltip().getRadiusArea();
		List<TooltipPoint> points = Lists.newArrayList();
		for (INumericToolTipSeries s : series) {
			// The basic and activated results are copied into lists so they can be read by index
			// and paired.
			List<String> basicContents = ImmutableList.copyOf(s.getTooltipForPosition(x, y, hRange, vRange, radius));
			List<String> advancedContents = ImmutableList.copyOf(s.getActivatedTooltipForPosition(x, y, hRange, vRange,
					radius));

			// Basic and advanced texts are paired by index; on a size mismatch the error is
			// reported and only the entries present in both lists are paired.
			if (basicContents.size() != advancedContents.size())
				ErrorReport.report("Diffent points obtained by inspection in basic and advanced modality");

			// Example: three basic texts and two activated texts give two points for this series.
			for (int i = 0; i < Math.min(basicContents.size(), advancedContents.size()); i++) {
				String basicContent = basicContents.get(i);
				String advancedContent = advancedContents.get(i);
				// The series itself becomes the point's reference, so every tooltip series must
				// also implement ITooltipReference.
				points.add(new TooltipPoint(basicContent, advancedContent, (ITooltipReference) s));
			}
		}

		return points;
	}

}
