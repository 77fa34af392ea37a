/*
 * Collects valid (x, y) points from the content provider, draws a sampled regression curve with
 * markers at those points, and answers hit tests. doRefresh fills the parallel arrays eValues,
 * xValues and yValues and the count nValues, and records the bounds of the accepted points in the
 * input domain managers. plot and the hit-test methods read that shared state and return nothing
 * while nValues is zero or less. The curve's points come from graphProvider sampling across the
 * visible x domain; markers and hit tests use only the stored points.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class CandleRegressionSeries<I, E> extends
		CandleSeries<I, E, ICandleGraphProvider.Regression<I, E>> {

	/**
	 * Y value of each accepted point, parallel to xValues and eValues; only the first nValues
	 * entries are meaningful.
	 */
	private double[] yValues;

	CandleRegressionSeries(AGraphWithSeriesFigure<?> graph,
			CandleRegressionSeriesProperties seriesProperties,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager) {
		super(graph, seriesProperties, xRangeManager, yRangeManager);
	}

	@Override
	public CandleRegressionSeriesProperties getProperties() {
		return (CandleRegressionSeriesProperties) super.getProperties();
	}

	@Override
	protected void doRefresh() {
		// The arrays are sized to all elements, but only the first n are filled with points whose
		// x and y are both valid. For example, 5 elements of which 2 have an invalid x give n = 3,
		// and entries 3 and 4 stay at their defaults.
		ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider
				.getElements(input));
		Object[] eValues = new Object[allElements.size()];
		double[] xValues = new double[allElements.size()];
		double[] yValues = new double[allElements.size()];
		DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
		DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
		int n = 0;
		for (E e : allElements) {
			double x = graphProvider.getX(e);
			double y = graphProvider.getY(e);
			if (!Utils.isNotValid(x) && !Utils.isNotValid(y)) {
				eValues[n] = e;
				xValues[n] = x;
				xRangeBuilder.process(x);
				yValues[n] = y;
				yRangeBuilder.process(y);
				n++;
			}
		}
		// The fields are replaced only after the loop, so they stay in step with each other and
		// with nValues.
		this.eValues = eValues;
		this.xValues = xValues;
		this.yValues = yValues;
		nValues = n;
		// Input domains cover only the accepted points, so elements that were skipped do not widen
		// the axes.
		xInputDomainManager.setInputDomain(xRangeBuilder.build());
		yInputDomainManager.setInputDomain(yRangeBuilder.build());
	}

	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange,
			PlotAreaFigure.Range range) {
		// With no stored points, the sampled curve is skipped as well, even though it does not
		// depend on the stored points.
		if (nValues <= 0) {
			return;
		}

		DoubleRange xDom = range.xDom;
		DoubleRange yDom = range.yDom;
		ConverterCont xConv = range.xConv;
		ConverterCont yConv = range.yConv;

		LineStyle lineStyle = getProperties().getLineStyle();

		if (lineStyle.isEnabled()) {
			g.setForegroundColor(getProperties().getLineColor());
			g.setLineWidth(getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);

			// Sampling spans the visible x domain rather than the data range, so the curve reaches
			// both edges of the view.
			double start = xDom.start;
			double end = xDom.end;

			double[] samplingValuesX = graphProvider
					.calculateValuesX(start, end);
			double[] samplingValuesY = graphProvider
					.calculateValuesY(samplingValuesX);

			// Mismatched lengths would pair x and y samples wrongly. Returning here also skips
			// drawing the markers.
			if (samplingValuesY == null
					|| samplingValuesY.length != samplingValuesX.length) {
				ErrorReport
						.report("Unexpected status: sampled values on Y do not match with sampled values on X");
				return;
			}

			List<Integer> validX = Lists.newArrayList();
			List<Integer> validY = Lists.newArrayList();

			int nValid = 0;

			// Samples with an invalid x or y are dropped, and the polyline joins the remaining
			// samples directly across any gap.
			for (int n = 0; n < samplingValuesX.length; n++) {
				double xVal = samplingValuesX[n];
				double yVal = samplingValuesY[n];
				if (!Utils.isNotValid(xVal) && !Utils.isNotValid(yVal)) {
					validX.add((int) xConv.valueToPixel(xDom, xVal, hRange));
					validY.add((int) yConv.valueToPixel(yDom, yVal, vRange) - 1);
					nValid++;
				}
			}

			// Returning when no sample is valid also skips the markers below.
			if (nValid <= 0) {
				return;
			}

			int[] x = new int[nValid];
			int[] y = new int[nValid];

			for (int k = 0; k < nValid; k++) {
				x[k] = validX.get(k);
				y[k] = validY.get(k);
			}

			g.drawPolyline(x, y);
		}

		MarkerShape markerShape = getProperties().getMarkerShape();

		if (markerShape.isEnabled()) {

			g.setForegroundColor(getProperties().getMarkerBorderColor());
			g.setBackgroundColor(getProperties().getMarkerFillColor());
			g.setLineWidth(getProperties().getMarkerBorderSize());
			g.setLineStyle(LineStyle.SOLID);

			// Only stored points that lie inside both visible domains get a marker.
			for (int n = 0; n < nValues; n++) {
				double xVal = xValues[n];
				double yVal = yValues[n];
				if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
					int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
					int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
					markerShape.draw(g, xPx, yPx, getProperties()
							.getMarkerSize(), getProperties()
							.getMarkerBorderSize());
				}
			}

		}

	}

	@Override
	public Iterable<E> getElements(IntRange hRange, IntRange vRange, int x,
			int y, int radius) {

		if (nValues <= 0) {
			return ImmutableSet.of();
		}

		// Uses the range managers' current domain and converter, not the range that plot was
		// given.
		DoubleRange xDom = xRangeManager.getDomain();
		DoubleRange yDom = yRangeManager.getDomain();
		ConverterCont xConv = xRangeManager.getConverter();
		ConverterCont yConv = yRangeManager.getConverter();

		// The pointer position is turned into data values. Each point's data offset from it is
		// then turned back into pixel lengths, so the test runs in screen space.
		double realX = xConv.pixelToValue(xDom, x, hRange);
		double realY = yConv.pixelToValue(yDom, y, vRange);

		int area = radius * radius;

		List<E> elems = Lists.newLinkedList();

		for (int n = 0; n < nValues; n++) {
			double xVal = xValues[n];
			double yVal = yValues[n];
			@SuppressWarnings("unchecked")
			E eVal = (E) eValues[n];
			double dx = xConv.lengthToPixel(xDom, realX - xVal, hRange);
			double dy = yConv.lengthToPixel(yDom, realY - yVal, vRange);
			double dpx = dx * dx + dy * dy;
			// Compares squared pixel distance with the squared radius, and the test is strict.
			// With radius 6 the area is 36: an offset of (3, 5) gives 34 and is included, while
			// (4, 5) gives 41 and is not.
			if (dpx < area) {
				elems.add(eVal);
			}
		}

		return elems;
	}

	@Override
	public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange,
			IntRange vRange) {
		// The marker size serves as the pick radius.
		return getElements(hRange, vRange, x, y, getProperties().getMarkerSize());
	}

	@Override
	public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea,
			IntRange hRange, IntRange vRange) {

		if (nValues <= 0) {
			return ImmutableSet.of();
		}

		// The marker size is passed to the area checks as their tolerance.
		int tolerance = getProperties().getMarkerSize();

		DoubleRange xDom = xRangeManager.getDomain();
		DoubleRange yDom = yRangeManager.getDomain();
		ConverterCont xConv = xRangeManager.getConverter();
		ConverterCont yConv = yRangeManager.getConverter();

		List<E> elems = Lists.newLinkedList();

		for (int n = 0; n < nValues; n++) {
			double xVal = xValues[n];
			double yVal = yValues[n];
			@SuppressWarnings("unchecked")
			E eVal = (E) eValues[n];
			// Points are not limited to the visible domain here; every stored point is mapped to
			// pixels and checked against the area.
			int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
			if (hArea.contained(xPx, tolerance)
					&& vArea.contained(yPx, tolerance)) {
				elems.add(eVal);
			}
		}

		return elems;
	}
}
