/*
 * Draws one candle per element, a filled body spanning the open and close values plus optional
 * high and low whiskers, and answers hit-test, area-selection, annotation and visibility queries
 * from the same cached data. doRefresh pulls values from the graph provider and keeps only
 * elements whose x, open and close are valid. It packs them into parallel arrays whose first
 * nValues entries are meaningful and publishes the x and y spans to input domain managers built
 * from the graph's range managers. plot draws with the range it is handed, while the query methods
 * convert values to pixels through the range managers' current domain and converter. Until a
 * refresh accepts an element, nValues is 0 and plot, getElements and getElementsForArea return
 * without work.
 */
package eu.zenladex.gui.plot.series.candle;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianPlotArea;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.draw2d.geometry.Point;

public class CandleSeries<I, E, G extends ICandleGraphProvider<I, E>>
		extends ASeriesViewerFigure<I, E, G>
		implements ICartesianSeries.INumericSeries<I, E, G>, ISeriesWithLegend {

	/**
	 * Elements accepted by the last refresh; the array is sized to the whole input, so slots from
	 * nValues onward stay null.
	 */
	protected Object[] eValues;
	/**
	 * x value of each accepted element, at the same index as in eValues.
	 */
	protected double[] xValues;
	private double[] yOpenValues;
	private double[] yClosedValues;
	/**
	 * High and low stay boxed because the provider may return null; they are stored even when
	 * invalid and are checked again before drawing.
	 */
	private Double[] yHighValues;
	private Double[] yLowValues;

	/**
	 * Number of packed entries in the parallel arrays; 0 before the first refresh.
	 */
	protected int nValues = 0;
	/**
	 * The input domain managers report this series' data span to the shared graph range managers.
	 */
	private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> xInputDomainManager;
	private final IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> yInputDomainManager;
	private final ICartesianRangeManager<DoubleRange> xRangeManager;
	private final ICartesianRangeManager<DoubleRange> yRangeManager;
	
	private final CandleLegend legend;

	public CandleSeries(final CartesianGraph graph) {
		this(graph, new CandleSeriesProperties());
	}

	/**
	 * The range managers are fetched from the graph before domain managers are created from them,
	 * and each domain manager is added to the inherited dispose chain.
	 */
	public CandleSeries(final CartesianGraph graph, final CandleSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
		this.xRangeManager = graph.getRangeManagerX();
		this.xInputDomainManager = this.xRangeManager.createNumericInputDomainManager();
		this.chain.addElementToDispose(this.xInputDomainManager);
		this.yRangeManager = graph.getRangeManagerY();
		this.yInputDomainManager = this.yRangeManager.createNumericInputDomainManager();
		this.chain.addElementToDispose(this.yInputDomainManager);
		this.legend = new CandleLegend(this);
	}

	@Override
	public ISeriesLegend getLegend() {
		return this.legend;
	}
	
	@Override
	public CandleSeriesProperties getProperties() {
		// Both constructors hand a CandleSeriesProperties to the super constructor, which is what
		// this cast relies on.
		return (CandleSeriesProperties) super.getProperties();
	}

	@Override
	public ICartesianRangeManager<DoubleRange> getRangeManagerX() {
		return this.xRangeManager;
	}

	@Override
	public ICartesianRangeManager<DoubleRange> getRangeManagerY() {
		return this.yRangeManager;
	}

	@Override
	protected void doRefresh(final List<E> allElements) {

		// Results are built in local arrays and replace all six fields together after the loop.
		final Object[] v_eValues = new Object[allElements.size()];
		final double[] v_xValues = new double[allElements.size()];
		final double[] v_yOpenValues = new double[allElements.size()];
		final double[] v_yClosedValues = new double[allElements.size()];
		final Double[] v_yHighValues = new Double[allElements.size()];
		final Double[] v_yLowValues = new Double[allElements.size()];

		final DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
		final DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();

		int n = 0;
		for (final E e : allElements) {
			final double x = this.graphProvider.getX(e);
			final double openY = this.graphProvider.getOpenY(e);
			final double closedY = this.graphProvider.getCloseY(e);
			final Double highY = this.graphProvider.getHighY(e);
			final Double lowY = this.graphProvider.getLowY(e);

			// An element with an invalid x, open or close is dropped entirely, and n lags the loop
			// so accepted elements pack to the front: inputs A, B (bad open), C give eValues [A,
			// C, null] and nValues 2.
			if(!Utils.isNotValid(x) && !Utils.isNotValid(openY) && !Utils.isNotValid(closedY)) {
				
				v_eValues[n] = e;
				
				v_xValues[n] = x;
				xRangeBuilder.process(x);
				
				v_yOpenValues[n] = openY;
				v_yClosedValues[n] = closedY;
				v_yHighValues[n] = highY;
				v_yLowValues[n] = lowY;
				// Open and close always widen the y range, while high and low do so only when
				// non-null and valid; open 10, close 12, high 15 and no low give a y range of 10
				// to 15.
				yRangeBuilder.process(openY);
				yRangeBuilder.process(closedY);
				
				if(highY != null && !Utils.isNotValid(highY)){
					yRangeBuilder.process(highY); 
				}
				if(lowY != null && !Utils.isNotValid(lowY)){
					yRangeBuilder.process(lowY);		
				}
				
				n++;
			}
		}

		this.eValues = v_eValues;
		this.xValues = v_xValues;
		this.yOpenValues = v_yOpenValues;
		this.yClosedValues = v_yClosedValues;
		this.yHighValues = v_yHighValues;
		this.yLowValues = v_yLowValues;
		this.nValues = n;
		
		this.xInputDomainManager.setInputDomain(xRangeBuilder.build());
		this.yInputDomainManager.setInputDomain(yRangeBuilder.build());
	}

	/**
	 * Candles are painted in array order, so where they overlap a later candle covers an earlier
	 * one.
	 */
	@Override
	public void plot(final IGraphics g, final IntRange hRange, final IntRange vRange, final PlotAreaFigure.Range range) {

		if(this.nValues <= 0){
			return;
		}
		
		final DoubleRange xDom = range.xDom();
		final DoubleRange yDom = range.yDom();
		final ConverterCont xConv = range.xConv();
		final ConverterCont yConv = range.yConv();

		final CandleSeriesProperties properties = getProperties();

		//fill
		for (int i = 0; i < this.nValues; i++) {

			final E e = (E) this.eValues[i];
			final boolean highlighted = this.selectionProvider.isHighlighted(e);
			
            // The line style is set only when the border style is enabled; otherwise the graphics
            // keeps whatever style it already had.
            if(properties.getCandleBorderStyle().isEnabled()){
            	g.setLineStyle(properties.getCandleBorderStyle());
            }
            
            g.setLineWidth(properties.getCandleBorderWidth());
            
            // Selected elements use the configured border color, and every other element is drawn
            // in light gray at alpha 0.2 for both border and fill.
            g.setForegroundColor(this.selectionProvider.isSelected(e) ? properties.getCandleBorderColor() : RGBA.fromRGB(RGB.lightGray(), 0.2f));
 
            final double xVal = this.xValues[i];
            final double yOpenVal = this.yOpenValues[i];
            final double yCloseVal = this.yClosedValues[i];
            
            // The negative fill applies only when open is above close, so a flat candle with open
            // equal to close gets the positive fill.
            final RGB backgroundColor = yOpenVal > yCloseVal ? properties.getCandleFillColorNegative() : properties.getCandleFillColorPositive();
            g.setBackgroundColor(this.selectionProvider.isSelected(e) ? backgroundColor : RGBA.fromRGB(RGB.lightGray(), 0.2f));

			final int width = properties.getCandleWidth();
            final int xStartPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
            // width/2 is integer division: width 6 at centre 100 gives 97 to 103, and width 7
            // gives 97 to 103 for the whisker caps while the body rectangle of width 7 reaches
            // 104.
            final int xBgnPx = xStartPx - (width/2);
            final int xEndPx = xStartPx + (width/2);
            final int yOpenPx =  (int) yConv.valueToPixel(yDom, yOpenVal, vRange);
            final int yClosePx =  (int) yConv.valueToPixel(yDom, yCloseVal, vRange);
            
            // The body starts at the pixel of the larger of open and close and spans the
            // difference to the smaller. When larger values map to smaller pixel rows, as on a
            // screen y axis, open 12 at row 40 and close 10 at row 60 give base 40 and height 20.
            final int heightPx = yOpenVal >= yCloseVal ? (yClosePx-yOpenPx) : (yOpenPx-yClosePx);
            final int yBasePx = yOpenVal >= yCloseVal ? yOpenPx : yClosePx;
            
            g.fillRectangle(xBgnPx, yBasePx, width, heightPx);
            if(properties.getCandleBorderStyle().isEnabled()){
            	g.drawRectangle(xBgnPx, yBasePx, width, heightPx);	
            }
            
            if(highlighted){
            	g.setLineWidth(properties.getCandleBorderWidth()+2);
                g.setForegroundColor(RGB.orange());
                final int border = 3;
                g.drawRectangle(xBgnPx-border, yBasePx-border, width+2*border, heightPx+2*border);
            }
			
            // The high whisker draws a cap across the candle width, then a vertical line from the
            // centre to the pixel of the larger of open and close; the low whisker below goes to
            // the pixel of the smaller one.
            final Double yHighVal = this.yHighValues[i];
            if(yHighVal != null && !Utils.isNotValid(yHighVal)){
                final int yHighPx =  (int) yConv.valueToPixel(yDom, yHighVal, vRange);
                g.drawLine(xBgnPx, yHighPx, xEndPx, yHighPx);
                g.drawLine(xStartPx, yHighPx, xStartPx, yOpenVal > yCloseVal ? yOpenPx : yClosePx);
            }
            
            final Double yLowVal = this.yLowValues[i];
            if(yLowVal != null && !Utils.isNotValid(yLowVal)){
                final int yLowPx =  (int) yConv.valueToPixel(yDom, yLowVal, vRange);
                g.drawLine(xBgnPx, yLowPx, xEndPx, yLowPx);
                g.drawLine(xStartPx, yLowPx, xStartPx, yOpenVal < yCloseVal ? yOpenPx : yClosePx);
            }
			
		}
	}

	@Override
	public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(final int x, final int y, final IntRange hRange, final IntRange vRange,
			final int radius) {
		final List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();
		for(E e : getElements(hRange, vRange, x, y, radius)){
			// Elements drawn faded because they are unselected produce no tooltip even when they
			// are hit.
			if(!this.selectionProvider.isSelected(e)) continue;
			tooltips.add(new IChartTooltip.TooltipPoint<E>(e, this));
		}
		return tooltips;
	}

	@Override
	public String getBasicTooltip(final E element) {
		return this.graphProvider.getTooltip(element);
	}

	@Override
	public String getAdvancedTooltip(final E element) {
		return this.graphProvider.getActivatedTooltip(element);
	}

	@Override
	public Iterable<E> getElementsForPosition(final int x, final int y,
			final IntRange hRange, final IntRange vRange) {
		// A radius of 0 makes the squared-distance test pass only when the point lies inside or on
		// the edge of a candle body.
		return getElements(hRange, vRange, x, y, 0);
	}

	/**
	 * Clamps the cursor to each candle body's pixel rectangle (whiskers are ignored) and accepts
	 * the candle when the squared distance to that clamped point is at most radius squared. With
	 * centre 100 and width 6 the body spans 97 to 103, so a cursor at x 106 clamps to 103, dx is
	 * 3, and radius 3 gives 9 ≤ 9, a hit.
	 */
	public Iterable<E> getElements(final IntRange hRange, final IntRange vRange, final int x,
			final int y, final int radius) {
		
		if(this.nValues <= 0){
			return ImmutableSet.of();
		}
		
		final DoubleRange xDom = this.xRangeManager.getDomain();
		final DoubleRange yDom = this.yRangeManager.getDomain();
		final ConverterCont xConv = this.xRangeManager.getConverter();
		final ConverterCont yConv = this.yRangeManager.getConverter();

		final double widthPx = getProperties().getCandleWidth();

		final int area = radius*radius;

		final List<E> elems = Lists.newLinkedList();
		for (int i = 0; i < this.nValues; i++) {

			final double xVal = this.xValues[i];

			final double yOpenVal = this.yOpenValues[i];
			final double yClosedVal = this.yClosedValues[i];

			final E eVal = (E) this.eValues[i];
			
			final int xValPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			final double xStart = xValPx - (widthPx/2d);
			final double xEnd = xValPx + (widthPx/2d);
			
			// Open and close were validated in doRefresh, so getMinMax here simply orders the two
			// values.
			final Double[] yVals = new Double[]{ yOpenVal, yClosedVal };
			final double[] minMax = getMinMax(yVals);
			
			// yMinPx, the pixel of the smaller value, is passed as the range end and yMaxPx as the
			// start, which puts start ≤ end when larger values map to smaller pixel rows.
			final int yMinPx = (int) yConv.valueToPixel(yDom, minMax[0], vRange);
			final int yMaxPx = (int) yConv.valueToPixel(yDom, minMax[1], vRange);
			
			final double closestX = closestPointInARange(x, xStart, xEnd);
			final double closestY = closestPointInARange(y, yMaxPx, yMinPx);
			
			final double dx = x-closestX;
			final double dy = y-closestY;
			
			final double dpx = dx*dx + dy*dy;
			if(dpx <= area){
				elems.add(eVal);
			}
		}

		return elems;
	}

	/**
	 * Clamps p into start..end by testing the lower bound first, then the upper; the interval is
	 * expected to have start ≤ end.
	 */
	private double closestPointInARange(int p, double start, double end) {
		double closest = 0d;
		if(p < start){
			closest = start;
		}
		else if(p > end){
			closest = end;
		}
		else{
			closest = p;
		}
		return closest;
	}

	/**
	 * Null and invalid values are skipped; if none remain, the result is {+∞, −∞}.
	 */
	private double[] getMinMax(Double... yVal) {
		final double[] minMax = new double[]{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
		for(Double d : yVal){
			if(d == null || Utils.isNotValid(d)) continue;
			if(d < minMax[0]){
				minMax[0] = d;
			}
			if(d > minMax[1]){
				minMax[1] = d;
			}
		}
		return minMax;
	}

	/**
	 * Selects each candle whose body rectangle overlaps the given pixel area on both axes, using
	 * the inclusive interval test max(starts) ≤ min(ends), so bodies that only touch the area
	 * still count. For example, body 97 to 103 and area 100 to 120 give 100 ≤ 103, an overlap.
	 */
	@Override
	public Iterable<E> getElementsForArea(final IntRange hArea, final IntRange vArea, final IntRange hRange,
			final IntRange vRange) {

		if(this.nValues <= 0){
			return ImmutableSet.of();
		}
		
		final DoubleRange xDom = this.xRangeManager.getDomain();
		final DoubleRange yDom = this.yRangeManager.getDomain();
		final ConverterCont xConv = this.xRangeManager.getConverter();
		final ConverterCont yConv = this.yRangeManager.getConverter();

		final int widthPx = getProperties().getCandleWidth();

		final List<E> elems = Lists.newLinkedList();
		for (int i = 0; i < this.nValues; i++) {

			final double xVal = this.xValues[i];

			final double yOpenValue = this.yOpenValues[i];
			final double yCloseValue = this.yClosedValues[i];
			
			final Double[] yVals = new Double[]{ yOpenValue, yCloseValue };
			final double[] minMax = getMinMax(yVals);

			// topPx is the pixel of the smaller value and bottomPx of the larger. The test below
			// uses bottomPx as the lower pixel bound, which fits when larger values map to smaller
			// pixel rows.
			final int topPx = (int) yConv.valueToPixel(yDom, minMax[0], vRange);
			final int bottomPx = (int) yConv.valueToPixel(yDom, minMax[1], vRange);

			final E eVal = (E) this.eValues[i];

			final int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
			
			final int xLeftPx = xPx - (widthPx/2);
			final int xRightPx = xPx + (widthPx/2);
			
			if(Math.max(xLeftPx, hArea.getMin()) <= Math.min(xRightPx, hArea.getMax())
					&&
			Math.max(bottomPx, vArea.getMin()) <= Math.min(topPx, vArea.getMax())){
				elems.add(eVal);
			}
			
		}

		return elems;
	}

	/**
	 * Aims at the middle of the body in value space, clamped into the current y domain. Open 10
	 * and close 14 give 12, and a y domain of 0 to 11 pulls that to 11. An element not in the
	 * series is reported and yields (-1, -1).
	 */
	@Override
	public Point getAnnotationTarget(final E element){
		final int i = getElementIndex(element);
		if(i < 0) {
			ErrorReport.reportWithStack("The given element is not part of this series");
			return new Point(-1, -1);
		}
		final double xVal = this.xValues[i];
		final DoubleRange yDom = this.yRangeManager.getDomain();
		
		final DoubleSummaryStatistics yStats = Stream.of(this.yOpenValues[i], this.yClosedValues[i])
				.filter( v -> v != null)
				.filter( v -> !Utils.isNotValid(v))
				.mapToDouble(v -> v)
				.summaryStatistics();
		
		final double min = yStats.getMin();
		final double max = yStats.getMax();

		double yVal = min + (max-min)/2d;
		yVal = Math.max(yVal, yDom.getMin());
		yVal = Math.min(yVal, yDom.getMax());
		return ICartesianSeries.toCanvas(xVal, yVal, new CartesianPlotArea.CartesianRange(this), this.graph.getPlotArea());
	}
	
	/**
	 * Unlike the hit tests, whiskers count here: the element is visible when its x lies in the x
	 * domain and the span of open, close, low and high intersects the y domain.
	 */
	@Override
	public boolean isVisible(final E element) {
		final int i = getElementIndex(element);
		if(i < 0) {
			return false;
		}
		final double xVal = this.xValues[i];
		
		final DoubleSummaryStatistics yStats = Stream.of(this.yOpenValues[i], this.yClosedValues[i], this.yLowValues[i], this.yHighValues[i])
				.filter( v -> v != null)
				.filter( v -> !Utils.isNotValid(v))
				.mapToDouble(v -> v)
				.summaryStatistics();
		
		final double minY = yStats.getMin();
		final double maxY = yStats.getMax();
		
		final DoubleRange xDom = this.xRangeManager.getDomain();
		final DoubleRange yDom = this.yRangeManager.getDomain();
		
		if(xDom.isContained(xVal) && yDom.intersects(new DoubleRange(minY, maxY))){
			return true;
		}
		
		return false;
	}

	/**
	 * Linear search using equals, so of two equal elements the first index wins; the result is -1
	 * when the element is absent.
	 */
	private int getElementIndex(final E element) {
		return Arrays.asList(this.eValues).indexOf(element);
	}
	
}
