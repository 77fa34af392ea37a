package eu.zenladex.gui.plot.cartesian.category.box;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.cartesian.category.ACategoryVerticalGraph;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

/**
 * A box graph display boxes which represent several statistics for one
 * category.
 * 
 */
public class BoxGraph extends ACategoryVerticalGraph<String, BoxSeries<?, ?>, BoxGraphProperties>
{
	/**
	 * Each side of the value axis is padded by this factor times the data width; with values from
	 * 2 to 12 the axis spans -8.5 to 22.5.
	 */
	static final double RANGE_FACTOR = 1.05;

	/*--- Constructor -----------------------------------------------------------*/
	/**
	 * Creates a new series group and add it to the parent figure.
	 * 
	 * @param parent
	 *            parent figure
	 * @param categoryComparator
	 *            Comparator that can handle categories.
	 */
	public BoxGraph( Composite parent, Comparator<String> categoryComparator )
	{
		// New box graphs start with the zero line hidden, since box values need not straddle zero.
		this( parent, createNewProperties(), categoryComparator );
	}

	/**
	 * Builds the default properties used by the public constructor.
	 */
	private static BoxGraphProperties createNewProperties() {
		BoxGraphProperties properties = new BoxGraphProperties();
		properties.setShowZeroLine( false );
		return properties;
	}
	
	/**
	 * Creates a new series group and add it to the parent figure.
	 * 
	 * @param parent
	 *            parent figure
	 * @param graphProperties
	 *            properties to apply at creation time
	 * @param categoryComparator
	 *            Comparator that can handle categories.
	 */
	protected BoxGraph( Composite parent,
					 ACategoryGraphProperties graphProperties,
					 Comparator<String> categoryComparator )
	{
		super( parent, graphProperties, categoryComparator );
	}

	/*--- Specializations of ACategoryVerticalGraph methods ------------------------*/

	@Override
	protected Legend createLegend()
	{
		return new BoxLegend( this, getProperties() );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected BoxSeries< ? , ? > innerCreate( ASeriesProperties seriesProperties )
	{
		// Only box series properties can build a box series; anything else is reported and thrown
		// before the cast below.
		if( !( seriesProperties instanceof BoxSeriesProperties ) ) {
			ErrorReport.reportAndThrow( new IllegalArgumentException( "Wrong series property: " + JavaUtils.getClassName( seriesProperties ) ) );
		}
		BoxSeries<?,?> s = new BoxSeries( this, (BoxSeriesProperties)seriesProperties, categoryRangeManager, valuesRangeManager );
		return s;
	}

	/**
	 * Creates a series whose mean marker fill colour is picked by the style helper from the
	 * colours of the series already present, so successive series get different colours.
	 */
	@Override
	public BoxSeries< ? , ? > create()
	{

		BoxSeriesProperties props = new BoxSeriesProperties();

		// A lazy view over the current series; it is read while the style is picked and is not
		// kept.
		Iterable<BoxSeriesProperties> seriesProperties = Iterables.transform( getSeries(), new Function<BoxSeries<?,?>, BoxSeriesProperties>() {
			@Override
			public BoxSeriesProperties apply( BoxSeries<?, ?> s )
			{
				return s.getProperties();
			}
		} );

		StyleManager.Style style = SeriesStyleUtils.createNew( seriesProperties, BoxSeriesProperties.toStyle );
		// With no style proposed, the series keeps the default properties.
		if( style != null )
			props.applyStyle( style );

		return create( props );
	}

	@Override
	protected void updateSeries()
	{
		// Redraws go straight to the plot area, since every series draws itself there.
		area.updateSeries();
	}
}
