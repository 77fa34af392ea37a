/*
 * Paints the plot area of a category chart: a background fill, grid lines, an optional zero line
 * and then every series in order. drawSeries builds one Range per series. It uses the first
 * series' Range as the reference for the grid and the category converter, and passes the whole map
 * to plotSeries along with each series' position. The two nested subclasses differ in orientation:
 * the vertical one lays categories along the horizontal pixel range and values along the vertical
 * one, and the horizontal one swaps them. Changes to the axes' grid style and color, and to the
 * listed graph properties, are passed to updateSeries.
 */
package eu.zenladex.gui.plot.cartesian.category;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.axis.NumericAxis;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.IntRange;

public abstract class ACategoryPlotArea<T> extends PlotAreaFigure<ACategoryGraphProperties> {

	/**
	 * Categories run along the horizontal pixel range and numeric values along the vertical one.
	 */
	public static class CategoryVerticalPlotArea<T> extends ACategoryPlotArea<T> {

		public CategoryVerticalPlotArea(ResourceManager resourceManager, Iterable<? extends ICategoryPlottableSeries> seriesByReference,
				ACategoryGraphProperties graphProps, NumericAxis axis) {
			super(resourceManager, seriesByReference, graphProps, axis);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void prepareSeries(IntRange xRange, IntRange yRange, int nSeries, Range ref) {
			ConverterCategory<T> xConv = (ConverterCategory<T>) ref.xConv;
			xConv.initialize(ref.xDom, xRange, nSeries);
		}

		@Override
		protected void paintGrid(IGraphics g, IntRange xRange, IntRange yRange, int nSeries, Range ref) {
			g.setLineWidth(1f);
			g.setForegroundColor(RGB.gray());
			LineStyle gridStyleX = graphProps.getAxisX().getGridStyle();
			LineStyle gridStyleY = graphProps.getAxisY().getGridStyle();
			if (gridStyleX.isEnabled()) {
				g.setLineStyle(gridStyleX);
				g.setForegroundColor(graphProps.getAxisX().getAxisColor());
				// Draws vertical grid lines at each category tick, spanning the whole vertical
				// pixel range.
				for (double t : ref.xConv.getTicks(ref.xDom, 0)) {
					int pix = (int) ref.xConv.valueToPixel(ref.xDom, t, xRange);
					g.drawLine(pix, yRange.end, pix, yRange.start);
				}
			}
			if (gridStyleY.isEnabled()) {
				g.setLineStyle(gridStyleY);
				g.setForegroundColor(graphProps.getAxisY().getAxisColor());
				// Horizontal grid lines come from the ticks of the numeric values axis.
				for (double t : axis.getTicks()) {
					int pix = (int) axis.valueToPixel(t, yRange);
					g.drawLine(xRange.start, pix, xRange.end, pix);
				}
			}
			if (graphProps.isShowZeroLine()) {
				// The zero line sits at value 0 of the values axis, moved one pixel up from its
				// mapped position, and uses whatever style and color were set last.
				int pix = (int) axis.valueToPixel(0, yRange) - 1;
				g.drawLine(xRange.start, pix, xRange.end, pix);
			}
		}
	}

	/**
	 * Categories run along the vertical pixel range and numeric values along the horizontal one;
	 * the grid and zero line mirror the vertical variant.
	 */
	public static class CategoryHorizontalPlotArea<T> extends ACategoryPlotArea<T> {

		public CategoryHorizontalPlotArea(ResourceManager resourceManager, Iterable<? extends ICategoryPlottableSeries> seriesByReference,
				ACategoryGraphProperties graphProps, NumericAxis axis) {
			super(resourceManager, seriesByReference, graphProps, axis);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void prepareSeries(IntRange xRange, IntRange yRange, int nSeries, Range ref) {
			ConverterCategory<T> yConv = (ConverterCategory<T>) ref.yConv;
			yConv.initialize(ref.yDom, yRange, nSeries);
		}

		@Override
		protected void paintGrid(IGraphics g, IntRange xRange, IntRange yRange, int nSeries, Range ref) {
			g.setLineWidth(1f);
			g.setForegroundColor(RGB.gray());
			LineStyle gridStyleX = graphProps.getAxisX().getGridStyle();
			LineStyle gridStyleY = graphProps.getAxisY().getGridStyle();
			if (gridStyleX.isEnabled()) {
				g.setLineStyle(gridStyleX);
				g.setForegroundColor(graphProps.getAxisX().getAxisColor());
				// Vertical grid lines here come from the numeric values axis.
				for (double t : axis.getTicks()) {
					int pix = (int) axis.valueToPixel(t, xRange);
					g.drawLine(pix, yRange.end, pix, yRange.start);
				}
			}
			if (gridStyleY.isEnabled()) {
				g.setLineStyle(gridStyleY);
				g.setForegroundColor(graphProps.getAxisY().getAxisColor());
				// Horizontal grid lines sit at the category ticks.
				for (double t : ref.yConv.getTicks(ref.yDom, 0)) {
					int pix = (int) ref.yConv.valueToPixel(ref.yDom, t, yRange);
					g.drawLine(xRange.start, pix, xRange.end, pix);
				}
			}
			if (graphProps.isShowZeroLine()) {
				int pix = (int) axis.valueToPixel(0, xRange);
				g.drawLine(pix, yRange.start, pix, yRange.end);
			}
		}
	}

