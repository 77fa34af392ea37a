/*
 * Series editor that can build a tooltip-editing composite, given the binding context and disposal
 * chain for its bindings.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

/** Interface for editing tooltip references */
public interface IToolTipReferenceEditable extends ITableSeriesEditable {
	
	Composite createToolTipEditor(Composite parent, DataBindingContext dbc, IDisposableChain chain);
	
}
