/*
 * Draws a category series as vertical bars that stand on the zero line of the numeric axis, and
 * maps mouse positions, brushed areas and annotation anchors back onto the same bar geometry. Each
 * category is turned into a number by the x converter and then into a pixel. The caller's offset
 * plus the padding is added to get the bar's left edge, and the marker size is the bar's width.
 * The parallel arrays categoryValues, numericValues and eValues, read up to nValues, feed
 * plotting, hit testing and annotations alike, so all three place a bar the same way.
 */
package eu.zenladex.gui.plot.series.bar;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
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

import org.eclipse.draw2d.geometry.Point;

public class VerticalBarSeries<I, E> extends ABarSeries<I, E, IBarGraphProvider<I, E>>
	implements ICartesianSeries.ICategorySeries.Vertical<I, E, IBarGraphProvider<I, E>> {
	// --- Constructor
	public VerticalBarSeries(CartesianGraph graph) {
		this(graph, new BarSeriesProperties());
	}
	public VerticalBarSeries(CartesianGraph graph, BarSeriesProperties seriesProperties) {
		// The graph's x range manager becomes the category manager and its y manager the numeric
		// one. getRangeManagerX and getRangeManagerY return them in that order, so categories run
		// along the horizontal axis.
		super(graph, seriesProperties, graph.getRangeManagerX(), graph.getRangeManagerY());
	}

	// --- getRangeManagerX
	@Override
	public final ICartesianRangeManager<DoubleRange> getRangeManagerX () {
		return categoryRangeManager;
	}
	// --- getRangeManagerY
	@Override
	public final ICartesianRangeManager<DoubleRange> getRangeManagerY () {
		return numericRangeManager;
	}

	// --- Plot
	@SuppressWarnings ("unchecked")
	@Override
	public void plot(IGraphics g, IntRange xRange, IntRange yRange, PlotAreaFigure.Range range, int offset) {
		// An empty series draws nothing, not even the zero axis line drawn at the end of this
		// method.
		if(nValues <= 0) return;

		DoubleRange xDom = range.xDom();
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)range.xConv();
		DoubleRange yDom = range.yDom();
		ConverterCont yConv = range.yConv();

		BarSeriesProperties properties = getProperties();
		// Border style and width are set once before the loop. Only the colours change from bar to
		// bar.
		boolean drawBorder = properties.getMarkerBorderStyle().isEnabled();
		if(drawBorder) {
			g.setLineStyle(properties.getMarkerBorderStyle());
			g.setLineWidth(1f);
		}

		// Computed once: every bar's base and the final axis line share this pixel.
		int zeroPx = (int)yConv.valueToPixel(yDom, 0d, yRange);
		for(int i = 0; i<nValues; i++) {
			Object xCat = categoryValues[i];
			double xVal = xConv.getCategoryAsNumber(xCat);
			double yVal = numericValues[i];
			E e = (E)eValues[i];

			// Only categories inside the visible x domain are drawn. A bar whose value lies
			// outside the y domain is still drawn and left to the converter's pixel result.
			if(xDom.isContained(xVal)) {
				if(drawBorder) {
					g.setForegroundColor(selectionProvider.isSelected(e)? properties.getMarkerBorderColor() :
						RGBA.fromRGB(RGB.lightGray(), .2f));
				}
				// Selected elements use the configured fill colour. All others get light gray at
				// 0.2 alpha.
				g.setBackgroundColor(selectionProvider.isSelected(e)? properties.getMarkerFillColor() :
					RGBA.fromRGB(RGB.lightGray(), .2f));

				int xPx = (int)xConv.valueToPixel(xDom, xVal, xRange);
				int xPxStart = xPx + offset + properties.getPaddingSize();
				int widthPx = properties.getMarkerSize();

				int yPx = (int)yConv.valueToPixel(yDom, yVal, yRange);
				// A positive value must map above zeroPx for a positive height. For example, with
				// zeroPx 200, a value at pixel 150 gives height 50 with its top at 150. A negative
				// value at pixel 260 gives height 60 with its top at zeroPx 200.
				int heightPx = yVal >= 0? zeroPx - yPx : yPx - zeroPx;
				int yBasePx = yVal >= 0? yPx : zeroPx;
				g.fillRectangle(xPxStart, yBasePx, widthPx, heightPx);
				if(drawBorder) {
					g.drawRectangle(xPxStart, yBasePx, widthPx, heightPx);
				}

				// FIXME Use a dedicated frame model for highlighted series
				if(selectionProvider.isHighlighted(e)) {
					// A highlighted bar gets an orange 3-pixel frame that reaches 3 pixels beyond
					// the bar on every side. The border style and width are reset afterwards so
					// the next bar's border is drawn as configured.
					g.setForegroundColor(RGB.orange());
					g.setLineStyle(LineStyle.SOLID);
					g.setLineWidth(3f);
					g.drawRectangle(xPxStart - 3, yBasePx - 3, widthPx + 6, heightPx + 6);
					g.setLineStyle(properties.getMarkerBorderStyle());
					g.setLineWidth(1f);
				}
			}
		}

		// Draw the zero axis
		int domStartPx = (int)xConv.valueToPixel(xDom, xDom.start, xRange);
		// The axis line spans the visible x domain at the zero pixel. It is drawn after the bars
		// so it lies on top of them, with the x axis width from the graph properties.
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
		// An empty series hits nothing and returns an immutable empty set.
		if(nValues <= 0) return ImmutableSet.of();

		// Hit testing reads the range managers' current domain and converter, not a plot range
		// passed in by the caller.
		DoubleRange xDom = categoryRangeManager.getDomain();
		DoubleRange yDom = numericRangeManager.getDomain();
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)categoryRangeManager.getConverter();
		ConverterCont yConv = numericRangeManager.getConverter();
		List<E> elems = Lists.newLinkedList();

		for(int i = 0; i<nValues; i++) {
			Object xCat = categoryValues[i];
			double xVal = xConv.getCategoryAsNumber(xCat);

			if(xDom.isContained(xVal)) {
				double yVal = numericValues[i];
				E e = (E)eValues[i];

				// The bar's vertical extent runs from zero to the value, whatever its sign. Taking
				// max and min keeps the pair ordered for both positive and negative bars before
				// testing y with the radius.
				int aPx = (int)yConv.valueToPixel(yDom, Math.max(0d, yVal), vRange);
				int bPx = (int)yConv.valueToPixel(yDom, Math.min(0d, yVal), vRange);
				IntRange verticalRange = new IntRange(aPx, bPx);
				if(verticalRange.contained(y, radius)) {
					int xPx = (int)xConv.valueToPixel(xDom, xVal, hRange);
					// The offset, the padding and half a marker are taken off x, so the bar's
					// centre lines up with xPx. For example, with offset 10, marker 8, padding 2
					// and xPx 100, the bar spans 112 to 120. A click at 116 gives xx 100, and the
					// tolerance is 4 plus the radius.
					int xx = x - (offset + getProperties().getMarkerSize() / 2 + getProperties().getPaddingSize());
					int tolerance = getProperties().getMarkerSize() / 2 + radius;
					if(xPx - tolerance <= xx && xx <= xPx + tolerance) {
						elems.add(e);
					}
				}
			}
		}

		return elems;
	}
	// --- getElementsForPosition
	@Override public final Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange, int offset) {
		// A point lookup uses the marker size as the pick radius.
		return getElements(hRange, vRange, x, y, getProperties().getMarkerSize(), offset);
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
				double yVal = numericValues[i];
				E e = (E)eValues[i];
				int aPx = (int)yConv.valueToPixel(yDom, Math.max(0d, yVal), vRange);
				int bPx = (int)yConv.valueToPixel(yDom, Math.min(0d, yVal), vRange);
				IntRange range = new IntRange(aPx, bPx);
				// Vertically, a bar is picked when its extent from zero to the value overlaps the
				// area at all.
				if(range.intersects((Range)vArea)) {
					int xPx = (int)xConv.valueToPixel(xDom, xVal, hRange);
					// An area picks a bar when its padded category pixel, plus the offset, lies
					// within half a marker of the area.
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
		// The anchor x is the horizontal centre of the drawn bar, not the category pixel.
		xPx = xPxStart + getProperties().getMarkerSize() / 2;

		// Y
		ICartesianRangeManager<DoubleRange> rangeManagerY = getRangeManagerY();

		DoubleRange yDom = rangeManagerY.getDomain();
		ConverterCont yConv = rangeManagerY.getConverter();

		double yVal = numericValues[elemIndex];
		double minY = Math.min(0d, yVal);
		double maxY = Math.max(0d, yVal);
		// The anchor sits halfway between zero and the value. A value of -6 gives -3.
		yVal = minY + (maxY - minY) / 2d;

		// The midpoint is clamped into the y domain so that a bar cut off by the domain still gets
		// an anchor on screen. With domain [0, 10] and a value of 30, the midpoint 15 becomes 10.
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
		double yVal = numericValues[elemIndex];
		// The bar's data extent runs from zero to the value. It counts as visible if any part of
		// it overlaps the y domain.
		DoubleRange yRange = new DoubleRange(Math.min(0, yVal), Math.max(0, yVal));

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
