/*
 * Plots a bubble series as a regression curve plus point markers instead of bubbles. The graph
 * provider samples the curve over the visible x domain, invalid samples are dropped, and the rest
 * are joined into one polyline. Markers are then drawn at each data point lying inside both
 * visible domains, using the marker settings from the properties.
 */
package eu.zenladex.gui.plot.cartesian.numeric.bubble;

import com.google.common.collect.Lists;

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

public class BubbleRegressionSeries<I, E> extends BubbleSeries<I, E, IBubbleGraphProvider.Regression<I, E>> {

	/**
	 * CTor.
	 * @param graph
	 * @param seriesProperties
	 */
	BubbleRegressionSeries(BubbleGraph graph, BubbleSeriesProperties seriesProperties,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> xRange,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> yRange,
			RangeManager<DoubleRange, DoubleRange, ConverterCont> areaRange) {
		super(graph, seriesProperties, xRange, yRange, areaRange);
	}

	@Override
	public BubbleRegressionSeriesProperties getProperties() {
		// The cast holds only if the series was built with regression properties, as
		// BubbleGraph.innerCreate does; the constructor itself accepts plain
		// BubbleSeriesProperties.
		return (BubbleRegressionSeriesProperties) super.getProperties();
	}
	
	@Override
	public void plot(IGraphics g, IntRange hRange, IntRange vRange, PlotAreaFigure.Range range) {
		// An empty series draws neither curve nor markers.
		if( nValues <= 0 )
			return;
		
		final DoubleRange xDom = range.xDom;
		final DoubleRange yDom = range.yDom;
		final ConverterCont xConv = range.xConv;
		final ConverterCont yConv = range.yConv;

		final LineStyle lineStyle = getProperties().getLineStyle();
		if( lineStyle.isEnabled() ) {
			g.setForegroundColor(getProperties().getLineColor());
			g.setLineWidth(getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);
			
			// plot the regression curve through sampled points
			final double start = xDom.start, end = xDom.end;
			// Samples are requested for the visible x domain, not the data's extent, so the curve
			// follows the current view.
			final double[] samplingValuesX = graphProvider.calculateValuesX(start, end);
			final double[] samplingValuesY = graphProvider.calculateValuesY(samplingValuesX);
			// A missing or mismatched y array aborts plotting entirely, which also skips the
			// markers below.
			if(samplingValuesY == null || samplingValuesY.length != samplingValuesX.length) {
				ErrorReport.report("Unexpected status: sampled values on Y do not match with sampled values on X");
				return;
			}
			
			final List<Integer> validX = Lists.newArrayList(), validY = Lists.newArrayList();
			int nValid = 0;
			for( int i = 0; i < samplingValuesX.length; i++) {
				double xVal = samplingValuesX[i];
				double yVal = samplingValuesY[i];
				// Samples where either coordinate is flagged by Utils.isNotValid are skipped, so
				// the polyline joins neighbouring valid samples straight across any gap.
				if ( !Utils.isNotValid(xVal) && !Utils.isNotValid(yVal) ) {
					validX.add((int) xConv.valueToPixel(xDom, xVal, hRange));
					// Curve y pixels are one less than the pixel the converter gives, while the
					// markers below use the unshifted value.
					validY.add((int) yConv.valueToPixel(yDom, yVal, vRange) - 1);
					++nValid;
				}
			}

			// Returning here when no sample survives also skips the marker pass.
			if(nValid <= 0)
				return;

			// Copies the boxed lists into the int arrays that drawPolyline takes.
			final int[] x = new int[nValid], y = new int[nValid];
			for(int i = 0; i < nValid; i++) {
				x[i] = validX.get(i);
				y[i] = validY.get(i);
			}

			g.drawPolyline(x, y);
		}

		// Plot a marker at every point
		MarkerShape markerShape = getProperties().getMarkerShape();
		if( markerShape.isEnabled() ) {
			g.setForegroundColor(getProperties().getMarkerBorderColor());
			g.setBackgroundColor(getProperties().getMarkerFillColor());
			g.setLineWidth(getProperties().getMarkerBorderSize());
			g.setLineStyle(LineStyle.SOLID);

			// Markers use the raw data values, not the sampled curve, and a point outside either
			// visible domain is skipped rather than clipped.
			for (int i = 0; i < nValues; i++) {
				final double xVal = xValues[i];
				final double yVal = yValues[i];
				
				if (xDom.isContained(xVal) && yDom.isContained(yVal)) {
					final int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
					final int yPx = (int) yConv.valueToPixel(yDom, yVal, vRange);

					markerShape.draw(g, xPx, yPx, getProperties().getMarkerSize(), getProperties().getMarkerBorderSize());
				}
			}
		}
		
	}
	
}
