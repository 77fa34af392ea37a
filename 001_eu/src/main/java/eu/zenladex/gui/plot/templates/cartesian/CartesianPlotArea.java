/*
 * Paints the plot area of a cartesian graph from a shared series list, the two axes and the graph
 * properties. Each draw fills the background and builds a CartesianRange for every series. It then
 * draws the enabled X and Y grid lines at the axes' tick positions and plots each series with its
 * own range. The first series' range is the reference given back to the base figure, both from
 * getReference and drawSeries; with no series both return null. Listeners registered in the
 * constructor call updateSeries when grid, axis-colour, background or border properties change.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

/**
 * Plot area of a cartesian graph.<br>
 * It draws the background using the background color, then the grids of the
 * axes, and finally plots the series in their turn.
 */
public final class CartesianPlotArea extends PlotAreaFigure<CartesianGraphProperties> {
	private final Iterable<? extends ICartesianSeries<?, ?, ?>> series;
	private final IListenerManager axisPropertiesListenerManager;

	/** It will be use to plot the grids */
	private final CartesianHorizontalAxis xAxis;
	/** It will be use to plot the grids */
	private final CartesianVerticalAxis yAxis;

	/**
	 * Holds the domain and converter read from a series' X and Y range managers when the object is
	 * built.
	 */
	public static class CartesianRange implements Range {
		private final DoubleRange xDom;
		private final ConverterCont xConv;
		private final DoubleRange yDom;
		private final ConverterCont yConv;

		public CartesianRange(final ICartesianSeries<?, ?, ?> s) {
			final ICartesianRangeManager<DoubleRange> xRange = s.getRangeManagerX();
			xDom = xRange.getDomain();
			xConv = xRange.getConverter();

			final ICartesianRangeManager<DoubleRange> yRange = s.getRangeManagerY();
			yDom = yRange.getDomain();
			yConv = yRange.getConverter();
		}

		@Override
		public DoubleRange xDom() {
			return xDom;
		}

		@Override
		public ConverterCont xConv() {
			return xConv;
		}

		@Override
		public DoubleRange yDom() {
			return yDom;
		}

		@Override
		public ConverterCont yConv() {
			return yConv;
		}

	}

	public CartesianPlotArea(final ResourceManager resourceManager,
			final Iterable<? extends ICartesianSeries<?, ?, ?>> series,
			final CartesianGraphProperties graphProps,
			final CartesianHorizontalAxis xAxis,
			final CartesianVerticalAxis yAxis) {
		super(resourceManager, graphProps);

		this.series = series;
		this.xAxis = xAxis;
		this.yAxis = yAxis;

		// It must update the series
		axisPropertiesListenerManager = PropertyListeners.subscribeSome(updateSeries, disposableChain, "gridStyle", "axisColor");
		// One listener manager watches both axis property objects for grid style and axis colour
		// changes.
		axisPropertiesListenerManager.subscribe(graphProps.getAxisX());
		axisPropertiesListenerManager.subscribe(graphProps.getAxisY());
		// it must update backGroundColor, borderColor, borderWidth, borderStyle
		final String[] propList = new String[] { "backgroundColor", "borderColor", "borderWidth", "borderStyle" };
		// A second subscription watches the graph properties themselves for background and border
		// changes, and routes them to updateSeries through disposableChain as well.
		PropertyListeners.subscribeSome(updateSeries, disposableChain, propList)
				.subscribe(graphProps);
	}

	@Override
	protected Range getReference() {
		final ICartesianSeries<?, ?, ?> firstSeries = Iterables.getFirst(series, null);
		if (firstSeries == null) {
			return null;
		}

		return new CartesianRange(firstSeries);
	}

	@Override
	protected Range drawSeries(final IGraphics g, final IntRange clientXlimit, final IntRange clientYlimit) {
		// Copies the series once, so the loops and the map keys below all work on the same fixed
		// list.
		final ImmutableList<ICartesianSeries<?, ?, ?>> series = ImmutableList.copyOf(this.series);

		// Draw the background
		g.setBackgroundColor(graphProps.getBackgroundColor());
		// here I can assume that clientYlimit.start >= clientYlimit.end
		g.fillRectangle(clientXlimit.start, clientYlimit.end,
				clientXlimit.end, clientYlimit.start);

		// Create the converters
		final ICartesianSeries<?, ?, ?> firstSeries = Iterables.getFirst(series, null);
		// The background is filled even with no series; only the grids and the plots are skipped.
		if (firstSeries == null) {
			return null;
		}

		final ImmutableMap.Builder<ICartesianSeries<?, ?, ?>, Range> builder = ImmutableMap.builder();
		for (final ICartesianSeries<?, ?, ?> s : series) {
			builder.put(s, new CartesianRange(s));
		}
		final ImmutableMap<ICartesianSeries<?, ?, ?>, Range> ranges = builder.build();
		// The first series' range is the reference returned at the end.
		final Range ref = ranges.get(firstSeries);

		// Set the grids
		g.setLineWidth(1);
		// Gray is only a default; each enabled grid below replaces it with its own axis colour.
		g.setForegroundColor(RGB.gray());

		final LineStyle gridStyleX = graphProps.getAxisX().getGridStyle();
		if (gridStyleX.isEnabled()) {
			g.setLineStyle(gridStyleX);
			g.setForegroundColor(graphProps.getAxisX().getAxisColor());
			for (final Object tick : xAxis.getTicks()) {
				final double t = xAxis.getTickAsNumber(tick);
				// Each tick is turned into a number, then into a pixel within the client X range,
				// and drawn as a vertical line spanning the whole Y range.
				final int pix = (int) xAxis.valueToPixel(t, clientXlimit);
				g.drawLine(pix, clientYlimit.start, pix, clientYlimit.end);
			}
		}

		final LineStyle gridStyleY = graphProps.getAxisY().getGridStyle();
		if (gridStyleY.isEnabled()) {
			g.setLineStyle(gridStyleY);
			g.setForegroundColor(graphProps.getAxisY().getAxisColor());
			for (final Object tick : yAxis.getTicks()) {
				final double t = yAxis.getTickAsNumber(tick);
				// Same conversion on the Y axis, drawn as a horizontal line across the whole X
				// range.
				final int pix = (int) yAxis.valueToPixel(t, clientYlimit);
				g.drawLine(clientXlimit.start, pix, clientXlimit.end, pix);
			}
		}

		// Each series is plotted with its own range from the map; iterateAndCall picks, per
		// series, the plain call or the variant that also takes an offset.
		CartesianSeriesUtils.iterateAndCall(series, s -> s.plot(g, clientXlimit, clientYlimit, ranges.get(s)),
				(s, offset) -> s.plot(g, clientXlimit, clientYlimit, ranges.get(s), offset));

		return ref;
	}
}
