/*
 * Holds the drawing settings of a box series: the line from min to max and three markers (mean,
 * min and max), each with a shape, a fill and border colour, and a fill and border size. Each
 * setter stores the new value and fires a property change named after its field. BoxSeries reads
 * these values when plotting, and BoxLegend listens for the marker names. A style carries only the
 * mean marker fill colour, read through toStyle and written back by applyStyle.
 */
package eu.zenladex.gui.plot.cartesian.category.box;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;

public class BoxSeriesProperties extends ASeriesProperties {

	/*--- Values properties */

	// We allow 3 markers: mean, min and max
	// They are drawn only when their marker shape is enabled
	// Each marker has 2 colors: fill and border color

	// mean
	private MarkerShape meanMarkerShape = MarkerShape.CIRCLE;
	/**
	 * Together with the shape above, the mean marker defaults to a size-10 cyan circle, larger
	 * than the size-6 white rhombuses used for min and max.
	 */
	private RGB meanMarkerFillColor = RGB.cyan();
	private RGB meanMarkerBorderColor = RGB.black();
	private int meanMarkerFillSize = 10;
	private int meanMarkerBorderSize = 1;

	// min
	private MarkerShape minMarkerShape = MarkerShape.RHOMBUS;
	private RGB minMarkerFillColor = RGB.white();
	private RGB minMarkerBorderColor = RGB.black();
	private int minMarkerFillSize = 6;
	private int minMarkerBorderSize = 1;

	// max
	private MarkerShape maxMarkerShape = MarkerShape.RHOMBUS;
	private RGB maxMarkerFillColor = RGB.white();
	private RGB maxMarkerBorderColor= RGB.black();
	private int maxMarkerFillSize = 6;
	private int maxMarkerBorderSize = 1;

	/*-- Lines properties -------------------------------------------------------*/
	private LineStyle lineStyle = LineStyle.SOLID;

	/**
	 * Width passed to setLineWidth for the min-to-max line in BoxSeries.plot.
	 */
	private int lineSize = 1;

	/**
	 * Colour of that line; BoxSeries resets the foreground to it before drawing each element.
	 */
	private RGB lineColor = RGB.black();

	/*--- Getters and setters -----------------------------------------------------*/

	public MarkerShape getMeanMarkerShape()
	{
		return meanMarkerShape;
	}

	/**
	 * The old value is read before assignment so that listeners receive both the old and the new
	 * shape.
	 */
	public void setMeanMarkerShape( MarkerShape meanMarkerShape )
	{
		MarkerShape oldShape = this.meanMarkerShape;
		this.meanMarkerShape = meanMarkerShape;
		firePropertyChange( "meanMarkerShape", oldShape, meanMarkerShape );
	}

	public RGB getMeanMarkerFillColor()
	{
		return meanMarkerFillColor;
	}

	/**
	 * A null colour is ignored: the field keeps its value and no change is fired. Every colour
	 * setter here follows the same rule.
	 */
	public void setMeanMarkerFillColor( RGB newColor )
	{
		if( newColor != null ) {
			RGB meanMarkerFillColor = this.meanMarkerFillColor;
			this.meanMarkerFillColor = newColor;
			firePropertyChange( "meanMarkerFillColor", meanMarkerFillColor, newColor );
		}
	}

	public RGB getMeanMarkerBorderColor()
	{
		return meanMarkerBorderColor;
	}

	public void setMeanMarkerBorderColor( RGB newColor )
	{
		if( newColor != null ) {
			RGB meanMarkerBorderColor = this.meanMarkerBorderColor;
			this.meanMarkerBorderColor = newColor;
			firePropertyChange( "meanMarkerBorderColor", meanMarkerBorderColor, newColor );
		}
	}

	public int getMeanMarkerBorderSize()
	{
		return meanMarkerBorderSize;
	}

	/**
	 * The old value is kept as an Integer before the field changes; the new int is boxed at the
	 * call.
	 */
	public void setMeanMarkerBorderSize( int meanMarkerBorderSize )
	{
		Integer oldSize = this.meanMarkerBorderSize;
		this.meanMarkerBorderSize = meanMarkerBorderSize;
		firePropertyChange( "meanMarkerBorderSize", oldSize, meanMarkerBorderSize );
	}

	public MarkerShape getMinMarkerShape()
	{
		return minMarkerShape;
	}

	public void setMinMarkerShape( MarkerShape minMarkerShape )
	{
		MarkerShape oldShape = this.minMarkerShape;
		this.minMarkerShape = minMarkerShape;
		firePropertyChange( "minMarkerShape", oldShape, minMarkerShape );
	}

	public RGB getMinMarkerFillColor()
	{
		return minMarkerFillColor;
	}

	public void setMinMarkerFillColor( RGB newColor )
	{
		if( newColor != null ) {
			RGB minMarkerFillColor = this.minMarkerFillColor;
			this.minMarkerFillColor = newColor;
			firePropertyChange( "minMarkerFillColor", minMarkerFillColor, newColor );
		}
	}

	public RGB getMinMarkerBorderColor()
	{
		return minMarkerBorderColor;
	}

	public void setMinMarkerBorderColor( RGB newColor )
	{
		if( newColor != null ) {
			RGB minMarkerBorderColor = this.minMarkerBorderColor;
			this.minMarkerBorderColor = newColor;
			firePropertyChange( "minMarkerBorderColor", minMarkerBorderColor, newColor );
		}
	}

