package eu.zenladex.gui.charts.library.series.cartesian3D.bubble.uniform;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.ABubble3DTableSeriesEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;

/**
 * Manages the property editing for the {@link UniformBubble3DTableSeries} series
 *
 */
public class UniformBubble3DTableSeriesEditor extends ABubble3DTableSeriesEditor {

	/**
	 * Construction for a new editor
	 */
	public UniformBubble3DTableSeriesEditor( ITableSeries reference ) {
		// The cast fails with ClassCastException for references that are not
		// IToolTipTableReference.
		this( (IToolTipTableReference) reference );
	}

	/**
	 * Construction for a new editor
	 */
	public UniformBubble3DTableSeriesEditor( IToolTipTableReference reference ) {
		super( reference );
	}
}
