/*
 * Draws one vertical min-max line per category on a cartesian graph with a category X axis and a
 * numeric Y axis, with optional min, max and mean markers. doRefresh reads every element through
 * the graph provider into parallel arrays of element, category, min, max and mean. It then passes
 * the accepted categories and a padded Y range to input domain managers created from the graph's
 * range managers. plot and getElements both walk those arrays and convert values to pixels, and
 * getElements applies the same horizontal shift that plot uses, so hit tests line up with what is
 * drawn. Until doRefresh has accepted at least one element, nValues is 0 and both return at once.
 */
package eu.zenladex.gui.plot.series.box;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.legend.ISeriesLegend;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.series.ASeriesViewerFigure;
import eu.zenladex.gui.plot.templates.PlotAreaFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;

public class BoxSeries<I, E> extends ASeriesViewerFigure<I, E, IBoxGraphProvider<I, E>>
		implements ICartesianSeries.ICategorySeries<I, E, IBoxGraphProvider<I, E>>, ISeriesWithLegend {

	/**
	 * Padding applied to each side of the Y range in doRefresh: a range of width 10 grows by 10.5
	 * at each end, so data spanning 0..10 gets the domain -10.5..20.5.
	 */
	static final double RANGE_FACTOR = 1.05;
	/**
	 * Index i in this and the next four arrays describes the same element; the arrays are as long
	 * as the last input list, but only the first nValues entries are filled.
	 */
	private Object[] eValues;
	private Object[] catValues;
	private double[] minValues;
	private double[] maxValues;
	private double[] meanValues;
	/**
	 * Number of accepted elements; 0 before the first refresh, which makes plot and getElements
	 * return early.
	 */
	private int nValues = 0;

	/**
	 * Per-series managers that receive this series' category set and Y range; each is created in
	 * the constructor and added to the chain's dispose list.
	 */
	private IRangeManagerCategory.ICategoryInputDomainManager<Object> categoryInputDomainManager;
	private IRangeManagerNumeric.INumericInputDomainManager<DoubleRange> numericInputDomainManager;
	/**
	 * The graph's own X and Y range managers; getElements reads the current domain and converter
	 * from them.
	 */
	private final ICartesianRangeManager<DoubleRange> categoryRangeManager;
	private final ICartesianRangeManager<DoubleRange> numericRangeManager;

	private final BoxLegend legend;

	public BoxSeries(CartesianGraph graph) {
		this(graph, new BoxSeriesProperties());
	}

	/**
	 * super runs first because the range managers come from the graph and the legend reads the
	 * properties set up by the parent class.
	 */
	public BoxSeries(CartesianGraph graph, BoxSeriesProperties seriesProperties) {
		super(graph, seriesProperties);
		
		categoryRangeManager = graph.getRangeManagerX();
		categoryInputDomainManager = categoryRangeManager.createCategoryInputDomainManager();
		chain.addElementToDispose(categoryInputDomainManager);

		numericRangeManager = graph.getRangeManagerY();
		numericInputDomainManager = numericRangeManager.createNumericInputDomainManager();
		chain.addElementToDispose(numericInputDomainManager);

		
		legend = new BoxLegend(this);
	}
	
	
	@Override
	public ISeriesLegend getLegend() {
		return legend;
	}
	
	@Override
	public BoxSeriesProperties getProperties() {
		// The cast holds because both constructors pass a BoxSeriesProperties to super.
		return (BoxSeriesProperties) super.getProperties();
	}
	
	
	@Override
	public ICartesianRangeManager<DoubleRange> getRangeManagerX() {
		return categoryRangeManager;
	}

	@Override
	public ICartesianRangeManager<DoubleRange> getRangeManagerY() {
		return numericRangeManager;
	}

	@Override
	protected void doRefresh(List<E> allElements) {
		// New arrays are filled in full before the fields are replaced, so the previous data stays
		// in place while the loop runs.
		Object[] eValues = new Object[allElements.size()];
		Object[] catValues = new Object[allElements.size()];
		double[] minValues = new double[allElements.size()];
		double[] maxValues = new double[allElements.size()];
		double[] meanValues = new double[allElements.size()];

		Set<String> categories = Sets.newHashSet();
		DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();

		// set element values
		int n = 0;
		for (E e : allElements) {

			String x = graphProvider.getCategory(e);
			double min = graphProvider.getMin(e);
			double max = graphProvider.getMax(e);
			double mean = graphProvider.getMean(e);

			// categories.add(x) comes last, so a category is only taken once its element is valid.
			// An invalid first element therefore does not block a later valid one with the same
			// category. Among valid elements, the first one per category wins: A("x"), B("x"),
			// C("y") gives A and C, with nValues 2.
			if (x != null && !Utils.isNotValid(min) && !Utils.isNotValid(max) && !Utils.isNotValid(mean) && categories.add(x)) {
				eValues[n] = e;
				catValues[n] = x;
				minValues[n] = min;
				maxValues[n] = max;
				meanValues[n] = mean;
				// Only min and max feed the Y range; the mean value is not processed.
				yRangeBuilder.process(min);
				yRangeBuilder.process(max);
				n++;
			}

		}

		this.eValues = eValues;
		this.catValues = catValues;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.meanValues = meanValues;
		this.nValues = n;
		
		
		// Only categories of accepted elements form the X input domain.
		categoryInputDomainManager.setInputDomain(ImmutableSet.copyOf(categories));

		DoubleRange rangeY = yRangeBuilder.build();
		// A null result from the builder is passed on as is, without padding.
		if(rangeY == null) {
			numericInputDomainManager.setInputDomain(rangeY);
		} else {
			double offsetRange = rangeY.width * RANGE_FACTOR;
			numericInputDomainManager.setInputDomain(new DoubleRange(rangeY.start - offsetRange, rangeY.end + offsetRange));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void plot(final IGraphics g, final IntRange xRange, final IntRange yRange, final PlotAreaFigure.Range range, final int offset) {
		// Nothing is drawn before a refresh, or when every element was filtered out.
		if(nValues <= 0) return;

		final DoubleRange xDom = range.xDom();
		// The converter is cast to ICartesianConverter because getCategoryAsNumber is needed to
		// turn a category into its numeric X position.
		final ICartesianRangeManager.ICartesianConverter  xConv = (ICartesianRangeManager.ICartesianConverter) range.xConv();
		final DoubleRange yDom = range.yDom();
		final ConverterCont  yConv = range.yConv();
		final BoxSeriesProperties properties = getProperties();


		g.setLineStyle(LineStyle.SOLID);
	    g.setLineWidth(1);
	    // Pixel row of the value 0, used for the baseline drawn after all boxes.
	    final int zeroPx = (int) yConv.valueToPixel(yDom, 0, yRange);
	    

		// Draw markers
		for(int i = 0; i < nValues; ++i) {
			Object xCat = catValues[i];
			double xVal = xConv.getCategoryAsNumber(xCat);
			double minVal = minValues[i];
			double maxVal = maxValues[i];
			double meanVal = meanValues[i];
			Object o = eValues[i];
			
			// Categories whose numeric position lies outside the current X domain are skipped
			// entirely.
			if(xDom.isContained(xVal)) {
				int xPx = (int)xConv.valueToPixel(xDom, xVal, xRange);
				// Left edge of the box slot; everything is centred at xPxStart + widthPx/2. For
				// example, xPx 100, offset 4, padding 2 and marker size 10 give a start of 106 and
				// a centre of 111.
				int xPxStart = xPx + offset + properties.getPaddingSize();
				int minPx = (int)yConv.valueToPixel(yDom, minVal, yRange);
				int maxPx = (int)yConv.valueToPixel(yDom, maxVal, yRange);
				int meanPx = (int)yConv.valueToPixel(yDom, meanVal, yRange);
				int widthPx = properties.getMarkerSize();

				
				// Draw vertical line
   		 	    g.setForegroundColor(getProperties().getLineColor());
   		 	    g.setLineStyle(getProperties().getLineStyle());
   		 	    g.setLineWidth(getProperties().getLineSize());
				// Vertical line from the min pixel to the max pixel at the slot centre, using the
				// line colour, style and width from the properties.
				g.drawLine(xPxStart + (widthPx/2), minPx, xPxStart + (widthPx/2), maxPx);
	    	 	    
				// Draw min
	    	 	MarkerShape minMarkerShape = getProperties().getMinMarkerShape();
	    	 	// Each marker is drawn only when its shape is enabled, with radius widthPx/2, the
	    	 	// shared border colour and size, and its own fill. The style is reset to solid
	    	 	// because the vertical line may have set another style.
	    	 	if(minMarkerShape.isEnabled()) {
	    	 	    g.setForegroundColor(getProperties().getMarkerBorderColor());
	    	 	    g.setBackgroundColor(getProperties().getMinMarkerFillColor());
	    	 	    g.setLineStyle(LineStyle.SOLID);
	    	 	    minMarkerShape.draw(g, xPxStart + (widthPx/2), minPx, widthPx/2, getProperties().getMarkerBorderSize());
	    	 	}
	    	 	    
				// Draw max
	    	 	MarkerShape maxMarkerShape = getProperties().getMaxMarkerShape();
	    	 	if(maxMarkerShape.isEnabled()) {
	    	 	    g.setForegroundColor(getProperties().getMarkerBorderColor());
	    	 	    g.setBackgroundColor(getProperties().getMaxMarkerFillColor());
	    	 	    g.setLineStyle(LineStyle.SOLID);
	    	 	    maxMarkerShape.draw(g, xPxStart + (widthPx/2), maxPx, widthPx/2, getProperties().getMarkerBorderSize());
	    	 	}
	    	 	    
				// Draw mean
	    	 	MarkerShape meanMarkerShape = getProperties().getMeanMarkerShape();
	    	 	if(meanMarkerShape.isEnabled()) {
	    	 	    g.setForegroundColor(getProperties().getMarkerBorderColor());
	    	 	    g.setBackgroundColor(getProperties().getMeanMarkerFillColor());
	    	 	    g.setLineStyle(LineStyle.SOLID);
	    	 	    // The mean marker is drawn last, so it paints over the min and max markers
	    	 	    // when they overlap.
	    	 	    meanMarkerShape.draw(g, xPxStart + (widthPx/2), meanPx, widthPx/2, getProperties().getMarkerBorderSize());
	    	 	}

			}
			 
		}

		// Draw line of y = 0;
		int domStartPx = (int)xConv.valueToPixel(xDom, xDom.start, xRange);
		// The y = 0 baseline spans the whole X domain in black, with the X axis width. It is drawn
		// after the boxes, so it lies on top of them.
		int domEndPx = (int)xConv.valueToPixel(xDom, xDom.end, xRange);
	    g.setLineWidth(((CartesianGraph) graph).getProperties().getAxisX().getAxisWidth());
	    g.setLineStyle(LineStyle.SOLID);
	    g.setForegroundColor(RGB.black());
		g.drawLine(domStartPx, zeroPx, domEndPx, zeroPx);
	}


	@Override
	public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(final int x, final int y, final IntRange hRange, final IntRange vRange, final int radius, final int offset) {
		// Tooltips come from the same hit test as getElements, but only for elements the selection
		// provider reports as selected.
		List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();
		for (E e : getElements(hRange, vRange, x, y, radius, offset)) {
			if (!selectionProvider.isSelected(e)) continue;
			tooltips.add(new IChartTooltip.TooltipPoint<E>(e, this));
		}
		return tooltips;
	}

	@Override
	public String getBasicTooltip(final E element) {
		return graphProvider.getTooltip(element);
	}


	/**
	 * Hit test that finds the elements whose min-max span and box slot lie within radius pixels of
	 * (x, y). It uses the range managers' current domain and converter rather than the
	 * PlotAreaFigure.Range that plot receives.
	 */
	public Iterable<E> getElements(final IntRange hRange, final IntRange vRange, final int x, final int y, final int radius, final int offset) {
		if(nValues <= 0) return ImmutableSet.of();
	
		DoubleRange xDom = categoryRangeManager.getDomain();
		DoubleRange yDom = numericRangeManager.getDomain();
		ICartesianRangeManager.ICartesianConverter xConv = (ICartesianRangeManager.ICartesianConverter)categoryRangeManager.getConverter();
		ConverterCont  yConv = numericRangeManager.getConverter();
		List<E> elems = Lists.newLinkedList();
		
		
		for(int i = 0; i < nValues; ++i) {
			Object xCat = catValues[i];
			double xVal = xConv.getCategoryAsNumber(xCat);
			if(xDom.isContained(xVal)) {
				double minValue = minValues[i];
				double maxValue = maxValues[i];
				@SuppressWarnings("unchecked")
				E e = (E) eValues[i];
				
				// Taking max and min first makes the vertical range the same whichever of the two
				// values is larger.
				int aPx = (int)yConv.valueToPixel(yDom, Math.max(minValue, maxValue), vRange);
				int bPx = (int)yConv.valueToPixel(yDom, Math.min(minValue, maxValue), vRange);
				IntRange verticalRange = new IntRange(aPx, bPx);
						
				if(verticalRange.contained(y, radius)) {
					int xPx = (int) xConv.valueToPixel(xDom, xVal, hRange);
					// Shifts the pointer by the same offset, padding and half marker width that
					// plot adds to the box. This lets it be compared with the bare category pixel,
					// e.g. offset 0, padding 0, markerSize 10 gives x - 5.
					int xx = x - ( offset + getProperties().getMarkerSize()/2 + getProperties().getPaddingSize());
					// With marker size 10 and radius 3, the tolerance is 8. For xPx 100, offset 0
					// and padding 0, a hit needs xx between 92 and 108, which means a pointer x
					// from 97 to 113 around the drawn centre at 105.
					int tolerance = getProperties().getMarkerSize()/2 + radius;
					if(xPx - tolerance <= xx && xx <= xPx + tolerance) {
						elems.add(e);
					}
				}
			}
		}

		return elems;
	}
	

	@Override
	public Iterable<E> getElementsForPosition(int x, int y, IntRange xRange, IntRange yRange, int offset) {
		// Element lookup, advanced tooltips, annotation targets and visibility are not supported
		// here; each of these methods throws IllegalStateException.
		throw new IllegalStateException("Method not to be invoked by costruction");
	}
	@Override
	public Iterable<E> getElementsForArea(IntRange hArea, IntRange vArea, IntRange hRange, IntRange vRange, int offset) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}
	@Override
	public String getAdvancedTooltip(E element) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}
	@Override
	public Point getAnnotationTarget(E element) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}
	@Override
	public boolean isVisible(E element) {
		throw new IllegalStateException("Method not to be invoked by costruction");
	}
}
