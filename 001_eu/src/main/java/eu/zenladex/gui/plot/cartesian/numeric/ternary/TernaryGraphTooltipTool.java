/*
 * Builds tooltip content for a ternary graph by asking each series for text near the cursor,
 * within the configured radius. buildPointList pairs each series' basic and activated texts into
 * TooltipPoints that point back to the series. buildMessage just gathers the basic texts. The
 * series come from an unchecked cast, and each must also implement ITooltipReference for
 * buildPointList.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class TernaryGraphTooltipTool extends GraphToolTipTool {

	private final Iterable<? extends ITernaryToolTipSeries> series;

	@SuppressWarnings("unchecked")
	public TernaryGraphTooltipTool(ATernaryGraph<? extends ITernarySeries, ?> viewer) {
		super(viewer);
		this.series = (Iterable<? extends ITernaryToolTipSeries>) (Iterable) viewer.getSeries();
	}

	@Override
	@Deprecated
	protected List<String> buildMessage(final IntRange hRange, final int x,
			IntRange vRange, final int y) {
		// The radius is read on every call, so a change to the tooltip properties applies on the
		// next hover.
		int radius = this.graph.getProperties().getTooltip().getRadiusArea();
		// collect the tooltips of each series
		List<String> messages = Lists.newArrayList();
		for (ITernaryToolTipSeries s : series) {
			Iterables.addAll(messages, s.getTooltipForPosition(x, y, hRange,
					vRange, radius));
		}
		return messages;
	}

	@Override
	protected List<TooltipPoint> buildPointList(final IntRange hRange,
			final int x, IntRange vRange, final int y) {
		int radius = this.graph.getProperties().getTooltip().getRadiusArea();
		List<GraphToolTipTool.TooltipPoint> points = Lists.newArrayList();
		for (ITernaryToolTipSeries s : series) {
			List<String> basicContents = ImmutableList.copyOf(s
					.getTooltipForPosition(x, y, hRange, vRange, radius));
			List<String> advancedContents = ImmutableList.copyOf(s
					.getActivatedTooltipForPosition(x, y, hRange, vRange,
							radius));
			// The basic and activated lists are paired by index. A mismatch is reported, and only
			// the entries present in both lists are paired in the loop
			// below.
			if (basicContents.size() != advancedContents.size()) {
				ErrorReport.report("Diffent points obtained by inspection in basic and advanced modality");
			}
			// For example, 3 basic and 2 activated entries trigger the report and then produce 2
			// points, from indices 0 and 1.
			for (int i = 0; i < Math.min(basicContents.size(), advancedContents.size()); i++) {
				String basicContent = basicContents.get(i);
				String advancedContent = advancedContents.get(i);
				points.add(new TooltipPoint(basicContent, advancedContent,
						(ITooltipReference) s));
			}
		}
		return points;
	}

}
