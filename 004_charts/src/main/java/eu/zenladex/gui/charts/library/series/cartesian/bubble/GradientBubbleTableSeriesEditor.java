/*
 * The gradient bubble series editor: it adds no fields of its own and uses the form built by
 * ABubbleTableSeriesEditor.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;

public class GradientBubbleTableSeriesEditor extends ABubbleTableSeriesEditor implements ITableSeriesEditable {

	/**
	 * The reference must also be an IToolTipTableReference, or this cast throws
	 * ClassCastException.
	 */
	public GradientBubbleTableSeriesEditor(ITableSeries reference) {
		this((IToolTipTableReference) reference);
	}

	public GradientBubbleTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}

}
