package eu.zenladex.gui.charts.library.series.cartesian3D.scatter;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableSeriesEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;

/**
 * Manages the property editing for the {@link Scatter3DTableSeries} series
 */
public class Scatter3DTableSeriesEditor extends ACartesian3DTableSeriesEditor {

	/**
	 * Construction for a new editor
	 */
	public Scatter3DTableSeriesEditor( ITableSeries reference ) {
		// The cast throws ClassCastException if the reference is not an IToolTipTableReference.
		this( (IToolTipTableReference) reference );
	}

	/**
	 * Construction for a new editor
	 */
	public Scatter3DTableSeriesEditor( IToolTipTableReference reference ) {
		super( reference );
	}
}
