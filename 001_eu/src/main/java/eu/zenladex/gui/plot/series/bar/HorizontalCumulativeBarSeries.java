/*
 * Draws a horizontal bar series stacked with other series per category, and answers hit tests,
 * tooltip placement and visibility for its bars. A refresh hands the series to
 * CartesianSeriesUtils.notifyCumulateRequest. doCumulate takes per-category positive and negative
 * offsets, stores each bar's start (offsetValues) and end (cumulateValues), and sets the value
 * axis input domain. plot, getElements, getElementsForArea, getAnnotationTarget and isVisible all
 * read those two arrays, so doCumulate must have run on the current data before they are called.
 * doNormalize separately stores each value's share of a per-category upper bound.
 */
package eu.zenladex.gui.plot.series.bar;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianSeriesUtils;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager.ICartesianConverter;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;
import eu.zenladex.utils.range.Range;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;

public class HorizontalCumulativeBarSeries<I, E> extends HorizontalBarSeries<I, E>
		implements ICartesianSeries.ICategorySeries.Cumulative.Normalized<I, E, IBarGraphProvider<I, E>> {

	public HorizontalCumulativeBarSeries(final CartesianGraph graph) {
		this(graph, new BarSeriesProperties());
	}

	public HorizontalCumulativeBarSeries(final CartesianGraph graph, final BarSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
	}

	private final boolean normalized = false;
	/**
	 * Per bar, the value-axis position where the bar starts, which is the stack height already
	 * reached in its category on the side of the bar's sign.
	 */
	private double[] offsetValues;
	/**
	 * Per bar, the value-axis position where the bar ends, equal to its own value plus its offset.
	 */
	private double[] cumulateValues;
	/**
	 * Filled by doNormalize with one share per bar; this class does not read it back.
	 */
	private double[] normalizedValues;

	/**
	 * Package-private way to rerun the refresh, which again routes through the cumulation request.
	 */
	void forceRefresh() {
		doRefreshInner();
	}

	@Override
	protected void doRefreshInner() {

		// No values are computed here; the graph, this series and its class are passed on, and
		// stacking offsets arrive later through doCumulate.
		CartesianSeriesUtils.notifyCumulateRequest((CartesianGraph) graph, this, HorizontalCumulativeBarSeries.class);
	}

	@Override
	public void doCumulate(final Map<Double, Double> positiveOffset, final Map<Double, Double> negativeOffset) {

		final ICartesianConverter conv = (ICartesianConverter) categoryRangeManager.getConverter();

		double[] doubleValues = getPreCumulativeValues();

		// offset values computing
		offsetValues = new double[nValues];
		// Zero and positive values stack on positiveOffset and negative values on negativeOffset,
		// so stacks grow away from zero on both sides; each map must hold the bar's category
		// number, since a missing key unboxes null and throws NullPointerException.
		for (int i = 0; i < nValues; i++) {
			final Double cat = conv.getCategoryAsNumber(categoryValues[i]);
			if (doubleValues[i] >= 0) {
				offsetValues[i] = positiveOffset.get(cat);
			} else {
				offsetValues[i] = negativeOffset.get(cat);
			}
		}

		// Cumulate value (value sur graph) computing
		// -------------------------------------------
		cumulateValues = new double[nValues];
		for (int i = 0; i < nValues; i++) {
			// For example, a value of -2 with a negative offset of -5 ends at -7, so the bar spans
			// -7 to -5.
			cumulateValues[i] = doubleValues[i] + offsetValues[i];
		}

		// values input domain build
		// ---------------------
		final DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();

		int n = 0;
		for (final double value : cumulateValues) {
			valuesRangeBuilder.process(value);
			n++;
		}

		// Zero is added only when at least one value was processed, keeping the baseline where
		// stacks start inside the axis domain.
		if (n > 0) {
			valuesRangeBuilder.process(0);
		}

		valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());

	}

	@Override
	public void doNormalize(final Map<Double, Double> upperBound) {

		final ICartesianConverter conv = (ICartesianConverter) categoryRangeManager.getConverter();

		final double[] normalizedValues = new double[nValues];
		for (int i = 0; i < nValues; i++) {
			final Double category = conv.getCategoryAsNumber(categoryValues[i]);
			// Takes the absolute value over the category bound, so -3 with a bound of 12 gives
			// 0.25; a zero bound yields an infinite or NaN result, which the next line turns into
			// 0.
			final double normValue = Math.abs(numericValues[i]) / upperBound.get(category);
			normalizedValues[i] = Double.isFinite(normValue) ? normValue : 0;
		}
		this.normalizedValues = normalizedValues;
	}

	@Override
	public int getValuesCount() {
		return nValues;
	}

	@Override
	public Object[] getCategories() {
		return categoryValues;
	}

	@Override
	public double[] getPreCumulativeValues() {
		return numericValues;
	}

	@Override
	public double[] getPreNormalizedValues() {
		return numericValues;
	}

	@Override
	public ICartesianRangeManager<DoubleRange> getCategoryRangeManager() {
		return categoryRangeManager;
	}

	@Override
	public void plot(final IGraphics g, final IntRange xRange, final IntRange yRange,
			final PlotAreaFigure.Range range, final int offset) {

		// With no values there is nothing to draw, not even the zero line.
		if (nValues <= 0) {
			return;
		}

		final DoubleRange xDom = range.xDom();
		final ConverterCont xConv = range.xConv();

		final DoubleRange yDom = range.yDom();
		final ICartesianConverter yConv = (ICartesianConverter) range.yConv();

		final BarSeriesProperties properties = getProperties();

		final boolean drawBorder = properties.getMarkerBorderStyle().isEnabled();

		if (drawBorder) {
			g.setLineStyle(properties.getMarkerBorderStyle());
			g.setLineWidth(1);
		}

		// compute zeroStart point for bars
		// -----------------------
		final int zeroPx = (int) xConv.valueToPixel(xDom, 0, xRange);

		for (int i = 0; i < nValues; i++) {

			// Draw bar :
			// ---------------------------------
			final Object yCat = categoryValues[i];
			final double yVal = yConv.getCategoryAsNumber(yCat);

			final E e = (E) eValues[i];

			// Bars whose category lies outside the visible category domain are neither drawn nor
			// outlined.
			if (!yDom.isContained(yVal)) {
				continue;
			}

			if (drawBorder) {
				// Selected bars use the configured border and fill colors; the rest get a faint
				// light gray with alpha 0.2.
				g.setForegroundColor(selectionProvider.isSelected(e) ?
						properties.getMarkerBorderColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));
			}

			g.setBackgroundColor(selectionProvider.isSelected(e) ?
					properties.getMarkerFillColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));

			final int yPx = (int) yConv.valueToPixel(yDom, yVal, yRange);

			// Bar top is the category pixel plus the caller's offset and the configured padding;
			// the marker size gives the bar height.
			final int yPxStart = yPx + offset + properties.getPaddingSize();
			final int heightPx = properties.getMarkerSize();

			// compute bar height
			final double xVal = cumulateValues[i];
			final double xOffset = offsetValues[i];

			// Both ends are converted to pixels and the rectangle starts at the smaller one, so
			// bars left of their offset still get a positive width; ends at 120 px and 80 px give
			// x 80, width 40.
			final int xValPx = (int) xConv.valueToPixel(xDom, xVal, xRange);
			final int xStartPx = (int) xConv.valueToPixel(xDom, xOffset, xRange);
			final int widthPx = xValPx >= xStartPx ? xValPx - xStartPx : xStartPx - xValPx;

			g.fillRectangle(xValPx >= xStartPx ? xStartPx : xValPx, yPxStart, widthPx, heightPx);
			if (drawBorder) {
				g.drawRectangle(xValPx >= xStartPx ? xStartPx : xValPx, yPxStart, widthPx, heightPx);
			}

			if (selectionProvider.isHighlighted(e)) {
				g.setForegroundColor(RGB.orange());
				g.setLineWidth(3);
				// The highlight outline sits 3 px outside the bar on every side with a 3 px line,
				// after which the width goes back to 1.
				g.drawRectangle((xValPx >= xStartPx ? xStartPx : xValPx) - 3, yPxStart - 3, widthPx + 6, heightPx + 6);
				g.setLineWidth(1);
			}
		}

		// Draw Zero

		final int domStartPx = (int) yConv.valueToPixel(yDom, yDom.start, yRange);
		// After the bars, a black vertical line at value zero spans the whole category domain,
		// drawn with the y-axis width.
		final int domEndPx = (int) yConv.valueToPixel(yDom, yDom.end, yRange);

		g.setLineWidth(((CartesianGraph) graph).getProperties().getAxisY().getAxisWidth());
		g.setLineStyle(LineStyle.SOLID);
		g.setForegroundColor(RGB.black());
		g.drawLine(zeroPx, domStartPx, zeroPx, domEndPx);
	}

	@Override
	public Iterable<E> getElements(final IntRange hRange, final IntRange vRange,
			final int x, final int y, final int radius, final int offset) {

		if (nValues <= 0) {
			return ImmutableSet.of();
		}

		// Domains and converters come from the range managers, not from a plot range passed in.
		final DoubleRange xDom = numericRangeManager.getDomain();
		final DoubleRange yDom = categoryRangeManager.getDomain();

		final ConverterCont xConv = numericRangeManager.getConverter();
		final ICartesianConverter yConv = (ICartesianConverter) categoryRangeManager.getConverter();

		final List<E> elems = Lists.newLinkedList();

		for (int i = 0; i < nValues; i++) {

			final Object yCat = categoryValues[i];
			final double yVal = yConv.getCategoryAsNumber(yCat);

			if (!yDom.isContained(yVal)) {
				continue;
			}

			final BarSeriesProperties properties = getProperties();

			final E e = (E) eValues[i];

			final double realValue = numericValues[i];
			final double seenValue = cumulateValues[i];

			// seenValue minus realValue is the bar's offset, so the span covers the drawn bar:
			// seen 7 and real 3 give 4 to 7.
			final int aPx = (int) xConv.valueToPixel(xDom, Math.min(seenValue, seenValue - realValue), hRange);
			final int bPx = (int) xConv.valueToPixel(xDom, Math.max(seenValue, seenValue - realValue), hRange);

			final IntRange horizontalRange = new IntRange(aPx, bPx);

			// The pointer's x must fall within the bar's pixel span, with radius passed as the
			// allowance.
			if (!horizontalRange.contained(x, radius)) {
				continue;
			}

			final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
			// The pointer y is shifted back by the offset, padding and half the bar height so it
			// can be compared with the category pixel; with marker 10, padding 2 and offset 0, a
			// pointer at yPx + 7 gives yy = yPx and is accepted.
			final int yy = y - (offset + properties.getMarkerSize() / 2 + properties.getPaddingSize());

			// Accepts up to half the bar height plus the radius either side of the category pixel.
			final int tolerance = (properties.getMarkerSize() / 2 + radius);

			if (yPx - tolerance <= yy && yy <= yPx + tolerance) {
				elems.add(e);
			}
		}

		return elems;
	}

	@Override
	public Iterable<E> getElementsForArea(final IntRange hArea, final IntRange vArea,
			final IntRange hRange, final IntRange vRange, final int offset) {

		if (nValues <= 0) {
			return ImmutableSet.of();
		}

		final BarSeriesProperties properties = getProperties();
		// Half the bar height is the vertical allowance used for area selection.
		final int tolerance = properties.getMarkerSize() / 2;

		final DoubleRange xDom = numericRangeManager.getDomain();
		final DoubleRange yDom = categoryRangeManager.getDomain();

		final ConverterCont xConv = numericRangeManager.getConverter();
		final ICartesianConverter yConv = (ICartesianConverter) categoryRangeManager.getConverter();

		final List<E> elems = Lists.newLinkedList();

		for (int i = 0; i < nValues; i++) {

			final Object yCat = categoryValues[i];
			final double yVal = yConv.getCategoryAsNumber(yCat);

			if (!yDom.isContained(yVal)) {
				continue;
			}

			final E e = (E) eValues[i];

			final double realValue = numericValues[i];
			final double seenValue = cumulateValues[i];

			final int aPx = (int) xConv.valueToPixel(xDom, Math.max(seenValue, seenValue - realValue), hRange);
			final int bPx = (int) xConv.valueToPixel(xDom, Math.min(seenValue, seenValue - realValue), hRange);

			final IntRange range = new IntRange(aPx, bPx);

			// Only bars whose pixel span overlaps the selected horizontal area stay candidates.
			if (!range.intersects((Range) hArea)) {
				continue;
			}

			final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

			// The test uses the bar's top edge, allowing half the bar height either
			// way.
			if (vArea.contained(yPx + offset + properties.getPaddingSize(), tolerance)) {
				elems.add(e);
			}
		}

		return elems;
	}

	@Override
	protected Point getAnnotationTarget(final E elem, final int elemIndex, final int offset,
			final IntRange xPixelRange, final IntRange yPixelRange) {

		// X position
		// ---------------
		final ICartesianRangeManager<DoubleRange> rangeManagerX = getRangeManagerX();
		final DoubleRange xDom = rangeManagerX.getDomain();
		final ConverterCont xConv = rangeManagerX.getConverter();

		// center the tooltip in the bar -> take offset and value into account
		double xVal = cumulateValues[elemIndex];
		final double xOffset = offsetValues[elemIndex];

		final double minX = Math.min(xOffset, xVal);
		final double maxX = Math.max(xOffset, xVal);

		// Places the tooltip at the middle of the bar's value span; an offset of 4 and end of 7
		// give 5.5.
		xVal = minX + (maxX - minX) / 2;

		// Clamping to the domain keeps the tooltip on the axis when the bar is only partly
		// visible.
		xVal = Math.max(xVal, xDom.getMin());
		xVal = Math.min(xVal, xDom.getMax());

		final int xPx = (int) xConv.valueToPixel(xDom, xVal, xPixelRange);

		// Y Position
		// ---------------

		final ICartesianRangeManager<DoubleRange> rangeManagerY = getRangeManagerY();
		final DoubleRange yDom = rangeManagerY.getDomain();
		final ICartesianConverter yConv = (ICartesianConverter) rangeManagerY.getConverter();

		final Object yCat = categoryValues[elemIndex];
		final double yVal = yConv.getCategoryAsNumber(yCat);
		int yPx = (int) yConv.valueToPixel(yDom, yVal, yPixelRange);

		final int yPxStart = yPx + offset + getProperties().getPaddingSize();
		// Moves from the bar top to its vertical center.
		yPx = yPxStart + getProperties().getMarkerSize() / 2;

		return new Point(xPx, yPx);
	}

	@Override
	protected boolean isVisible(final E elem, final int elemIndex, final int offset,
			final IntRange xPixelRange, final IntRange yPixelRange) {

		// X position visible ?

		final ICartesianRangeManager<DoubleRange> rangeManagerX = getRangeManagerX();
		final DoubleRange xDom = rangeManagerX.getDomain();

		final double xVal = cumulateValues[elemIndex];
		final double xOffset = offsetValues[elemIndex];

		// The bar's span on the value axis, ordered low to high whatever the bar's sign.
		final DoubleRange xRange = new DoubleRange(Math.min(xOffset, xVal), Math.max(xOffset, xVal));

		// Y Position visible ?

		final ICartesianRangeManager<DoubleRange> rangeManagerY = getRangeManagerY();
		final DoubleRange yDom = rangeManagerY.getDomain();
		final ICartesianConverter yConv = (ICartesianConverter) rangeManagerY.getConverter();

		final Object yCat = categoryValues[elemIndex];
		final double yVal = yConv.getCategoryAsNumber(yCat);

		// Visible needs the category inside the category domain and the bar span overlapping the
		// value domain.
		final boolean xyVisible = yDom.isContained(yVal) && xDom.intersects((Range) xRange);

		if (xyVisible) {
			// Also requires the tooltip point's y to fall inside the vertical pixel range.
			return yPixelRange.isContained(getAnnotationTarget(elem, elemIndex, offset, xPixelRange, yPixelRange).y);
		} else {
			return false;
		}
	}
}
