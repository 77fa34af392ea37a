/*
 * Builds the editor rows for a ternary table series: a title label and a column picker for each of
 * X, Y and Z. The last argument of each picker names the property written on the reference.
 * Subclasses call this method first and then append their own rows below these three.
 */
package eu.zenladex.gui.charts.library.series.ternary;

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

public abstract class ATernaryTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {
	
	/**
	 * The reference must also implement IToolTipTableReference, otherwise this cast throws
	 * ClassCastException before the editor is built.
	 */
	public ATernaryTableSeriesEditor(ITableSeries reference) {
		this((IToolTipTableReference) reference);
	}

	public ATernaryTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}

	@Override
	protected void createEditorInner(Composite parent, DataBindingContext bindingContext, AChartWithSeriesPropertyEditor.DomainChecker domainChecker,
			IDisposableChain chain, ITableManager tableManager, ObservableView view, List<Binding> refreshOnViewChange) {
				
		TitleLabel.createTitleLabel(parent, "X Column:");
		// Unlike the area and colour pickers in the bubble editor, the coordinate pickers pass the
		// domain checker and false as the fifth argument. The property names must match those the
		// series fires, so the provider sees the change.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, domainChecker, true, "x");

		TitleLabel.createTitleLabel(parent, "Y Column:");
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, domainChecker, true, "y");
		
		TitleLabel.createTitleLabel(parent, "Z Column:");
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, domainChecker, true, "z");

	}
	
}
