package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

/**
 * This is the implementation of {@link GraphToolTipTool} usable for {@link MultiAxisGraph}.
 */
public class MultiAxisTooltipTool extends GraphToolTipTool {

	private final MultiAxisPlotArea<?, ?> area;

	/**
	 * Default constructor.
	 *
	 * @param graph
	 *            the target graph
	 */
	public MultiAxisTooltipTool(MultiAxisGraph<?, ?> graph) {
		this(graph, true);
	}

	/**
	 * Alternative constructor.
	 *
	 * @param graph
	 *            the target graph
	 * @param useActivableTooltips
	 *            a boolean indicating if activatable tooltips are enabled;
	 *            passing <code>true</code> means yes
	 */
	public MultiAxisTooltipTool(MultiAxisGraph<?, ?> graph, boolean useActivableTooltips) {
		super(graph, useActivableTooltips);
		this.area = graph.getPlotArea();
	}

	@Override
	protected List<IChartTooltip.TooltipPoint<?>> buildPointList(IntRange hRange, int xPx, IntRange vRange, int yPx) {
		// The tooltip radius both widens the axis hit test and bounds the search for points on
		// each axis.
		int radius = graph.getProperties().getTooltip().getRadiusArea();

		// The pointer is converted into plot-area coordinates before matching it against axis
		// ranges.
		int x = xPx - area.getClientArea().x;
		int y = yPx - area.getClientArea().y;

		List<IChartTooltip.TooltipPoint<?>> points = Lists.newArrayList();
		for (SingleAxisPlottable<?, ?> a : area.getConfiguredAxis()) {
			if (a.getHRange().contained(x, radius) && a.getVRange().contained(y, radius)) {
				points.addAll(a.getTooltipsForPosition(x, y, hRange, vRange, radius));
			}
		}

		return points;
	}
}
