/*
 * Paints the triangular body of a ternary graph. The constructor subscribes updateSeries to the
 * three axis property objects and to five graph-level style properties, and disposableChain is
 * handed the subscriptions. paintFigure clips to a triangle inside the client area before the
 * superclass paints, so the background and grid are drawn only inside it. drawSeries builds one
 * TernaryRange per series, draws the grid, then plots each series with its own ranges. It returns
 * the first series' range as the reference, just as getReference does.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

public class TernaryPlotArea extends PlotAreaFigure<ATernaryGraphProperties> {
	/**
	 * Read again on every paint, so series added or removed later show up on the next repaint.
	 */
	private final Iterable<? extends ITernaryPlottableSeries> series;
	private IListenerManager axisPropertiesListenerManager;
	private final XTernaryAxis xAxis;
	private final YTernaryAxis yAxis;
	private final ZTernaryAxis zAxis;

	public TernaryPlotArea(final ResourceManager resourceManager, final ATernaryGraphProperties graphProps,
			final Iterable<? extends ITernaryPlottableSeries> series, final XTernaryAxis xAxis,
			final YTernaryAxis yAxis, final ZTernaryAxis zAxis) {
		super(resourceManager, graphProps);
		this.series = series;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.zAxis = zAxis;

		// One listener manager is reused for all three axis property objects.
		axisPropertiesListenerManager = PropertyListeners.subscribeAll(updateSeries, disposableChain);
		axisPropertiesListenerManager.subscribe(graphProps.getAxisX());
		axisPropertiesListenerManager.subscribe(graphProps.getAxisY());
		axisPropertiesListenerManager.subscribe(graphProps.getAxisZ());

		// Of the graph properties, only these five named ones trigger updateSeries.
		PropertyListeners.subscribeSome(updateSeries, disposableChain, new String[] { "gridStyle",
				"borderColor", "borderWidth", "borderStyle", "backgroundColor" })
				.subscribe(graphProps);
	}

	@Override
	protected Range getReference() {
		ITernaryPlottableSeries firstSeries = Iterables.getFirst(series, null);
		// With no series there is no reference range, and null is returned.
		if (firstSeries == null)
			return null;
		// reference range taken from the first series
		return new TernaryRange(firstSeries);
	}

	@Override
	protected void paintFigure(Graphics g) {
		Rectangle clientArea = getClientArea();
		// clip graphics to the triangle inside the client area
		org.eclipse.swt.graphics.Path clippingPath = new Path(SwtUtils.getDisplay());
		try {
			// The triangle's base runs along the bottom from one pixel inside the left edge to one
			// inside the right. Its apex sits at the horizontal centre, two pixels below the top.
			clippingPath.moveTo(clientArea.x() + 1, clientArea.bottom());
			clippingPath.lineTo(clientArea.right() - 1, clientArea.bottom());
			clippingPath.lineTo(clientArea.x() + clientArea.width() / 2, clientArea.y() + 2);
			clippingPath.close();
			g.clipPath(clippingPath);
			// The clip is set before the superclass paints, so everything it draws is confined to
			// the triangle.
			super.paintFigure(g);
		} finally {
			// The Path holds a native SWT resource and is disposed in finally, even if painting
			// throws.
			clippingPath.dispose();
		}
	}

	@Override
	protected Range drawSeries(final IGraphics g, final IntRange xRange, final IntRange yRange) {

		g.setBackgroundColor(graphProps.getBackgroundColor());
		// The background is filled before the empty-series check, so an empty graph still shows
		// its background colour.
		g.fillRectangle(xRange.start, yRange.end, xRange.end, yRange.start);

		ITernaryPlottableSeries firstSeries = Iterables.getFirst(series, null);
		if (firstSeries == null)
			return null;

		ImmutableMap.Builder<ITernaryPlottableSeries, TernaryRange> builder = ImmutableMap.builder();
		for (ITernaryPlottableSeries s : series)
			builder.put(s, new TernaryRange(s));
		// Guava's ImmutableMap builder fails on duplicate keys, so a series that appears twice in
		// the iterable makes build() throw.
		ImmutableMap<ITernaryPlottableSeries, TernaryRange> ranges = builder.build();
		// reference range taken from the first series
		TernaryRange ref = ranges.get(firstSeries);

		// This local list shadows the field, so plotting walks a fixed snapshot of the series.
		ImmutableList<ITernaryPlottableSeries> series = ImmutableList.copyOf(this.series);
		// The grid is drawn first, so series are drawn over the grid lines.
		plotGrid(g, xRange, yRange);
		for (ITernaryPlottableSeries s : series)
			s.plot(g, xRange, yRange, ranges.get(s));
		return ref;
	}

	private void plotGrid(IGraphics g, final IntRange xRange, final IntRange yRange) {
		LineStyle gridStyle = graphProps.getGridStyle();
		if (!gridStyle.isEnabled())
			return;
		g.setLineStyle(gridStyle);
		double[] ticksX = xAxis.getTicks();
		double[] ticksY = yAxis.getTicks();
		double[] ticksZ = zAxis.getTicks();
		// Pixel positions are stored as interleaved pairs: index 2i holds x and 2i+1 holds y. All
		// X ticks lie on the baseline, yRange.start.
		int[] ticksXPx = new int[2 * ticksX.length];
		// tick positions for X axis
		for (int i = 0; i < ticksX.length; i++) {
			ticksXPx[2 * i] = (int) ConverterLinear.singleton.valueToPixel(xAxis.getDomain(), ticksX[i], xRange);
			ticksXPx[2 * i + 1] = yRange.start;
		}
		int[] ticksYPx = new int[2 * ticksY.length];
		// tick positions for Y axis
		final IntRange hRange = new IntRange(xRange.end, xRange.end - xRange.width / 2);
		for (int i = 0; i < ticksY.length; i++) {
			ticksYPx[2 * i] = (int) ConverterLinear.singleton.valueToPixel(yAxis.getDomain(), ticksY[i], hRange);
			ticksYPx[2 * i + 1] = (int) ConverterLinear.singleton.valueToPixel(yAxis.getDomain(), ticksY[i], yRange);
		}
		// Sized from the Z tick count.
		int[] ticksZPx = new int[2 * ticksZ.length];
		// tick positions for Z axis
		final IntRange hRange1 = new IntRange(xRange.end - xRange.width / 2, xRange.start);
		// Both Z ranges start at the apex end (centre, yRange.end), so Z ticks run from the apex
		// down to the bottom-left corner.
		final IntRange vRange = new IntRange(yRange.end, yRange.start);
		for (int i = 0; i < ticksZ.length; i++) {
			ticksZPx[2 * i] = (int) ConverterLinear.singleton.valueToPixel(zAxis.getDomain(), ticksZ[i], hRange1);
			ticksZPx[2 * i + 1] = (int) ConverterLinear.singleton.valueToPixel(zAxis.getDomain(), ticksZ[i], vRange);
		}
		// plot grid lines
		g.setForegroundColor(RGB.gray());
		// Each inner tick is joined to the mirrored tick on the next axis; the first and last
		// pairs are skipped because they are the corners. Only ticks present on both axes are joined.
		for (int i = 2; i < Math.min(ticksXPx.length, ticksYPx.length) - 2; i += 2) {
			// Example with five ticks on each axis: the arrays hold 10 ints and i takes 2, 4 and
			// 6. At i = 2, X tick 1 joins Y index 10−2−2 = 6, which is Y tick 3. At i = 6, X tick
			// 3 joins Y tick 1.
			g.drawLine(ticksXPx[i], ticksXPx[i + 1], ticksYPx[ticksYPx.length - i - 2], ticksYPx[ticksYPx.length - i
					- 2 + 1]);
		}
		for (int i = 2; i < Math.min(ticksYPx.length, ticksZPx.length) - 2; i += 2) {
			g.drawLine(ticksYPx[i], ticksYPx[i + 1], ticksZPx[ticksZPx.length - i - 2], ticksZPx[ticksZPx.length - i
					- 2 + 1]);
		}
		for (int i = 2; i < Math.min(ticksZPx.length, ticksXPx.length) - 2; i += 2) {
			g.drawLine(ticksZPx[i], ticksZPx[i + 1], ticksXPx[ticksXPx.length - i - 2], ticksXPx[ticksXPx.length - i
					- 2 + 1]);
		}
	}

	/**
	 * Extends the base X/Y range with the Z domain and converter, which the ternary series need in
	 * order to plot.
	 */
	static final class TernaryRange extends PlotAreaFigure.Range {
		public final DoubleRange zDom;
		public final ConverterCont zConv;

		public TernaryRange(final DoubleRange xDom, final ConverterCont xConv, final DoubleRange yDom,
				final ConverterCont yConv, final DoubleRange zDom, final ConverterCont zConv) {
			super(xDom, xConv, yDom, yConv);
			this.zDom = zDom;
			this.zConv = zConv;
		}

		/**
		 * The z fields are taken from the z manager.
		 */
		public TernaryRange(final RangeManager<DoubleRange, ?, ? extends ConverterCont> x,
				final RangeManager<DoubleRange, ?, ? extends ConverterCont> y,
				final RangeManager<DoubleRange, ?, ? extends ConverterCont> z) {
			super(x, y);
			this.zDom = z.getDomain();
			this.zConv = z.getConverter();
		}

		public TernaryRange(final ITernarySeries s) {
			// The superclass takes X and Y from the series; Z comes from the series' own Z range
			// manager.
			super(s);
			RangeManager<DoubleRange, ?, ? extends ConverterCont> zRange = s.getRangeManagerZ();
			this.zDom = zRange.getDomain();
			this.zConv = zRange.getConverter();
		}
	}
}
