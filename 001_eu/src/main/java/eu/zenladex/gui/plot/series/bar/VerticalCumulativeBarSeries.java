/*
 * Draws stacked vertical bars in which each bar starts at an offset handed in per category and
 * sign, rather than at zero. doRefreshInner turns a refresh into a cumulate request to
 * CartesianSeriesUtils. doCumulate then takes maps from category number to offset, fills
 * offsetValues and cumulateValues, and resets the numeric input domain from the stacked tops.
 * Plotting, hit testing and annotations read those two arrays, so doCumulate must have run for the
 * current nValues before any of them. doNormalize stores each value's magnitude as a fraction of a
 * per-category bound in normalizedValues.
 */
package eu.zenladex.gui.plot.series.bar;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianSeriesUtils;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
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

public class VerticalCumulativeBarSeries<I, E> extends VerticalBarSeries<I, E>
	implements ICartesianSeries.ICategorySeries.Cumulative.Normalized<I, E, IBarGraphProvider<I, E>> {

	public VerticalCumulativeBarSeries(CartesianGraph graph) {
		this(graph, new BarSeriesProperties());
	}
	public VerticalCumulativeBarSeries(CartesianGraph graph, BarSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
	}

	private final boolean normalized = false;
	/**
	 * offsetValues holds each bar's base and cumulateValues its top (value plus base).
	 * normalizedValues holds |value| divided by the category bound. All three are null until
	 * doCumulate or doNormalize first runs.
	 */
	private double[] offsetValues, cumulateValues, normalizedValues;

	// --- forceRefresh
	void forceRefresh() {
		// Lets code in this package rerun the graph-wide cumulate request without waiting for a
		// data refresh.
		doRefreshInner();
	}
	// --- doRefreshInner
	@Override protected void doRefreshInner() {
		// Instead of recomputing locally, a refresh becomes a cumulate request for the whole
		// graph, tagged with this class.
		CartesianSeriesUtils.notifyCumulateRequest((CartesianGraph)graph, this, VerticalCumulativeBarSeries.class);
	}

	// --- doCumulate
	@Override
	public void doCumulate (Map<Double, Double> positiveOffset, Map<Double, Double> negativeOffset) {
		@SuppressWarnings ("unchecked")
		ICartesianRangeManager.ICartesianConverter conv = (ICartesianRangeManager.ICartesianConverter)categoryRangeManager.getConverter();

		// TODO Use yRangeManager's valuesInputDomainManager for double values. For non-double values,
		// keep the code below and ownly modify the lines involving yDom :
		// assert yDom == newYDom consistenly.
		double[] doubleValues = getPreCumulativeValues();

		// Both arrays are reallocated on every call, so their length always matches the current
		// nValues.
		offsetValues = new double[nValues];
		cumulateValues = new double[nValues];
		for(int i = 0; i < nValues; i++) {
			// The category number is boxed to a Double to look up the offset maps.
			Double cat = conv.getCategoryAsNumber(categoryValues[i]);

			// TODO Avoid autoboxing
			if(doubleValues[i] >= 0d) {
				offsetValues[i] = positiveOffset.get(cat);
			} else {
				offsetValues[i] = negativeOffset.get(cat);
			}
			cumulateValues[i] = doubleValues[i] + offsetValues[i];
		}
		// Update domains
		DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();
		// The domain is built from the stacked tops, not the raw values. Tops of 3, 8 and -2 give
		// [-2, 8].
		int n = 0;
		for(double value: cumulateValues) {
			valuesRangeBuilder.process(value);
			n++;
		}
		// Zero is added only when at least one value exists. For example, tops 3 and 8 give [0,
		// 8], so the zero axis line stays inside the domain.
		if(n > 0) {
			// Ensure zero is part of the domain => axis rendering
			valuesRangeBuilder.process(0d);
		}
		valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());
	}

	// --- doNormalize
	@Override
	public void doNormalize (Map<Double, Double> upperBound) {
		@SuppressWarnings ("unchecked")
		ICartesianRangeManager.ICartesianConverter conv = (ICartesianRangeManager.ICartesianConverter)categoryRangeManager.getConverter();
		double[] normalizedValues = new double[nValues];
		for(int i = 0; i < nValues; i++) {
			Double category = conv.getCategoryAsNumber(categoryValues[i]);
			// The magnitude is divided by the category's bound, so -4 with a bound of 10 gives
			// 0.4. A bound of zero makes the result infinite or NaN, and it is then stored as 0.
			double normValue = Math.abs(numericValues[i]) / upperBound.get(category);
			normalizedValues[i] = Double.isFinite(normValue)? normValue : 0d;
		}

		// The array is filled locally and assigned only when complete, so the field is replaced in
		// one step.
		this.normalizedValues = normalizedValues;

		// TODO If a non-double datacollection is used, we still need to update valuesInputDomainManager
	}

	// --- Cumulative provider implementation
	@Override
	public int getValuesCount () {
		return nValues;
	}
	@Override
	public Object[] getCategories () {
		return categoryValues;
	}

	@Override
	public double[] getPreCumulativeValues () {
		// Returns the raw value array itself, which is what doCumulate stacks.
		return numericValues;
	}

	@Override
	public double[] getPreNormalizedValues () {
		// Normalization also starts from the raw values, not the stacked tops.
		return numericValues;
	}
	@Override
	public ICartesianRangeManager<DoubleRange> getCategoryRangeManager () {
		return categoryRangeManager;
	}

	// --- Plot
	@SuppressWarnings ("unchecked")
	@Override
	public void plot(IGraphics g, IntRange xRange, IntRange yRange, PlotAreaFigure.Range range, int offset) {
		if(nValues <= 0) return;

		DoubleRange xDom = range.xDom();
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)range.xConv();
		DoubleRange yDom = range.yDom();
		ConverterCont yConv = range.yConv();

		BarSeriesProperties properties = getProperties();
		boolean drawBorder = properties.getMarkerBorderStyle().isEnabled();
		if(drawBorder) {
			g.setLineStyle(properties.getMarkerBorderStyle());
			g.setLineWidth(1f);
		}

		int zeroPx = (int)yConv.valueToPixel(yDom, 0d, yRange);
		for(int i = 0; i<nValues; i++) {
			Object xCat = categoryValues[i];
			double xVal = xConv.getCategoryAsNumber(xCat);
			E e = (E)eValues[i];

			if(xDom.isContained(xVal)) {
				if(drawBorder) {
					g.setForegroundColor(selectionProvider.isSelected(e)? properties.getMarkerBorderColor() :
						RGBA.fromRGB(RGB.lightGray(), .2f));
				}
				g.setBackgroundColor(selectionProvider.isSelected(e)? properties.getMarkerFillColor() :
					RGBA.fromRGB(RGB.lightGray(), .2f));

				int xPx = (int)xConv.valueToPixel(xDom, xVal, xRange);
				int xPxStart = xPx + offset + properties.getPaddingSize();
				int widthPx = properties.getMarkerSize();

				// The bar runs from its offset to its stacked top. For example, if offset 5 maps
				// to pixel 300 and top 9 to pixel 220, the height is 80 and the rectangle starts
				// at 220, the smaller pixel.
				double yVal = cumulateValues[i];
				double yOffset = offsetValues[i];
				int yValPx = (int)yConv.valueToPixel(yDom, yVal, yRange);
				int yStartPx = (int)yConv.valueToPixel(yDom, yOffset, yRange);
				int heightPx = yValPx >= yStartPx? yValPx - yStartPx : yStartPx - yValPx;
				g.fillRectangle(xPxStart, yValPx >= yStartPx? yStartPx : yValPx, widthPx, heightPx);
				if(drawBorder) {
					g.drawRectangle(xPxStart, yValPx >= yStartPx? yStartPx : yValPx, widthPx, heightPx);
				}

				// FIXME Use a dedicated frame model for highlighted series
				if(selectionProvider.isHighlighted(e)) {
					// The highlight frame reaches 3 pixels beyond the segment on every side. The
					// line width is set back to 1 for the next bar's border.
					g.setForegroundColor(RGB.orange());
					g.setLineWidth(3f);
					g.drawRectangle(xPxStart - 3, (yValPx >= yStartPx? yStartPx : yValPx) - 3, widthPx + 6, heightPx + 6);
					g.setLineWidth(1f);
				}
			}
		}

		// Draw the zero axis
		int domStartPx = (int)xConv.valueToPixel(xDom, xDom.start, xRange);
		// The zero axis is drawn over the visible x domain as in the parent, after all stacked
		// segments.
		int domEndPx = (int)xConv.valueToPixel(xDom, xDom.end, xRange);
		g.setLineWidth(((CartesianGraph)graph).getProperties().getAxisX().getAxisWidth());
		g.setLineStyle(LineStyle.SOLID);
		g.setForegroundColor(RGB.black());
		g.drawLine(domStartPx, zeroPx, domEndPx, zeroPx);
	}

	// --- Brush Interactions
	@SuppressWarnings ("unchecked")
	@Override public Iterable<E> getElements (IntRange hRange, IntRange vRange,
		int x, int y, int radius, int offset) {
		if(nValues <= 0) return ImmutableSet.of();

		DoubleRange xDom = categoryRangeManager.getDomain();
		DoubleRange yDom = numericRangeManager.getDomain();
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)categoryRangeManager.getConverter();
		ConverterCont yConv = numericRangeManager.getConverter();
		List<E> elems = Lists.newLinkedList();

		for(int i = 0; i<nValues; i++) {
			Object xCat = categoryValues[i];
			double xVal = xConv.getCategoryAsNumber(xCat);
			if(xDom.isContained(xVal)) {
				BarSeriesProperties properties = getProperties();
				E e = (E)eValues[i];
				double realValue = numericValues[i];
				double seenValue = cumulateValues[i];
				// seenValue minus realValue is the offset, so the hit range covers only this
				// series' own stacked segment. A real value of 4 stacked to 10 covers 6 to 10.
				int aPx = (int)yConv.valueToPixel(yDom, Math.max(seenValue, seenValue - realValue), vRange);
				int bPx = (int)yConv.valueToPixel(yDom, Math.min(seenValue, seenValue - realValue), vRange);
				IntRange verticalRange = new IntRange(aPx, bPx);
				if(verticalRange.contained(y, radius)) {
					int xPx = (int)xConv.valueToPixel(xDom, xVal, hRange);
					// This is the same centring as the parent: with the offset, padding and half a
					// marker taken off, the bar's centre lines up with the category pixel.
					int xx = x - (offset + properties.getMarkerSize() / 2 + properties.getPaddingSize());
					int tolerance = properties.getMarkerSize() / 2 + radius;
					if(xPx - tolerance <= xx && xx <= xPx + tolerance) {
						elems.add(e);
					}
				}
			}
		}

		return elems;
	}
	// --- getElementsForArea
	@SuppressWarnings ("unchecked")
	@Override public Iterable<E> getElementsForArea (
		IntRange hArea, IntRange vArea,
		IntRange hRange, IntRange vRange,
		int offset) {
		if(nValues <= 0) return ImmutableSet.of();
		BarSeriesProperties properties = getProperties();
		int tolerance = properties.getMarkerSize() / 2;

		DoubleRange xDom = categoryRangeManager.getDomain();
		DoubleRange yDom = numericRangeManager.getDomain();
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)categoryRangeManager.getConverter();
		ConverterCont yConv = numericRangeManager.getConverter();
		List<E> elems = Lists.newLinkedList();

		for(int i = 0; i<nValues; i++) {
			Object xCat = categoryValues[i];
			double xVal = xConv.getCategoryAsNumber(xCat);

			if(xDom.isContained(xVal)) {
				double realValue = numericValues[i];
				double seenValue = cumulateValues[i];
				E e = (E)eValues[i];
				// In area selection, the stacked segment, not zero-to-value, must overlap the area
				// vertically.
				int aPx = (int)yConv.valueToPixel(yDom, Math.max(seenValue, seenValue - realValue), vRange);
				int bPx = (int)yConv.valueToPixel(yDom, Math.min(seenValue, seenValue - realValue), vRange);
				IntRange range = new IntRange(aPx, bPx);
				if(range.intersects((Range)vArea)) {
					int xPx = (int)xConv.valueToPixel(xDom, xVal, hRange);
					if(hArea.contained(xPx + offset + properties.getPaddingSize(), tolerance)) {
						elems.add(e);
					}
				}
			}
		}

		return elems;
	}

	// --- Annotations
	@SuppressWarnings ("boxing")
	@Override
	protected Point getAnnotationTarget (E elem, int elemIndex, int offset, IntRange xPixelRange, IntRange yPixelRange) {
		// X
		ICartesianRangeManager<DoubleRange> rangeManagerX = getRangeManagerX();
		DoubleRange xDom = rangeManagerX.getDomain();
		@SuppressWarnings ("unchecked")
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)rangeManagerX.getConverter();
		Object xCat = categoryValues[elemIndex];
		double xVal = xConv.getCategoryAsNumber(xCat);
		int xPx = (int)xConv.valueToPixel(xDom, xVal, xPixelRange);
		int xPxStart = xPx + offset + getProperties().getPaddingSize();
		xPx = xPxStart + getProperties().getMarkerSize() / 2;

		// Y
		ICartesianRangeManager<DoubleRange> rangeManagerY = getRangeManagerY();

		DoubleRange yDom = rangeManagerY.getDomain();
		ConverterCont yConv = rangeManagerY.getConverter();

		double yVal = cumulateValues[elemIndex];
		double yOffset = offsetValues[elemIndex];
		double minY = Math.min(yOffset, yVal);
		double maxY = Math.max(yOffset, yVal);
		// The anchor sits halfway between the offset and the stacked top, so with offset 6 and top
		// 10 it lands at 8. It is then clamped into the y domain.
		yVal = minY + (maxY - minY) / 2d;
		yVal = Math.max(yVal, yDom.getMin());
		yVal = Math.min(yVal, yDom.getMax());
		int yPx = (int)yConv.valueToPixel(yDom, yVal, yPixelRange);

		return new Point(xPx, yPx);
	}

	@SuppressWarnings ("boxing")
	@Override
	protected boolean isVisible (E elem, int elemIndex, int offset, IntRange xPixelRange, IntRange yPixelRange) {
		ICartesianRangeManager<DoubleRange> rangeManagerX = getRangeManagerX();
		DoubleRange xDom = rangeManagerX.getDomain();
		@SuppressWarnings ("unchecked")
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)rangeManagerX.getConverter();
		Object xCat = categoryValues[elemIndex];
		double xVal = xConv.getCategoryAsNumber(xCat);

		ICartesianRangeManager<DoubleRange> rangeManagerY = getRangeManagerY();
		DoubleRange yDom = rangeManagerY.getDomain();
		double yVal = cumulateValues[elemIndex];
		double yOffset = offsetValues[elemIndex];
		// Visibility checks the stacked segment from offset to top against the y domain, not the
		// raw value range.
		DoubleRange yRange = new DoubleRange(Math.min(yOffset, yVal), Math.max(yOffset, yVal));

		boolean xyVisible = xDom.isContained(xVal) && yDom.intersects((Range)yRange);

		if(xyVisible) {
			// Additionally check that pixel target is drawn inside the figure
			return xPixelRange.isContained(getAnnotationTarget(elem, elemIndex, offset, xPixelRange, yPixelRange).x);
		}
		// Not visible in terms of data values
		else {
			return false;
		}
	}
}
