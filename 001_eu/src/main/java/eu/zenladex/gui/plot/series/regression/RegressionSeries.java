package eu.zenladex.gui.plot.series.regression;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.AXYSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

/**
 * Cartesian series that draws the provider's sampled regression curve as a polyline and the raw
 * data points as markers.
 */
public class RegressionSeries<I, E, G extends IRegressionGraphProvider<I, E>> extends AXYSeries<I, E, G> implements ISeriesWithLegend {

	/**
	 * Built in a field initializer, so it reads the properties set by the superclass constructor,
	 * which runs first.
	 */
	private final RegressionLegend legend = new RegressionLegend(this);

	/**
	 * Constructor. Simply takes a graph reference to perform some common operations.
	 * @param graph Related graph instance
	 */
	public RegressionSeries(final CartesianGraph graph) {
		this(graph, new RegressionSeriesProperties());
	}

	/**
	 * Constructor. Simply takes a graph reference and some properties to perform some common operations.
	 * @param graph Related graph instance
	 * @param seriesProperties Initial series properties
	 */
	public RegressionSeries(final CartesianGraph graph, final RegressionSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
	}

	@Override
	public final RegressionLegend getLegend() {
		return legend;
	}

	@Override
	public RegressionSeriesProperties getProperties() {
		return (RegressionSeriesProperties) super.getProperties();
	}

	/**
	 * Draws the series in the given drawing area, cropping the range according to the given axes range segments.
	 * @param g Graphics 2D instance targeting the drawing area
	 * @param hRange Horizontal range below the plot area (absolute pixel indexes).
	 * @param vRange Vertical range left from the plot area (absolute pixel indexes). Values of vRange are bigger to smaller, as browsing the vertical range from 0 to 1 must be done from the plot area bottom to plot area top.
	 * @param range Range of values to crop plot in <b>xRange</b> and <b>yRange</b>
	 */
	@Override
	public void plot(final IGraphics g, final IntRange hRange, final IntRange vRange, final PlotAreaFigure.Range range) { // NOPMD
		// Nothing is drawn, not even the curve, when the series holds no data points.
		if (nValues <= 0) {
			return;
		}
		final DoubleRange xDom = range.xDom();
		final DoubleRange yDom = range.yDom();
		final ConverterCont xConv = range.xConv();
		final ConverterCont yConv = range.yConv();
		// plot line
		final LineStyle lineStyle = getProperties().getLineStyle();
		if (lineStyle.isEnabled()) {
			g.setForegroundColor(getProperties().getLineColor());
			g.setLineWidth(getProperties().getLineSize());
			g.setLineStyle(lineStyle);
			g.setLineJoin(IGraphics.LineJoin.ROUND);
			// ask the provider to calculate X values that shall be used for the calculation: we'll need to calculate Y values on them too
			final double start = xDom.start;
			final double end = xDom.end;
			// The curve is sampled only over the visible X domain, so it is recomputed on every
			// paint and follows zooming.
			final double[] samplingValuesX = graphProvider.calculateValuesX(start, end);
			final double[] samplingValuesY = graphProvider.calculateValuesY(samplingValuesX);
			// Both arrays are read by the same index, so a missing or shorter Y array would throw;
			// this is reported and the curve skipped, and the markers are skipped too.
			if ((samplingValuesY == null) || (samplingValuesY.length != samplingValuesX.length)) {
				ErrorReport.report("Unexpected status: sampled values on Y do not match with sampled values on X");
				return;
			}
			// Samples whose X or Y is flagged invalid are dropped, so the polyline joins the
			// remaining points directly.
			final List<Integer> validX = Lists.newArrayList();
			final List<Integer> validY = Lists.newArrayList();
			int nValid = 0;
			for (int i= 0; i < samplingValuesX.length; i++) {
				final double xVal = samplingValuesX[i];
				final double yVal = samplingValuesY[i];
				if (!Utils.isNotValid(xVal) && !Utils.isNotValid(yVal)) {
					// compute (x,y) values for regression points...
					validX.add((int) xConv.valueToPixel(xDom, xVal, hRange));
					// Drawn one pixel higher than the markers, which use the unshifted position.
					validY.add((int) yConv.valueToPixel(yDom, yVal, vRange) - 1); // shift 1px up
					nValid++;
				}
			}
			// If every sample was invalid no polyline is drawn, and the method returns before the
			// markers.
			if (nValid <= 0) {
				return;
			}
			final int[] x = new int[nValid];
			final int[] y = new int[nValid];
			for (int i = 0; i < nValid; i++) {
				x[i] = validX.get(i);
				y[i] = validY.get(i);
			}
			g.drawPolyline(x, y);
		}
		// plot markers
		final MarkerShape markerShape = getProperties().getMarkerShape();
		if (markerShape.isEnabled()) {
			g.setForegroundColor(getProperties().getMarkerBorderColor());
			g.setBackgroundColor(getProperties().getMarkerFillColor());
			g.setLineWidth(getProperties().getMarkerBorderSize());
			g.setLineStyle(LineStyle.SOLID);
			// Markers use the series data, not the sampled curve, and only points inside both
			// visible domains are drawn.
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

	/**
	 * Returns an iterable containing series value elements for the given absolute pixel position.
	 * @param x abcisse (in pixels) to check for elements
	 * @param y ordinate (in pixels) to check for elements
	 * @param hRange Horizontal range below the plot area (absolute pixel indexes).
	 * @param vRange Vertical range left from the plot area (absolute pixel indexes). Values of vRange are bigger to smaller, as browsing the vertical range from 0 to 1 must be done from the plot area bottom to plot area top.
	 * @return Values found at given point
	 */
	@Override
	public Iterable<E> getElementsForPosition(final int x, final int y, final IntRange hRange, final IntRange vRange) {
		// Hit testing uses the marker size as tolerance, even when markers are disabled.
		return getElements(hRange, vRange, x, y, getProperties().getMarkerSize()); // NOPMD
	}

	/**
	 * Returns an iterable containing series value elements for the given absolute pixel area.
	 * @param hArea Horizontal range (absolute pixel indexes) representing searched area, in the plot area
	 * @param vArea Vertical range (absolute pixel indexes) representing searched area, in the plot area
	 * @param hRange Horizontal range below the plot area (absolute pixel indexes).
	 * @param vRange Vertical range left from the plot area (absolute pixel indexes). Values of vRange are bigger to smaller, as browsing the vertical range from 0 to 1 must be done from the plot area bottom to plot area top.
	 * @return Values found in given area
	 */
	@Override
	public Iterable<E> getElementsForArea(final IntRange hArea, final IntRange vArea, final IntRange hRange, final IntRange vRange) {
		return getElementsForArea(hArea, vArea, hRange, vRange, getProperties().getMarkerSize());
	}
}
