/*
 * Property editor for a line series: it shows one Y column picker bound to the reference's "y"
 * property through the shared column editor, and no X picker, since X comes from row order.
 */
package eu.zenladex.gui.charts.library.series.cartesian.scatter;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.editor.DataEditor;
import eu.zenladex.gui.charts.library.series.AToolTipSeriesReferenceEditor;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public class LineTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

	public LineTableSeriesEditor(ITableSeries reference) {
		// The cast requires the reference to also be a tooltip table reference; any other series
		// fails here with a ClassCastException.
		this((IToolTipTableReference)reference);
	}	
	public LineTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}
	
	@Override
	protected void createEditorInner(Composite parent, DataBindingContext bindingContext, AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain chain, ITableManager tableManager, ObservableView view, List<Binding> refreshOnViewChange) {
		TitleLabel.createTitleLabel(parent, "Y Column:");
		// Unlike the regression editor's X picker, this call passes null for the domain checker
		// and true for the flag just before the property name.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, null, true, "y");
	}
	
}
