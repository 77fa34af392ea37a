/*
 * Plots one box series on a category graph: for each category, a vertical line from min to max at
 * the category centre, with optional min, max and mean markers. doRefresh pulls elements from the
 * content provider, keeps the first valid element per category in parallel arrays, and publishes
 * the categories and a padded min/max range to the input domain managers. Plotting, tooltip lookup
 * and mouse hit testing then read those arrays, so doRefresh has to run before they use the data.
 */
package eu.zenladex.gui.plot.cartesian.category.box;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.category.ICategoryPlottableSeries;
import eu.zenladex.gui.plot.cartesian.category.ICategoryToolTipSeries;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BoxSeries<I,E> extends ASeriesViewerFigure<I, E, IBoxGraphProvider<I,E>> 
		implements ICategoryPlottableSeries, ICategoryToolTipSeries<String> {

	/**
	 * Parallel arrays indexed by kept element, holding the element, its category, and its min, max
	 * and mean; only the first nValues slots are filled.
	 */
	private Object [] eValues;
	private Object [] xValues;
	private double [] minValues;
	private double [] maxValues;
	private double [] meanValues;
	private int nValues = 0;
	
	/**
	 * Domain managers created from the graph's shared range managers; this series reports its
	 * categories and value range through them.
	 */
	private final InputDomainManager<ImmutableSet<String>> xInputDomainManager;
	private final InputDomainManager<DoubleRange> yInputDomainManager;
	private final RangeManagerCategory<String> xRangeManager;
	@SuppressWarnings( "rawtypes" )
	private final RangeManager<DoubleRange, ?, ConverterCont> yRangeManager;

	/**
	 * Both input domain managers are registered with chain for disposal, which ties their lifetime
	 * to this series.
	 */
	BoxSeries( AGraphWithSeriesFigure<?> graph,
					   BoxSeriesProperties seriesProperties,
					   RangeManagerCategory<String> xRangeManager,
					   RangeManager< DoubleRange, DoubleRange, ConverterCont> yRangeManager ) {
		super( graph, seriesProperties );
		this.xRangeManager = xRangeManager;
		this.xInputDomainManager = xRangeManager.createInputDomainManager();
		chain.addElementToDispose( xInputDomainManager );
		this.yRangeManager = yRangeManager;
		this.yInputDomainManager = yRangeManager.createInputDomainManager();
		chain.addElementToDispose( yInputDomainManager );
	}
	
	@Override
	public BoxSeriesProperties getProperties()
	{
		return (BoxSeriesProperties)super.getProperties();
	}
	
	@Override
	public RangeManagerCategory<String> getRangeManagerX()
	{
		return xRangeManager;
	}

	@Override
	public RangeManager<DoubleRange, ?,ConverterCont> getRangeManagerY()
	{
		return yRangeManager;
	}

	@Override
	protected void doRefresh() {
		ImmutableList<E> allElements = ImmutableList.copyOf( contentProvider.getElements( input ) );
		
		// Arrays are sized for every element, but skipped or duplicate elements leave the trailing
		// slots null or zero.
		Object [] eValues = new Object[allElements.size()];
		Object [] xValues = new Object[allElements.size()];
		double [] minValues = new double[allElements.size()];
		double [] maxValues = new double[allElements.size()];
		double [] meanValues = new double[allElements.size()];
		
		Set<String> categories = Sets.newHashSet();
		DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
		
		int n = 0;
		for( E e : allElements ) {
			String x = graphProvider.getCategory( e );
			double min = graphProvider.getMin( e );
			double max = graphProvider.getMax( e );
			double mean = graphProvider.getMean( e );
			
			// An element needs a non-null category and a min, max and mean that Utils.isNotValid
			// does not reject; a repeated category keeps only its first element, because
			// categories.add returns false for later ones.
			if( x != null && !Utils.isNotValid( min ) && !Utils.isNotValid( max ) && !Utils.isNotValid( mean ) ) {
				// we ignore values not valid
				if( categories.add( x ) ) {
					eValues[n] = e;
					xValues[n] = x;
					minValues[n] = min;
					maxValues[n] = max;
					meanValues[n] = mean;
					// Only min and max feed the value range; the mean never widens it.
					yRangeBuilder.process( min );
					yRangeBuilder.process( max );
					n++;
				}
			}
		}
		
		// The fields are swapped in only after the loop, and nValues marks the filled prefix.
		this.eValues = eValues;
		this.xValues = xValues;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.meanValues = meanValues;
		this.nValues = n;
		
		xInputDomainManager.setInputDomain( ImmutableSet.copyOf( categories ) );
		
		DoubleRange rangeY = yRangeBuilder.build();
		// When the builder yields null, that null is passed on as the domain. Otherwise the range
		// is padded on each side by 1.05 times its width: start 2 and end 10 (width 8) give an
		// offset of 8.4 and a domain of -6.4 to 18.4.
		if( rangeY == null )
			yInputDomainManager.setInputDomain( rangeY );
		else {
			double offsetRange = rangeY.width * BoxGraph.RANGE_FACTOR;
			yInputDomainManager.setInputDomain( new DoubleRange( rangeY.start - offsetRange, rangeY.end + offsetRange ) );
		}
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void plot( IGraphics g, IntRange hRange,
									IntRange vRange, int n, int index, PlotAreaFigure.Range range )
	{
		// There is nothing to draw before the first refresh or when every element was skipped.
		if( nValues <= 0 )
			return;
		DoubleRange yDom = (DoubleRange)range.yDom;
		ConverterCategory<String> xConv = (ConverterCategory<String>)range.xConv;
		ConverterCont yConv = (ConverterCont)range.yConv;
		
		for( int i = 0; i < nValues; i++ ) {
			String xCat = (String)xValues[i];
			// A negative number means the category is not currently shown.
			int xVal = xRangeManager.getCategoryNumberIfToShow( xCat );
			if( xVal < 0 ) continue; // we don't plot it if currently no show
			double minVal = minValues[i];
			double maxVal = maxValues[i];
			double meanVal = meanValues[i];
			
			// pixel range for x
			ConverterCategory.CategoryCoord barPx =xConv.valueToPixel( index, xVal, hRange );
			// Centre of the category's pixel span, e.g. start 40 and end 60 give 40 + (int)(20 *
			// 0.5) = 50.
			int xPx = barPx.start + (int)((barPx.end - barPx.start) * 0.5);
			
			// height is simple to find with range
			int minPx = (int)yConv.valueToPixel( yDom, minVal, vRange );
			int maxPx = (int)yConv.valueToPixel( yDom, maxVal, vRange );
			int meanPx = (int)yConv.valueToPixel( yDom, meanVal, vRange );
			
			// Line settings are reset for each element because the marker blocks below change the
			// colour and line style.
			g.setForegroundColor( getProperties().getLineColor() );
			g.setLineStyle( getProperties().getLineStyle() );
			g.setLineWidth( getProperties().getLineSize() );
			
			g.drawLine( xPx, minPx, xPx, maxPx );
			
			// marker
		
			MarkerShape minMarkerShape = getProperties().getMinMarkerShape();
			if( minMarkerShape.isEnabled() ) {
				g.setForegroundColor( getProperties().getMinMarkerBorderColor() );
				g.setBackgroundColor( getProperties().getMinMarkerFillColor() );
				// Markers are always outlined with solid lines, whatever the series line style.
				g.setLineStyle( LineStyle.SOLID );
				minMarkerShape.draw( g, xPx, minPx, getProperties().getMinMarkerFillSize(), getProperties().getMinMarkerBorderSize() );
			}
			
			MarkerShape maxMarkerShape = getProperties().getMaxMarkerShape();
			if( maxMarkerShape.isEnabled() ) {
				g.setForegroundColor( getProperties().getMaxMarkerBorderColor() );
				g.setBackgroundColor( getProperties().getMaxMarkerFillColor() );
				g.setLineStyle( LineStyle.SOLID );
				maxMarkerShape.draw( g, xPx, maxPx, getProperties().getMaxMarkerFillSize(), getProperties().getMaxMarkerBorderSize() );
			}
			
			// The mean marker is drawn last, so it covers the min and max markers where they
			// overlap.
			MarkerShape meanMarkerShape = getProperties().getMeanMarkerShape();
			if( meanMarkerShape.isEnabled() ) {
				g.setForegroundColor( getProperties().getMeanMarkerBorderColor() );
				g.setBackgroundColor( getProperties().getMeanMarkerFillColor() );
				g.setLineStyle( LineStyle.SOLID );
				meanMarkerShape.draw( g, xPx, meanPx, getProperties().getMeanMarkerFillSize(), getProperties().getMeanMarkerBorderSize() );
			}
		}
		
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public Iterable<String> getTooltipForPosition( String category )
	{
		// An unknown category gives null rather than an empty list.
		int idx = getIndexOfCategory( category );
		if( idx < 0 ) return null;
		
		E value = (E)eValues[idx];
		List<String> list = new ArrayList<>();
		list.add( graphProvider.getTooltip( value ) );
		return list;
	}

	private int getIndexOfCategory( String category )
	{
		// Scans the whole array, including the unfilled tail slots, which hold null and never
		// match; category itself must not be null.
		for( int i = 0; i < xValues.length; i++ ) {
			if( category.equals( xValues[i] ) ) return i;
		}
		return -1;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public boolean isMouseOver( int seriesIdx, IntRange hRange, int x,
																													IntRange vRange, int y ) {
		// No plot Range is passed in, so the range managers' current converters and domains are
		// used.
		ConverterCategory<String> xConv = xRangeManager.getConverter();
		double seriesNumber = xConv.pixelToSeriesNumber( x, hRange );
		// The x pixel must map to this series' own index within the category.
		if( seriesNumber != seriesIdx ) return false;
		DoubleRange xDom = xRangeManager.getDomain();
		double catVal = xConv.pixelToValue( xDom , x, hRange );
		String cat = xRangeManager.getCategory( catVal );
		int idx = getIndexOfCategory( cat );
		if( idx < 0 ) return false;
		double minValue = minValues[idx];
		double maxValue = maxValues[idx];
		DoubleRange yDom = yRangeManager.getDomain();
		ConverterCont yConv = (ConverterCont)yRangeManager.getConverter();

		// Max and min order the two values, so a min above max still works. y must lie from the
		// pixel of the larger value to that of the smaller, e.g. values 10 and 2 at pixels 20 and
		// 180 accept any y from 20 to 180.
		double aPx = yConv.valueToPixel( yDom, Math.max( minValue, maxValue ) , vRange );
		double bPx = yConv.valueToPixel( yDom, Math.min( minValue, maxValue ) , vRange );
		
		if( aPx <= y && y <= bPx ) return true;
		return false;
	}
	
	@SuppressWarnings( "unchecked" )
	@Override
	public Iterable<String> getActivatedTooltipForPosition( String coord)
	{
		// No activated tooltip is given for any coordinate.
		return null;
	}
}