	public int getMinMarkerBorderSize()
	{
		return minMarkerBorderSize;
	}

	public void setMinMarkerBorderSize( int minMarkerBorderSize )
	{
		Integer oldSize = this.minMarkerBorderSize;
		this.minMarkerBorderSize = minMarkerBorderSize;
		firePropertyChange( "minMarkerBorderSize", oldSize, minMarkerBorderSize );
	}

	public MarkerShape getMaxMarkerShape()
	{
		return maxMarkerShape;
	}

	public void setMaxMarkerShape( MarkerShape maxMarkerShape )
	{
		MarkerShape oldShape = this.maxMarkerShape;
		this.maxMarkerShape = maxMarkerShape;
		firePropertyChange( "maxMarkerShape", oldShape, maxMarkerShape );
	}

	public RGB getMaxMarkerFillColor()
	{
		return maxMarkerFillColor;
	}

	public void setMaxMarkerFillColor( RGB newColor )
	{
		if( newColor != null ) {
			RGB maxMarkerFillColor = this.maxMarkerFillColor;
			this.maxMarkerFillColor = newColor;
			firePropertyChange( "maxMarkerFillColor", maxMarkerFillColor, newColor );
		}
	}

	public RGB getMaxMarkerBorderColor()
	{
		return maxMarkerBorderColor;
	}

	public void setMaxMarkerBorderColor( RGB newColor )
	{
		if( newColor != null ) {
			RGB maxMarkerBorderColor = this.maxMarkerBorderColor;
			this.maxMarkerBorderColor = newColor;
			firePropertyChange( "maxMarkerBorderColor", maxMarkerBorderColor, newColor );
		}
	}

	public int getMaxMarkerBorderSize()
	{
		return maxMarkerBorderSize;
	}

	public void setMaxMarkerBorderSize( int maxMarkerBorderSize )
	{
		Integer oldSize = this.maxMarkerBorderSize;
		this.maxMarkerBorderSize = maxMarkerBorderSize;
		firePropertyChange( "maxMarkerBorderSize", oldSize, maxMarkerBorderSize );
	}

	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Applies only to the min-to-max line; BoxSeries.plot always draws markers with a solid style.
	 */
	public void setLineStyle( LineStyle lineStyle )
	{
		LineStyle oldStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange( "lineStyle", oldStyle, lineStyle );
	}

	public int getLineSize()
	{
		return lineSize;
	}

	/**
	 * There is no range check: any int, including zero or a negative value, is stored and fired.
	 */
	public void setLineSize( int lineSize )
	{
		Integer oldSize = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange( "lineSize", oldSize, lineSize );
	}

	public RGB getLineColor()
	{
		return lineColor;
	}

	public void setLineColor( RGB newColor )
	{
		if( newColor != null ) {
			RGB lineColor = this.lineColor;
			this.lineColor = newColor;
			firePropertyChange( "lineColor", lineColor, newColor );
		}
	}

	public int getMeanMarkerFillSize()
	{
		return meanMarkerFillSize;
	}

	/**
	 * Fill and border sizes are passed straight to MarkerShape.draw as its two size arguments.
	 */
	public void setMeanMarkerFillSize( int meanMarkerFillSize )
	{
		Integer oldSize = this.meanMarkerFillSize;
		this.meanMarkerFillSize = meanMarkerFillSize;
		firePropertyChange( "meanMarkerFillSize", oldSize, meanMarkerFillSize );
	}

	public int getMinMarkerFillSize()
	{
		return minMarkerFillSize;
	}

	public void setMinMarkerFillSize( int minMarkerFillSize )
	{
		Integer oldSize = this.minMarkerFillSize;
		this.minMarkerFillSize = minMarkerFillSize;
		firePropertyChange( "minMarkerFillSize", oldSize, minMarkerFillSize );
	}

	public int getMaxMarkerFillSize()
	{
		return maxMarkerFillSize;
	}

	public void setMaxMarkerFillSize( int maxMarkerFillSize )
	{
		Integer oldSize = this.maxMarkerFillSize;
		this.maxMarkerFillSize = maxMarkerFillSize;
		firePropertyChange( "maxMarkerFillSize", oldSize, maxMarkerFillSize );
	}

	/*--- Style -----------------------------------------------------------*/

	public static final Function<BoxSeriesProperties, StyleManager.Style> toStyle = new Function<BoxSeriesProperties, StyleManager.Style>() {

		// A style holds only the mean marker fill colour, so styles built for different series can
		// differ only in that colour.
		@Override
		public StyleManager.Style apply( BoxSeriesProperties input )
		{
			// ImmutableMap.of() gives an empty map, so no enum settings travel with the style.
			ImmutableMap<String, Enum<?>> emptyMap = ImmutableMap.of();
			return new StyleManager.Style( input.getMeanMarkerFillColor(), emptyMap );
		}
	};

	/**
	 * Only the mean marker fill colour is taken from the style; a null colour leaves it unchanged
	 * because the setter ignores null.
	 */
	public void applyStyle( StyleManager.Style s ) {
		setMeanMarkerFillColor( s.getColor() );
	}

}
