/*
 * Paints the background, grid lines and series of a numeric plot, and subscribes the inherited
 * updateSeries listener to the properties that change the picture. The constructor subscribes it
 * to the grid style and axis colour of the x axis, and to the graph's background and border
 * settings. addVerticalAxis and removeVerticalAxis add and drop the same subscription for each y
 * axis. drawSeries fills the background, draws vertical grid lines from the x axis ticks, then
 * horizontal ones for each registered vertical axis, and finally plots each series with a Range
 * built from it.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.axis.NumericHorizontalAxis;
import eu.zenladex.gui.plot.axis.NumericVerticalAxis;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.IntRange;

import java.util.Map;

public final class NumericPlotArea extends
		PlotAreaFigure<ANumericGraphProperties> {

	private final Iterable<? extends INumericPlottableSeries> series;
	/**
	 * One manager, filtered to "gridStyle" and "axisColor", serves the x axis and every added y
	 * axis.
	 */
	private final IListenerManager axisPropertiesListenerManager;

	private final NumericHorizontalAxis xAxis;

	/**
	 * Because this is a HashMap, the grids of several vertical axes are drawn in no fixed order.
	 */
	private final Map<NumericVerticalAxis, IWithAxisYProperties> verticalAxis = Maps
			.newHashMap();

	public NumericPlotArea(ResourceManager resourceManager,
			Iterable<? extends INumericPlottableSeries> seriesByReference,
			ANumericGraphProperties graphProps, NumericHorizontalAxis xAxis) {
		super(resourceManager, graphProps);

		this.series = seriesByReference;

		this.xAxis = xAxis;

		axisPropertiesListenerManager = PropertyListeners.subscribeSome(updateSeries,
				disposableChain, new String[] { "gridStyle", "axisColor" });
		axisPropertiesListenerManager.subscribe(graphProps.getAxisX());

		PropertyListeners.subscribeSome(updateSeries, disposableChain, new String[] { "backgroundColor",
				"borderColor", "borderWidth", "borderStyle" }).subscribe(
				graphProps);
	}

	public void addVerticalAxis(NumericVerticalAxis axis,
			IWithAxisYProperties conf) {

		verticalAxis.put(axis, conf);
		axisPropertiesListenerManager.subscribe(conf.getAxisY());
	}

	public void removeVerticalAxis(NumericVerticalAxis axis) {
		IWithAxisYProperties conf = verticalAxis.remove(axis);
		// A null configuration means the axis was never added; this is reported rather than
		// thrown.
		if (conf != null)
			axisPropertiesListenerManager.unsubscribe(conf.getAxisY());
		else
			ErrorReport.report("Invalid axis: null configuration");
	}

	@Override
	protected Range getReference() {
		// Gives the same reference as drawSeries returns, the first series' Range, or null when
		// there are no series.
		INumericPlottableSeries firstSeries = Iterables.getFirst(series, null);
		if (firstSeries == null)
			return null;

		return new Range(firstSeries);
	}

	@Override
	protected Range drawSeries(IGraphics g, IntRange xRange, IntRange yRange) {
		// The snapshot lets one draw walk a single fixed sequence of series.
		ImmutableList<INumericPlottableSeries> series = ImmutableList
				.copyOf(this.series);

		g.setBackgroundColor(graphProps.getBackgroundColor());
		g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);

		// Plot all the series
		INumericPlottableSeries firstSeries = Iterables.getFirst(series, null);
		// With no series, only the background is painted and no grid is drawn.
		if (firstSeries == null)
			return null;

		// ImmutableMap.Builder fails on duplicate keys, so a series listed twice makes the draw
		// throw.
		ImmutableMap.Builder<INumericPlottableSeries, Range> builder = ImmutableMap
				.builder();
		for (INumericPlottableSeries s : series)
			builder.put(s, new Range(s));

		ImmutableMap<INumericPlottableSeries, Range> ranges = builder.build();

		Range ref = ranges.get(firstSeries);

		g.setLineWidth(1);
		// Gray is only a default, since each enabled grid replaces it with its axis colour.
		g.setForegroundColor(RGB.gray());

		LineStyle gridStyleX = graphProps.getAxisX().getGridStyle();
		if (gridStyleX.isEnabled()) {
			g.setLineStyle(gridStyleX);
			g.setForegroundColor(graphProps.getAxisX().getAxisColor());
			for (double t : xAxis.getTicks()) {
				// The cast truncates the tick's pixel position toward zero.
				int pix = (int) xAxis.valueToPixel(t, xRange);
				g.drawLine(pix, yRange.start, pix, yRange.end);
			}
		}

		for (Map.Entry<NumericVerticalAxis, IWithAxisYProperties> e : verticalAxis
				.entrySet()) {
			NumericVerticalAxis yAxis = e.getKey();

			AxisPropertiesExtended prop = e.getValue().getAxisY();
			LineStyle gridStyleY = prop.getGridStyle();
			if (gridStyleY.isEnabled()) {
				g.setLineStyle(gridStyleY);
				g.setForegroundColor(prop.getAxisColor());
				for (double t : yAxis.getTicks()) {
					int pix = (int) yAxis.valueToPixel(t, yRange);
					// Each y tick becomes a horizontal line across the full x range.
					g.drawLine(xRange.start, pix, xRange.end, pix);
				}
			}
		}

		// The series are plotted after the grids so they are drawn on top of them.
		for (INumericPlottableSeries s : series)
			s.plot(g, xRange, yRange, ranges.get(s));

		return ref;
	}
}