	protected final Iterable<? extends ICategoryPlottableSeries> series;

	protected final NumericAxis axis;

	// listens to the grid style and axis color of both axes
	protected final IListenerManager axisPropertiesListenerManager = PropertyListeners.subscribeSome(updateSeries, disposableChain, "gridStyle",
			"axisColor");

	/**
	 * The series iterable is stored as given and iterated afresh on every paint. Both axis
	 * property objects and the graph properties are subscribed so that the listed property changes
	 * reach updateSeries.
	 */
	public ACategoryPlotArea(ResourceManager resourceManager, Iterable<? extends ICategoryPlottableSeries> seriesByReference, ACategoryGraphProperties graphProps, NumericAxis axis) {
		super(resourceManager, graphProps);

		this.series = seriesByReference;

		this.axis = axis;

		// register as axis property listener
		axisPropertiesListenerManager.subscribe(graphProps.getAxisX());
		axisPropertiesListenerManager.subscribe(graphProps.getAxisY());

		PropertyListeners.subscribeSome(updateSeries, disposableChain, "backgroundColor", "borderColor", "borderWidth", "borderStyle", "marginSpaceWeight", "barWeight",
				"innerSpaceWeight", "showZeroLine").subscribe(graphProps);
	}

	@Override
	protected Range getReference() {
		// Returns null when there are no series, and otherwise a Range built from the first
		// series, which is the same reference drawSeries chooses.
		ICategoryPlottableSeries firstSeries = Iterables.getFirst(series, null);
		if (firstSeries == null) {
			return null;
		}
		return new Range(firstSeries);
	}

	@Override
	protected PlotAreaFigure.Range drawSeries(IGraphics g, IntRange hRange, IntRange vRange) {
		// The background is filled before the empty check, so an area with no series still shows
		// its color and returns null.
		g.setBackgroundColor(graphProps.getBackgroundColor());
		g.fillRectangle(hRange.start, vRange.end, hRange.end, vRange.start);
		ICategoryPlottableSeries firstSeries = Iterables.getFirst(series, null);
		if (firstSeries == null) {
			return null;
		}
		int nSeries = Iterables.size(series);
		// ImmutableMap.Builder.build throws on duplicate keys, so the same series must not appear
		// twice in the iterable.
		ImmutableMap.Builder<ICategoryPlottableSeries, Range> builder = ImmutableMap.builder();
		for (ICategoryPlottableSeries s : series) {
			builder.put(s, new Range(s));
		}
		ImmutableMap<ICategoryPlottableSeries, Range> ranges = builder.build();
		Range ref = ranges.get(firstSeries);
		// The grid is painted first so the series are drawn over it, and prepareSeries must run
		// before plotSeries.
		paintGrid(g, hRange, vRange, nSeries, ref);
		prepareSeries(hRange, vRange, nSeries, ref);
		plotSeries(g, hRange, vRange, nSeries, ranges);
		return ref;
	}

	protected abstract void paintGrid(IGraphics g, IntRange hRange, IntRange vRange, int nSeries, Range ref);

	protected abstract void prepareSeries(IntRange hRange, IntRange vRange, int nSeries, Range ref);

	protected void plotSeries(IGraphics g, IntRange hRange, IntRange vRange, int nSeries, ImmutableMap<ICategoryPlottableSeries, Range> ranges) {
		// i is the series' position in iteration order, from 0 to nSeries - 1, and each series
		// receives its own Range from the map.
		int i=0;
		for (ICategoryPlottableSeries s : series) {
			s.plot(g, hRange, vRange, nSeries, i++, ranges.get(s));
		}
	}
}
