/*
 * Abstract base for a series that plots elements as numeric x/y points, joined by an optional line
 * and marked by selection and highlight state. doRefresh reads the input's elements through the
 * content provider and asks the graph provider for each element's x and y. It keeps only valid
 * pairs in three parallel arrays and passes the span of the kept values to the x and y input
 * domain managers. plot, the hit tests and the tooltip methods then read those arrays up to
 * nValues and convert values to pixels through the range converters. Until doRefresh has run,
 * nValues is 0, so plot draws nothing and the hit tests return empty results.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericPlottableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericSelectableSeries;
import eu.zenladex.gui.plot.cartesian.numeric.INumericToolTipSeries;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public abstract class AXYSeries<I, E, G extends IXYGraphProvider<I, E>> extends
		ASeriesViewerFigure<I, E, G> implements ICartesianSeries,
		INumericPlottableSeries, INumericToolTipSeries,
		INumericSelectableSeries<E> {

	/**
	 * Elements matching xValues and yValues index by index; only the first nValues slots are
	 * filled, and slots of skipped elements stay null at the tail.
	 */
	private Object[] eValues; // copy

	/**
	 * Sized to every element, so the length can exceed nValues; entries from nValues on are unused
	 * zeros.
	 */
	protected double[] xValues; // numeric series

	protected double[] yValues; // numeric series

	/**
	 * Count of leading entries that hold kept points; every loop over the arrays in this class
	 * stops here, not at the array length.
	 */
	protected int nValues = 0;

	private final InputDomainManager<DoubleRange> xInputDomainManager;
	private final InputDomainManager<DoubleRange> yInputDomainManager;

	/**
	 * Supply the domain and converter for the hit tests; unlike the input domain managers, the
	 * constructor does not add them to the dispose chain.
	 */
	private final RangeManager<DoubleRange, ?, ConverterCont> xRangeManager;
	private final RangeManager<DoubleRange, ?, ConverterCont> yRangeManager;

	protected AXYSeries(final AGraphWithSeriesFigure<?> graph,
			final AXYSeriesProperties seriesProperties,
			final RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
			final RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager
	) {
		// XYGraph passes the same graph-wide pair of range managers to every series, so each
		// series creates only its own input domain managers from them.
		super(graph, seriesProperties);

		// X input domain manager, disposed with the series
		this.xRangeManager = xRangeManager;
		this.xInputDomainManager = xRangeManager.createInputDomainManager();
		chain.addElementToDispose(this.xInputDomainManager);

		// Y input domain manager, disposed with the series
		this.yRangeManager = yRangeManager;
		this.yInputDomainManager = yRangeManager.createInputDomainManager();
		chain.addElementToDispose(this.yInputDomainManager);

	}

	@Override
	public AXYSeriesProperties getProperties() {
		// The constructor accepts only AXYSeriesProperties and hands that object to the
		// superclass, which this cast relies on.
		return (AXYSeriesProperties) super.getProperties();
	}

	@Override
	public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerX() {
		return this.xRangeManager;
	}

	@Override
	public RangeManager<DoubleRange, ?, ConverterCont> getRangeManagerY() {
		return this.yRangeManager;
	}

	@Override
	protected void doRefresh() {
		// Snapshot the elements first, so the arrays can be sized before the loop.
		ImmutableList<E> allElements = ImmutableList.copyOf(this.contentProvider
				.getElements(this.input));

		// Example: five elements where the third has an invalid y give n = 4, with slots 0 to 3
		// filled and slot 4 unused.
		Object[] eValues = new Object[allElements.size()];
		double[] xValues = new double[allElements.size()];
		double[] yValues = new double[allElements.size()];

		DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
		DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
		int n = 0;
		for (E e : allElements) {
			final double x = this.graphProvider.getX(e);
			final double y = this.graphProvider.getY(e);
			// A pair failing Utils.isNotValid on either coordinate is left out of the line, the
			// markers, the hit tests and both domains.
			if (Utils.isNotValid(x) || Utils.isNotValid(y))
				continue;

			eValues[n] = e;

			// range X
			xValues[n] = x;
			xRangeBuilder.process(x);

			// range Y
			yValues[n] = y;
			yRangeBuilder.process(y);

			n++;
		}

		// The fields switch to the new arrays only after they are complete, and nValues is set
		// right after.
		this.eValues = eValues;
		this.xValues = xValues;
		this.yValues = yValues;

		this.nValues = n;

		// Both input domains are built only from the kept values, never from skipped ones.
		this.xInputDomainManager.setInputDomain(xRangeBuilder.build());
		this.yInputDomainManager.setInputDomain(yRangeBuilder.build());
	}

	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange,
			final PlotAreaFigure.Range range) {

		if (this.nValues <= 0)
			return;

		// plot takes domains and converters from the given range, while the hit-test methods read
		// them from the range managers.
		DoubleRange xDom = range.xDom;
		DoubleRange yDom = range.yDom;
		ConverterCont xConv = range.xConv;
		ConverterCont yConv = range.yConv;

		// draw line

		LineStyle lineStyle = this.getProperties().getLineStyle();
		// The line needs two or more points and runs through every kept point in array order,
		// including points outside the domain; only the marker pass filters by domain.
		if (lineStyle.isEnabled() && nValues > 1) {
			g.setLineWidth(this.getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);

			// The line is drawn as one polyline per run of equal selection state: selected runs in
			// the line color with alpha 1, gray runs in gray with 0.2. X and Y hold the current
			// run and sz its length.
			boolean previusGray = !this.selectionProvider.isSelected((E)this.eValues[0]);
			int X[] = new int[this.nValues];
			int Y[] = new int[this.nValues];
			int sz = 0;
			for (int i = 0; i < this.nValues; i++) {
				X[sz] = (int) xConv.valueToPixel(xDom, this.xValues[i], hRange);
				Y[sz] = (int) yConv.valueToPixel(yDom, this.yValues[i], vRange) - 1;
				sz++;

				boolean isGray = !this.selectionProvider.isSelected((E)this.eValues[i]);
				if (isGray != previusGray) {
					// The color belongs to the run just ended, so it follows the previous state,
					// not the current one.
					g.setForegroundColor(RGBA.fromRGB(previusGray ? RGB.gray()
							: this.getProperties().getLineColor(),
							previusGray ? 0.2f : 1f));
					// When a run switches from selected to gray, the current point is left out of
					// the finished run and the new run restarts from the previous point. When it
					// switches back to selected, the new point is included and the new run restarts
					// from it. Either way the segment between the two points is drawn in gray.
					// Example: selection states S,S,G give a selected run over points 0 and 1, and
					// a gray run over points 1 and 2.
					int offset = isGray ? 1 : 0;

					int[] xx = new int[sz - offset];
					System.arraycopy(X, 0, xx, 0, sz - offset);
					int[] yy = new int[sz - offset];
					System.arraycopy(Y, 0, yy, 0, sz - offset);

					g.drawPolyline(xx, yy);

					previusGray = isGray;
					// Restart the run: with offset 1, slot 0 gets the previous point and slot 1
					// the current one; with offset 0, slot 0 gets the current point.
					X[offset] = X[sz - 1];
					Y[offset] = Y[sz - 1];
					X[0] = (int) xConv.valueToPixel(xDom, this.xValues[i
							- offset], hRange);
					Y[0] = (int) yConv.valueToPixel(yDom, this.yValues[i
							- offset], vRange) - 1;
					sz = 1 + offset;
				}
			}
			// The last open run is drawn in the color of the state it ends in.
			g.setForegroundColor(RGBA.fromRGB(previusGray ? RGB.gray()
					: this.getProperties().getLineColor(), previusGray ? 0.2f
					: 1f));

			int[] xx = new int[sz];
			System.arraycopy(X, 0, xx, 0, sz);
			int[] yy = new int[sz];
			System.arraycopy(Y, 0, yy, 0, sz);

			g.drawPolyline(xx, yy);
		}

		// filtrate points

		int szH = 0;
		int szS = 0;
		int szG = 0;
		// Sized for every point, so any number of highlighted visible points fits in this array.
		int[] highlighted = new int[this.nValues];
		int[] selected = new int[this.nValues];
		int[] grayed = new int[this.nValues];

		// Only points inside both domains get markers. A highlighted point goes into highlighted
		// and also into selected or grayed, so it is drawn twice.
		for (int i = 0; i < this.nValues; i++) {
			final double xVal = this.xValues[i];
			final double yVal = this.yValues[i];
			final E eVal = (E) this.eValues[i];
			if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
				if (this.selectionProvider.isHighlighted(eVal))
					highlighted[szH++] = i;
				if (this.selectionProvider.isSelected(eVal))
					selected[szS++] = i;
				else
					grayed[szG++] = i;
			}
		}

		// draw grayed

		MarkerShape markerShape = this.getProperties().getMarkerShape();
		// Gray markers come first and selected ones after, so selected markers are painted over
		// gray ones where they overlap.
		if (markerShape.isEnabled()) {
			g.setLineWidth(this.getProperties().getMarkerBorderSize());
			g.setLineStyle(LineStyle.SOLID);
			g.setForegroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
			g.setBackgroundColor(RGBA.fromRGB(RGB.gray(), 0.2f));
			for (int k = 0; k < szG; k++) { // grayed:
				int xPx = (int) xConv.valueToPixel(xDom, this.xValues[grayed[k]], hRange);
				int yPx = (int) yConv.valueToPixel(yDom, this.yValues[grayed[k]], vRange);
				markerShape.draw(g, xPx, yPx, this.getProperties().getMarkerSize(), this
						.getProperties().getMarkerBorderSize());
			}

			// draw selected

			g.setForegroundColor(this.getProperties().getMarkerBorderColor());
			g.setBackgroundColor(this.getProperties().getMarkerFillColor());
			for (int k = 0; k < szS; k++) { // selected:
				int xPx = (int) xConv.valueToPixel(xDom, this.xValues[selected[k]], hRange);
				int yPx = (int) yConv.valueToPixel(yDom, this.yValues[selected[k]], vRange);
				markerShape.draw(g, xPx, yPx, this.getProperties().getMarkerSize(), this
						.getProperties().getMarkerBorderSize());
			}
		}

		// draw highlighted

		MarkerShape shape = markerShape.isEnabled() ? markerShape
				: MarkerShape.CIRCLE_EMPTY;
		// A highlighted point that is not selected gets a second marker here in the selected
		// colors, over its gray one. With markers disabled, this pass is skipped and only the
		// outline below is drawn, using CIRCLE_EMPTY.
		if (markerShape.isEnabled()) {
			g.setForegroundColor(this.getProperties().getMarkerBorderColor());
			g.setBackgroundColor(this.getProperties().getMarkerFillColor());
			for (int k = 0; k < szH; k++) { // highlighted:
				int xPx = (int) xConv.valueToPixel(xDom, this.xValues[highlighted[k]], hRange);
				int yPx = (int) yConv.valueToPixel(yDom, this.yValues[highlighted[k]], vRange);
				shape.draw(g, xPx, yPx, this.getProperties().getMarkerSize(), this
						.getProperties().getMarkerBorderSize());
			}
		}

		// draw highlight outline

		g.setForegroundColor(RGB.orange());
		// With markers on, the defaults (size 6, border 1) give an orange outline of size 9 and
		// border 2; with markers off, size 6 gives 5 and the border is 2.
		int markerSize = markerShape.isEnabled() ? this.getProperties().getMarkerSize() + 3 : this
				.getProperties().getMarkerSize() - 1;
		int borderSize = markerShape.isEnabled() ? this.getProperties().getMarkerBorderSize() + 1
				: 2;
		for (int k = 0; k < szH; k++) { // highlighted:
			int xPx = (int) xConv.valueToPixel(xDom, this.xValues[highlighted[k]], hRange);
			int yPx = (int) yConv.valueToPixel(yDom, this.yValues[highlighted[k]], vRange);
			shape.draw(g, xPx, yPx, markerSize, borderSize, false);
		}
	}

	/**
	 * Returns the kept elements whose pixel distance from (x, y) is under radius, in series order.
	 * The test ignores domain limits and selection state.
	 */
	public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x, int y, int radius) {
		if (this.nValues <= 0)
			return ImmutableSet.of();

		// Uses the range managers' current domain and converter, not the range passed to plot.
		DoubleRange xDom = this.xRangeManager.getDomain();
		DoubleRange yDom = this.yRangeManager.getDomain();
		ConverterCont xConv = this.xRangeManager.getConverter();
		ConverterCont yConv = this.yRangeManager.getConverter();

		// The cursor is converted to data values once, and then each offset is converted back to a
		// pixel length, so the distance is measured on screen even when the axes have different
		// scales.
		final double realX = xConv.pixelToValue(xDom, x, hRange);
		final double realY = yConv.pixelToValue(yDom, y, vRange);

		// The comparison is strict against radius squared: radius 6 gives 36, so a point 3 px and
		// 5 px away (34) is kept, and one 4 px and 5 px away (41) is not.
		final int area = radius * radius;
		List<E> elems = Lists.newLinkedList();

		for (int i = 0; i < this.nValues; i++) {
			// data point X,Y in range coordinates
			final double xVal = this.xValues[i];
			final double yVal = this.yValues[i];
			final E eVal = (E) this.eValues[i];

			// calculate distance in pixels.
			final double dx = xConv.lengthToPixel(xDom, realX - xVal, hRange);
			final double dy = yConv.lengthToPixel(yDom, realY - yVal, vRange);
			final double dpx = dx * dx + dy * dy;

			// keep elements within the radius
			if (dpx < area)
				elems.add(eVal);
		}
		return elems;
	}

	@Override
	public Iterable<String> getTooltipForPosition(int x, int y, IntRange hRange,
			IntRange vRange, int radius) {
		// Only selected elements produce tooltips; unselected elements within the radius are
		// skipped.
		List<String> tooltips = Lists.newLinkedList();
		for (E e : this.getElements(hRange, vRange, x, y, radius)) {
			if (!this.selectionProvider.isSelected(e))
				continue;
			tooltips.add(this.graphProvider.getTooltip(e));
		}
		return tooltips;
	}

	@Override
	public Iterable<String> getActivatedTooltipForPosition(int x, int y,
			IntRange hRange, IntRange vRange, int radius) {
		// Same filter as getTooltipForPosition, but using the graph provider's activated tooltip
		// text.
		List<String> tooltips = Lists.newLinkedList();
		for (E e : this.getElements(hRange, vRange, x, y, radius)) {
			if (!this.selectionProvider.isSelected(e))
				continue;
			tooltips.add(this.graphProvider.getActivatedTooltip(e));
		}
		return tooltips;
	}

	@Override
	public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
		// The marker size serves as the hit radius, so a click counts within about one marker size
		// of a point's position.
		int tolerance = this.getProperties().getMarkerSize();
		return this.getElements(hRange, vRange, x, y, tolerance);
	}

	@Override
	public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange,
			IntRange vRange) {

		if (this.nValues <= 0)
			return ImmutableSet.of();

		// Passed to IntRange.contained for both axes, widening the test by the marker size.
		int tolerance = this.getProperties().getMarkerSize();

		DoubleRange xDom = this.xRangeManager.getDomain();
		DoubleRange yDom = this.yRangeManager.getDomain();
		ConverterCont xConv = this.xRangeManager.getConverter();
		ConverterCont yConv = this.yRangeManager.getConverter();

		List<E> elems = Lists.newLinkedList();

		for (int i = 0; i < this.nValues; i++) {
			// data point X,Y in range coordinates
			final double xVal = this.xValues[i];
			final double yVal = this.yValues[i];
			final E eVal = (E) this.eValues[i];

			// pixel area of point:
			final int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
			if (hArea.contained(xPx, tolerance) && vArea.contained(yPx, tolerance))
				elems.add(eVal);
		}
		return elems;
	}

}
