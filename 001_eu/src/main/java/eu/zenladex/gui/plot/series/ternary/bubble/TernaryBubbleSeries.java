/*
 * Turns provider elements into normalized ternary coordinates and draws them as bubbles whose area
 * and fill color come from per-element values. doRefresh runs the provider over every element,
 * drops points with an invalid or sign-mixed coordinate, and divides x and y by x+y+z. It fills
 * the parallel arrays eValues, xValues, yValues, aValues and rgbaValues, pushes x, y and z domains
 * into the graph's range managers, and records the area and intensity ranges. plot, the hit tests,
 * annotation targets and visibility checks all read those arrays, so they reflect the last
 * refresh. Screen x is the converted x plus a shear taken from y, which lays the points out in a
 * triangle.
 */
package eu.zenladex.gui.plot.series.ternary.bubble;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.ternary.ITernarySeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraphProperties;
import eu.zenladex.gui.plot.templates.ternary.TernaryPlotArea;
import eu.zenladex.gui.plot.templates.ternary.TernaryUtils;
import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.plot.util.ConverterSimple;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IColorDataSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A bubble series for ternary graphs.
 * 
 * @param <I>
 *                The input type.
 * @param <E>
 *                The used type of elements.
 */
public class TernaryBubbleSeries<I, E, G extends ITernaryBubbleGraphProvider<I, E>> extends ASeriesViewerFigure<I, E, G>
	implements ITernarySeries<I, E, G>, IColorDataSeries, ISeriesWithLegend {
	
	/**
	 * Graph-wide settings; only its absolute-mode flag is read here, in both passes of doRefresh.
	 */
	private final TernaryGraphProperties graphProperties;

	/**
	 * Parallel arrays written together by doRefresh. Each is sized to all input elements, but only
	 * indices below nValues hold kept points, so every reader stops at nValues.
	 */
	private Object[] eValues;    // e
	private double[] xValues;    // x
	private double[] yValues;    // y
	private double[] aValues;    // a
	/**
	 * Fill color per kept point; it is computed only after intensityRange is complete, because the
	 * color depends on that range.
	 */
	private RGBA[] rgbaValues;   // c

	/**
	 * Count of kept points. It stays 0 until the first refresh, which makes plot and the hit tests
	 * return early.
	 */
	private int nValues = 0;

	/**
	 * Per-series input domains created from the graph's range managers; doRefresh sets them, and
	 * the dispose chain releases them.
	 */
	private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> xInputDomainManager;   // x domain (input)
	private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> yInputDomainManager;   // y domain (input)
	private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> zInputDomainManager;   // z domain (input)
	private final IRangeManagerNumeric<DoubleRange, ConverterCont> xRangeManager; // x range calculator/manager
	private final IRangeManagerNumeric<DoubleRange, ConverterCont> yRangeManager; // y range calculator/manager
	private final IRangeManagerNumeric<DoubleRange, ConverterCont> zRangeManager; // z range calculator/manager
	/**
	 * Min/max over the valid intensity values only; null until the first doRefresh.
	 */
	private DoubleRange intensityRange;                        // color range
	/**
	 * Min/max of the valid area values in data units; plot and the hit tests map it onto a
	 * pixel-area range.
	 */
	private DoubleRange areaRange;                             // area range

	private final TernaryBubbleLegend legend;

	// -------------------------------------------------------------------------

	public TernaryBubbleSeries(final TernaryGraph graph) {
		// Uses a fresh default property set.
		this(graph, new TernaryBubbleSeriesProperties());
	}

	public TernaryBubbleSeries(final TernaryGraph graph, TernaryBubbleSeriesProperties seriesProperties) {

		// The range managers belong to the graph; each series adds its own input domain so its
		// data counts toward the shared axis ranges.
		super(graph, seriesProperties);
		graphProperties = graph.getProperties();
		// create ranges for all used axis and add input domains
		this.xRangeManager = graph.getRangeManagerX();
		this.xInputDomainManager = xRangeManager.createNumericInputDomainManager();
		chain.addElementToDispose(xInputDomainManager);

		this.yRangeManager = graph.getRangeManagerY();
		this.yInputDomainManager = yRangeManager.createNumericInputDomainManager();
		chain.addElementToDispose(yInputDomainManager);

		this.zRangeManager = graph.getRangeManagerZ();
		this.zInputDomainManager = zRangeManager.createNumericInputDomainManager();
		chain.addElementToDispose(zInputDomainManager);

		// The legend keeps this series and reads its properties when it paints, so later property
		// changes show up in the legend.
		this.legend = new TernaryBubbleLegend(this);
	}

	@Override
	public ISeriesLegend getLegend() {
		return this.legend;
	}

	// -------------------------------------------------------------------------

	@Override
	public TernaryBubbleSeriesProperties getProperties() {
		// Both constructors hand a TernaryBubbleSeriesProperties to the superclass, and this cast
		// relies on that.
		return (TernaryBubbleSeriesProperties) super.getProperties();
	}

	@Override
	public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerX() {
		return this.xRangeManager;
	}

	@Override
	public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerY() {
		return this.yRangeManager;
	}

	@Override
	public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerZ() {
		return this.zRangeManager;
	}

	// -------------------------------------------------------------------------

	@Override
	protected void doRefresh(List<E> allElements) {

		// allocate required values and ranges
		final Object[] eValues = new Object[allElements.size()];
		final double[] xValues = new double[allElements.size()];
		final double[] yValues = new double[allElements.size()];
		final double[] aValues = new double[allElements.size()];
		final double[] iValues = new double[allElements.size()];
		final DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
		final DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
		final DoubleRange.Builder zRangeBuilder = new DoubleRange.Builder();
		final DoubleRange.Builder areaRangeBuilder = new DoubleRange.Builder();
		final DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();

		// copy series (invalid values are skipped)
		int n = 0;
		// First pass: filter each element, normalize its coordinates, and grow the x, y, z, area
		// and intensity ranges.
		for (final E e : allElements) {
			double x = graphProvider.getX(e);
			double y = graphProvider.getY(e);
			double z = graphProvider.getZ(e);

			// A point missing any coordinate is dropped entirely, while an invalid area or
			// intensity is kept and only left out of its range.
			if (Utils.isNotValid(x)) continue;
			if (Utils.isNotValid(y)) continue;
			if (Utils.isNotValid(z)) continue;
			// After the absolute values are taken, no product below can be negative, so the sign
			// test never drops a point in this mode.
			if (graphProperties.isAbsoluteMode()) {
				x = Math.abs(x);
				y = Math.abs(y);
				z = Math.abs(z);
			}
			// Drops a point when x*y and x*z are both non-zero and the coordinates do not share
			// one sign. For example, (1, 2, -1) gives x*y=2 and x*z=-1 and is skipped, while (-1,
			// -2, -3) is kept and normalizes to positive shares.
			if (x * y > 0 && x * z < 0 || x * y < 0 && x * z > 0 || x * y < 0 && x * z < 0) continue;

			final double a = graphProvider.getArea(e);
			final double i = graphProvider.getIntensity(e);

			eValues[n] = e;
			// A zero sum is replaced by 1 to avoid dividing by zero. (2, 3, 5) gives sum 10, x
			// 0.2, y 0.3 and z 0.5, while (0, 0, 0) gives x 0, y 0 and z 1.
			double sum = x + y + z == 0 ? 1 : x + y + z;
			double xVal = x/sum;
			xValues[n] = xVal;
			xRangeBuilder.process(xVal);
			double yVal = y/sum;
			yValues[n] = yVal;
			yRangeBuilder.process(yVal);
			// z is derived so that the three shares add up to 1; only its range is kept, not the
			// value itself.
			double zVal = 1-xVal-yVal;
			zRangeBuilder.process(zVal);
			aValues[n] = a;
			// An invalid area is still stored, so plot and the hit tests can fall back to the
			// smallest bubble size.
			if (!Utils.isNotValid(a)) areaRangeBuilder.process(a);
			iValues[n] = i;
			if (!Utils.isNotValid(i)) intensityRangeBuilder.process(i);
			n++;
		}

		// finish
		this.eValues = eValues;
		this.xValues = xValues;
		this.yValues = yValues;
		this.aValues = aValues;
		this.nValues = n;
		// Each axis domain always includes 0 and 1, so the whole triangle stays in view even when
		// the data spans a narrow band.
		xRangeBuilder.process(0);
		xRangeBuilder.process(1);
		yRangeBuilder.process(0);
		yRangeBuilder.process(1);
		zRangeBuilder.process(0);
		zRangeBuilder.process(1);
		// Handing the domains to the input domain managers lets the shared range managers
		// recompute the axis ranges.
		xInputDomainManager.setInputDomain(xRangeBuilder.build());
		yInputDomainManager.setInputDomain(yRangeBuilder.build());
		zInputDomainManager.setInputDomain(zRangeBuilder.build());
		areaRange = areaRangeBuilder.build();
		intensityRange = intensityRangeBuilder.build();

		// get the color for each element
		final RGBA[] colors = new RGBA[allElements.size()];

		// copy series (invalid values are skipped) - take care that mapping is done in the same order
		n = 0;
		// Second pass: it repeats the first pass's filters over the same element order, so index n
		// here names the same kept point as eValues[n] and iValues[n].
		for (final E e : allElements) {
			double x = graphProvider.getX(e);
			double y = graphProvider.getY(e);
			double z = graphProvider.getZ(e);

			if (Utils.isNotValid(x)) continue;
			if (Utils.isNotValid(y)) continue;
			if (Utils.isNotValid(z)) continue;
			if (graphProperties.isAbsoluteMode()) {
				x = Math.abs(x);
				y = Math.abs(y);
				z = Math.abs(z);
			}
			if (x * y > 0 && x * z < 0 || x * y < 0 && x * z > 0 || x * y < 0 && x * z < 0) continue;

			// The provider receives the raw intensity together with the finished range; an invalid
			// intensity is passed through unchanged.
			colors[n] = getColor(intensityRange, iValues[n]);
			n++;
		}

		this.rgbaValues = colors;
	}

	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {

		// Nothing to draw before the first refresh or when every element was filtered out.
		if (nValues <= 0) return;

		// Domains and converters come from the Range argument, while the hit tests read them from
		// the range managers.
		final DoubleRange xDom = range.xDom(), yDom = range.yDom();
		final ConverterCont xConv = range.xConv(), yConv = range.yConv();
		// aDom holds the data-unit area range from the field before the local areaRange below,
		// which holds pixel areas, shadows it.
		final DoubleRange aDom = areaRange;

		// --- paint values with color inside each point ---

		final TernaryBubbleSeriesProperties properties = getProperties();
		final BubbleShape bubbleShape = properties.getBubbleShape();

		// With the shape disabled, no bubbles are drawn at all.
		if (bubbleShape.isEnabled()) {
			// compute the range of all area values
			final DoubleRange areaRange = new DoubleRange(
				bubbleShape.computeArea(properties.getBubbleSizeMin()),
				bubbleShape.computeArea(properties.getBubbleSizeMax()));

			g.setLineWidth(properties.getBorderSize());
			g.setLineStyle(LineStyle.SOLID);
			// Unselected points are painted translucent gray, 20% opacity, for both border and
			// fill.
			g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2F));
			g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2F));

			// plot elements - area shape
			for (int i = 0; i < nValues; ++i) {
				// First layer: points that are neither highlighted nor selected, so the later
				// layers paint over them.
				final double xVal = xValues[i];
				final double yVal = yValues[i];
				final double areaVal = aValues[i];
				@SuppressWarnings("unchecked") final E eVal = (E) eValues[i];

				if (!xDom.isContained(xVal)) continue;
				if (!yDom.isContained(yVal)) continue;
				if (selectionProvider.isHighlighted(eVal)) continue;
				if (selectionProvider.isSelected(eVal)) continue;

				// Pixel x adds the shear for y to the plain x conversion, which turns the
				// rectangular axes into the triangle.
				final int xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
				final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
				// Points whose pixel lies outside the triangle are skipped even when they are
				// inside the domains.
				if (!TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) continue;
				// The data area is mapped linearly from aDom onto the pixel-area range; an invalid
				// area draws the minimum-size bubble.
				final double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(aDom, areaVal,
					areaRange) : areaRange.getStart();
				bubbleShape.draw(g, xPx, yPx, area);
			}

			// Second layer: selected, non-highlighted points are drawn with the border color and
			// their own fill, above the gray points.
			g.setForegroundColor(properties.getBorderColor());
			for (int i = 0; i < nValues; ++i) {
				final double xVal = xValues[i];
				final double yVal = yValues[i];
				final double areaVal = aValues[i];
				final RGBA colorVal = rgbaValues[i];
				@SuppressWarnings("unchecked") final E eVal = (E) eValues[i];

				if (!xDom.isContained(xVal)) continue;
				if (!yDom.isContained(yVal)) continue;
				if (selectionProvider.isHighlighted(eVal)) continue;
				if (!selectionProvider.isSelected(eVal)) continue;

				final int xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
				final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
				if (!TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) continue;
				final double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(aDom, areaVal,
					areaRange) : areaRange.getStart();
				g.setBackgroundColor(colorVal);
				bubbleShape.draw(g, xPx, yPx, area);
			}

			// plot highlighted elements - area and outline shape
			for (int i = 0; i < nValues; ++i) {
				// Third layer: highlighted points, selected or not, are drawn last so their halo
				// covers neighbouring bubbles.
				final double xVal = xValues[i];
				final double yVal = yValues[i];
				final double areaVal = aValues[i];
				final RGBA colorVal = rgbaValues[i];
				@SuppressWarnings("unchecked") final E eVal = (E) eValues[i];

				if (!xDom.isContained(xVal)) continue;
				if (!yDom.isContained(yVal)) continue;
				if (!selectionProvider.isHighlighted(eVal)) continue;

				final int xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
				final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
				if (!TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) continue;

				final double area = !Utils.isNotValid(areaVal) ? ConverterSimple.valueToValue(aDom, areaVal,
					areaRange) : areaRange.getStart();
				// The halo is 4 px wider than the bubble; a bubble with radius 6 gets a halo with
				// radius 10, drawn as a shape of that area.
				final int highlightRadius = (int) Math.round(bubbleShape.computeRadius(area)) + 4;
				// paint the highlight area first
				g.setForegroundColor(RGB.orange());
				g.setBackgroundColor(RGB.white());
				g.setLineWidth(3.0F);
				bubbleShape.draw(g, xPx, yPx, bubbleShape.computeArea(highlightRadius));

				// then paint the selection if selected
				if (selectionProvider.isSelected(eVal)) {
					// A selected highlighted point gets its data color; an unselected one stays
					// gray, matching the first layer.
					g.setForegroundColor(properties.getBorderColor());
					g.setBackgroundColor(colorVal);
				} else {
					g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2F));
					g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2F));
				}
				// The line width was changed to 3 for the halo, so it is reset before drawing the
				// bubble itself.
				g.setLineWidth(properties.getBorderSize());
				bubbleShape.draw(g, xPx, yPx, area);
			}
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns all values matching the given criteria.
	 * 
	 * @param hRange
	 *                Horizontal pixel range.
	 * @param vRange
	 *                Vertical pixel range.
	 * @param x
	 *                x coordinate in pixel.
	 * @param y
	 *                y coordinate in pixel.
	 * @param r
	 *                Radius around point [x,y].
	 */
	public Iterable<E> getElements(final IntRange hRange, final IntRange vRange, final int x, final int y, final int r) {

		// No hits before a refresh or when there are no kept points.
		if (nValues <= 0) return ImmutableSet.of();
		// Reads domains and converters from the range managers, as they stand when this is called.
		final DoubleRange xDom = xRangeManager.getDomain();
		final DoubleRange yDom = yRangeManager.getDomain();
		final DoubleRange aDom = areaRange;
		final ConverterCont xConv = xRangeManager.getConverter();
		final ConverterCont yConv = yRangeManager.getConverter();
		final BubbleShape bubbleShape = getProperties().getBubbleShape();

		if (!bubbleShape.isEnabled()) return Lists.newLinkedList();
		// The pixel-area range here comes from CIRCLE, while the radius below uses the configured
		// shape.
		final DoubleRange areaRange = new DoubleRange(BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMin()),
			BubbleShape.CIRCLE.computeArea(getProperties().getBubbleSizeMax()));

		// compute request coordinates
		final double realX = xConv.pixelToValue(xDom, x, hRange); // real x value
		final double realY = yConv.pixelToValue(yDom, y, vRange); // real y value
		// The search radius is squared, so it is compared with the squared distance further down.
		final double area = r * r;

		final List<E> elems = Lists.newLinkedList();

		// get elements within the requested area
		for (int i = 0; i < nValues; ++i) {
			// Only the triangle containment is checked here; points outside the axis domains are
			// not filtered out.
			final double xVal = xValues[i]; // x
			final double yVal = yValues[i];
			final double aVal = aValues[i];
			@SuppressWarnings("unchecked") E eVal = (E) eValues[i];


			final int xPx = (int) (xConv.valueToPixel(xDom, xVal, hRange) + TernaryUtils.shear(yConv, yDom, yVal, hRange));
			final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
			// check if point is contained in plot area
			if (!TernaryUtils.isPointContained(xPx, yPx, hRange, vRange)) continue;

			final double areaPx;
			if (!Utils.isNotValid(aVal)) areaPx = ConverterSimple.valueToValue(aDom, aVal, areaRange);
			else areaPx = areaRange.getStart();

			// This radius is subtracted in squared form from each axis offset, so a cursor inside
			// the bubble counts as zero distance on that axis.
			final double radiusPx = bubbleShape.computeRadius(areaPx);

			// compute point distance and check if we match the request
			final int dx2 = (int) Math.max(Math.pow(
				xConv.lengthToPixel(xDom, realX - xVal, hRange) - TernaryUtils.shear(yConv, yDom, yVal, hRange), 2) - Math.pow(radiusPx, 2),
				0);
			// The x offset removes the element's shear, because the cursor value realX was
			// converted without it. With bubble radius 5, offsets of 8 px and 6 px give 64-25=39
			// and 36-25=11; the sum 50 is below 100 for r=10, so this is a hit.
			final int dy2 = (int) Math.max(Math.pow(
				yConv.lengthToPixel(yDom, realY - yVal, vRange), 2) - Math.pow(radiusPx, 2),
				0);
			// --> eventually compute bubble form different as well
			final int dpx = dx2 + dy2;

			// Squared pixel distance is compared with r*r, so the hit radius is r.
			if (dpx < area) elems.add(eVal);
		}

		// Hits come back in data order as a mutable list.
		return elems;
	}

	// -------------------------------------------------------------------------

	@Override
	public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(final int x, final int y, final IntRange hRange,
		final IntRange vRange, final int radius) {

		// Tooltips are built only for selected elements under the cursor; unselected hits are
		// dropped.
		final List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();

		for (final E e : getElements(hRange, vRange, x, y, radius)) {
			if (!selectionProvider.isSelected(e)) continue; // ignore

			tooltips.add(new IChartTooltip.TooltipPoint<>(e, this));
		}

		return tooltips;
	}

	@Override
	public String getBasicTooltip(final E element) {
		return graphProvider.getTooltip(element);
	}

	@Override
	public String getAdvancedTooltip(final E element) {
		return graphProvider.getActivatedTooltip(element);
	}

	@Override
	public DoubleRange getRangeColor() {
		// null until the first doRefresh.
		return this.intensityRange;
	}

	@Override
	public RGBA getColor(DoubleRange range, double value) {
		// doRefresh also calls this to compute each point's fill color.
		return graphProvider.calculateColor(range, value);
	}

	@Override
	public Iterable<E> getElementsForPosition(final int x, final int y, final IntRange xRange, final IntRange yRange) {
		// Point picking uses a fixed 10 px search radius.
		return getElements(xRange, yRange, x, y, 10);
	}

	@Override
	public Iterable<E> getElementsForArea(final IntRange xs, final IntRange ys, final IntRange xRange,
		final IntRange yRange) {

		// Returns the elements whose bubble fits the pixel ranges xs and ys.
		if (nValues <= 0) return ImmutableSet.of();
		final DoubleRange xDom = xRangeManager.getDomain();
		final DoubleRange yDom = yRangeManager.getDomain();
		// This is the data-unit area range, used before the local pixel-area range shadows the
		// name.
		final DoubleRange aDom = this.areaRange;
		final ConverterCont xConv = xRangeManager.getConverter();
		final ConverterCont yConv = yRangeManager.getConverter();
		final BubbleShape bubbleShape = getProperties().getBubbleShape();

		if (!bubbleShape.isEnabled()) return Lists.newLinkedList();
		final DoubleRange areaRange = new DoubleRange(bubbleShape.computeArea(getProperties().getBubbleSizeMin()),
			bubbleShape.computeArea(getProperties().getBubbleSizeMax()));

		final List<E> eles = Lists.newLinkedList();

		for (int i = 0; i < nValues; ++i) {
			final double xVal = xValues[i];
			final double yVal = yValues[i];
			final double aVal = aValues[i];
			@SuppressWarnings("unchecked") E eVal = (E) eValues[i];

			final double areaPx;
			if (!Utils.isNotValid(aVal)) areaPx = ConverterSimple.valueToValue(aDom, aVal, areaRange);
			else areaPx = areaRange.getStart();

			// The bubble radius is rounded to whole pixels and handed to contained as a margin
			// around the centre.
			final int radiusPx = (int) Math.round(bubbleShape.computeRadius(areaPx));

			// check if point is contained in plot area
			final int xPx = (int) (xConv.valueToPixel(xDom, xVal, xRange) + TernaryUtils.shear(yConv, yDom, yVal, xRange));
			final int yPx = (int) yConv.valueToPixel(yDom, yVal, yRange);
			// Points outside the triangle are never returned, even when they fall inside xs and
			// ys.
			if (!TernaryUtils.isPointContained(xPx, yPx, xRange, yRange)) continue;

			// Both the horizontal and the vertical check must pass for an element to be taken.
			if (!xs.contained(xPx, radiusPx)) continue;
			if (!ys.contained(yPx, radiusPx)) continue;

			eles.add(eVal);
		}

		return eles;
	}

	@Override
	public final Point getAnnotationTarget(E element) {
		// Finds the first stored element equal to the argument.
		final int i = getElementIndex(element);
		if (i < 0) {
			// An unknown element is reported with a stack trace and gets the point (-1, -1)
			// instead of an exception.
			ErrorReport.reportWithStack("The given element is not part of this series");
			return new Point(-1, -1);
		}

		final double xVal = xValues[i];
		final double yVal = yValues[i];

		// convert the element position to canvas coordinates, sheared by Y as in plot
		return TernaryUtils.toCanvas(xVal, yVal, new TernaryPlotArea.TernaryRange(this), graph.getPlotArea());
	}

	@Override
	public final boolean isVisible(E element) {
		final int i = getElementIndex(element);
		// An element that is not stored in this series counts as invisible.
		if (i < 0) return false;

		final double xVal = xValues[i];
		final double yVal = yValues[i];

		// check the domains first
		final DoubleRange xDom = xRangeManager.getDomain();
		final DoubleRange yDom = yRangeManager.getDomain();
		// The point must lie within both domains before its pixel position is computed.
		final boolean xyVisible = xDom.isContained(xVal) && yDom.isContained(yVal);

		// Then the sheared canvas point must also lie inside the triangle of the plot area's
		// client area.
		if (xyVisible) return isVisible(getAnnotationTarget(element), graph.getPlotArea());
		else return false;
	}

	/**
	 * Discovers the index of the given element in the inner data object.
	 * 
	 * @param element
	 *                The element to be searched.
	 * @return Returns -1 if not found, else a non-negative integer denoting the index.
	 */
	private int getElementIndex(E element) {


		// Linear search using equals over the element array, so each call costs time proportional
		// to its length.
		return Arrays.asList(eValues).indexOf(element);
	}

	/**
	 * Checks whether the given pixel lies inside the ternary triangle of the client area of the given plot area.
	 */
	public static boolean isVisible(org.eclipse.draw2d.geometry.Point pixel, final IFigure plotArea) {
		// Works in the client-area coordinates of the given figure.
		final Rectangle clientArea = plotArea.getClientArea();
		return TernaryUtils.isPointContained(pixel, clientArea);
	}

}
