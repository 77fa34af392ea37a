/*
 * Draws a series as a curve sampled from its regression, with optional markers at the series' own
 * data points. The graph provider supplies X sample positions across the visible X domain and the
 * matching Y values. Pairs where either value is not valid are dropped, and the rest go into one
 * open polyline. Markers are then drawn at the stored xValues/yValues that fall inside both
 * domains. Style comes from XYRegressionSeriesProperties.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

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

/**
 * Represent a curve Y = f(X) corresponding to a given regression
 */
public class XYRegressionSeries<I, E> extends XYSeries<I, E, IXYGraphProvider.Regression<I, E>> {

	/**
	 * Creation of an empty series. Has to be filled with values.
	 * @param graph
	 * @param seriesProperties
	 * @param xRangeManager
	 * @param yRangeManager
	 */
	XYRegressionSeries(AGraphWithSeriesFigure<?> graph, XYSeriesProperties seriesProperties,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> xRangeManager,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> yRangeManager) {
		super(graph, seriesProperties, xRangeManager, yRangeManager);
	}

	/**
	 * The cast assumes the series was built with an XYRegressionSeriesProperties instance.
	 */
	@Override
	public XYRegressionSeriesProperties getProperties() {
		return (XYRegressionSeriesProperties) super.getProperties();
	}

	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
		// An empty series draws nothing, not even the regression line.
		if (nValues <= 0) {
			return;
		}
		DoubleRange xDom = range.xDom;
		DoubleRange yDom = range.yDom;
		ConverterCont xConv = range.xConv;
		ConverterCont yConv = range.yConv;

		// Graph line
		LineStyle lineStyle = getProperties().getLineStyle();
		if (lineStyle.isEnabled()) {
			g.setForegroundColor(getProperties().getLineColor());
			g.setLineWidth(getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);
			double start = xDom.start;
			double end = xDom.end;
			// Sampling covers only the visible X domain, so the curve is sampled again on each
			// plot for the current zoom.
			double[] samplingValuesX = graphProvider.calculateValuesX(start, end);
			double[] samplingValuesY = graphProvider.calculateValuesY(samplingValuesX);
			// A null or shorter Y array is reported and plotting stops here, so markers are
			// skipped as well.
			if (samplingValuesY == null || samplingValuesY.length != samplingValuesX.length) {
				ErrorReport.report("Unexpected status: sampled values on Y do not match with sampled values on X");
				return;
			}
			// first transform valid values into pixels
			List<Integer> validX = Lists.newArrayList();
			List<Integer> validY = Lists.newArrayList();
			int nValid = 0;
			for (int i = 0; i < samplingValuesX.length; i++) {
				double xVal = samplingValuesX[i];
				double yVal = samplingValuesY[i];
				// For example, with 5 samples of which 2 have an invalid Y, nValid is 3 and the
				// polyline joins the 3 remaining points straight across the gaps.
				if (!Utils.isNotValid(xVal) && !Utils.isNotValid(yVal)) {
					validX.add((int) xConv.valueToPixel(xDom, xVal, hRange));
					// The line's Y pixels are shifted up by one; marker Y pixels below are not.
					validY.add((int) yConv.valueToPixel(yDom, yVal, vRange) - 1);
					nValid++;
				}
			}
			// If no sample is valid, the method returns before the marker pass.
			if (nValid <= 0) {
				return;
			}

			// then draw polylines
			int[] x = new int[nValid];
			int[] y = new int[nValid];
			for (int i = 0; i < nValid; i++) {
				x[i] = validX.get(i);
				y[i] = validY.get(i);
			}
			// do not close series
			g.drawPolyline(x, y);
		}

		// Markers if any
		MarkerShape markerShape = getProperties().getMarkerShape();
		if (markerShape.isEnabled()) {
			g.setForegroundColor(getProperties().getMarkerBorderColor());
			g.setBackgroundColor(getProperties().getMarkerFillColor());
			g.setLineWidth(getProperties().getMarkerBorderSize());
			g.setLineStyle(LineStyle.SOLID);
			// Markers use the series' stored data points, not the sampled curve, and each point is
			// checked against both domains.
			for (int i=0; i<nValues; i++) {
				double xVal = xValues[i];
				double yVal = yValues[i];
				if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
					int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
					int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);
					markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(),
							getProperties().getMarkerBorderSize());
				}
			}
		}
	}
}
