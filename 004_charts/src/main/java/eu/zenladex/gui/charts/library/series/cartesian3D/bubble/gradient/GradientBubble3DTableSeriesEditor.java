package eu.zenladex.gui.charts.library.series.cartesian3D.bubble.gradient;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.ABubble3DTableSeriesEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;

/**
 * Manages the property editing for the {@link GradientBubble3DTableSeries} series
 *
 */
public class GradientBubble3DTableSeriesEditor extends ABubble3DTableSeriesEditor {

	/**
	 * Construction for a new editor
	 */
	public GradientBubble3DTableSeriesEditor( ITableSeries reference ) {
		// The cast throws ClassCastException if the reference does not also implement
		// IToolTipTableReference.
		this( (IToolTipTableReference) reference );
	}

	/**
	 * Construction for a new editor
	 */
	public GradientBubble3DTableSeriesEditor( IToolTipTableReference reference ) {
		super( reference );
	}

}
