/*
 * Draws the legend of a box graph from the legend settings of the graph properties. It refreshes
 * when a series' name or any mean, min or max marker shape, colour or size changes, and it accepts
 * only box series properties when painting a series symbol.
 */
package eu.zenladex.gui.plot.cartesian.category.box;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;

public class BoxLegend extends Legend
{

	/*--- Constructors ----------------------------------------------------------*/

	public BoxLegend( BoxGraph graph, ACategoryGraphProperties graphProperties ) {
		super( graph, graphProperties.getLegend() );
	}

	/*--- Overriding Legend methods ---------------------------------------------*/

	@Override
	protected IListenerManager getSeriesListenerManager()
	{
		// Only these names call updateLegend, and the marker names match those BoxSeriesProperties
		// fires; lineStyle, lineSize and lineColor are absent, so line changes do not refresh the
		// legend.
		return PropertyListeners.subscribeSome( updateLegend, chain, 
			"name" ,
			
			"meanMarkerShape",
			"meanMarkerFillColor",
			"meanMarkerBorderColor",
			"meanMarkerFillSize",
			"meanMarkerBorderSize",

			"minMarkerShape",
			"minMarkerFillColor",
			"minMarkerBorderColor",
			"minMarkerFillSize",
			"minMarkerBorderSize",

			"maxMarkerShape",
			"maxMarkerFillColor",
			"maxMarkerBorderColor",
			"maxMarkerFillSize",
			"maxMarkerBorderSize"
			
		);
	}

	@Override
	protected void paintSeriesSymbol( Graphics g, Point linePos, ASeriesProperties seriesProperties )
	{
		// Other property types are reported and thrown; the return stops the cast below from
		// running if reportAndThrow ever returns.
		if( !( seriesProperties instanceof BoxSeriesProperties ) ) {
			ErrorReport.reportAndThrow( new IllegalArgumentException( "Wrong series property: " + JavaUtils.getClassName( seriesProperties ) ) );
			return;
		}
		BoxSeriesProperties properties = (BoxSeriesProperties)seriesProperties;

	}

}
