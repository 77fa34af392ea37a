/*
 * Extends the ternary column editor with two more pickers: one for area and one, labelled as
 * colour, bound to the intensity property. The superclass is called first, so the X, Y and Z rows
 * appear above the new rows in the same parent.
 */
package eu.zenladex.gui.charts.library.series.ternary.bubble;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.editor.DataEditor;
import eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeriesEditor;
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

public class TernaryBubbleTableSeriesEditor extends ATernaryTableSeriesEditor implements ITableSeriesEditable {
	
	/**
	 * The reference must also implement IToolTipTableReference, or this cast throws
	 * ClassCastException.
	 */
	public TernaryBubbleTableSeriesEditor(ITableSeries reference) {
		this((IToolTipTableReference) reference);
	}

	public TernaryBubbleTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}
	
	@Override
	protected void createEditorInner(Composite parent, DataBindingContext bindingContext, AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain chain, ITableManager tableManager,
			ObservableView view, List<Binding> refreshOnViewChange) {
		super.createEditorInner(parent, bindingContext, domainChecker, chain, tableManager, view, refreshOnViewChange);
		
		TitleLabel.createTitleLabel(parent, "Area Column:");
		// Unlike the X, Y and Z pickers, this passes true as the fifth argument and null instead
		// of the domain checker.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, true, true, null, true, "area");

		TitleLabel.createTitleLabel(parent, "Color Column:");
		// The label says colour, but the picker writes the "intensity" property, which the
		// provider turns into bubble colours.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, true, true, null, true, "intensity");
		
	}

}
