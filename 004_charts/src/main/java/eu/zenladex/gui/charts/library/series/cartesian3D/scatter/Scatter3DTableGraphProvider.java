package eu.zenladex.gui.charts.library.series.cartesian3D.scatter;

import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableGraphProvider;
import eu.zenladex.utils.IDisposableChain;

/**
 * Provide the graphic elements for a Table Scatter Graph on a table
 * 
 */
public class Scatter3DTableGraphProvider extends ACartesian3DTableGraphProvider {

	/**
	 * Construct a new Scatter3DTableGraphProvider
	 */
	public Scatter3DTableGraphProvider( Scatter3DTableSeries source, IDisposableChain chain ) {
		// Unlike the bubble providers, this one subscribes to no properties and keeps no colour
		// mapper.
		super( source, chain );
	}

}
