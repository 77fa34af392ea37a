/*
 * Builds the property editor for an area series as three rows, each a title label followed by a
 * horizontally spaced composite. The rows are a category column picker, a modality editor and a
 * values column picker. The ITableSeries constructor casts its argument to IToolTipTableReference,
 * so it works only with objects that implement both interfaces.
 */
package eu.zenladex.gui.charts.library.series.cartesian.area;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.editor.DataEditor;
import eu.zenladex.gui.charts.library.series.AToolTipSeriesReferenceEditor;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.ModalityEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

/**
 * Property editor for {@link AreaTableSeries}
 */
public class AreaTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

	/**
	 * Constructor
	 * 
	 * @param reference
	 *            The series to edit
	 */
	public AreaTableSeriesEditor(final ITableSeries reference) {
		// Throws ClassCastException if the series does not also implement IToolTipTableReference.
		this((IToolTipTableReference)reference);
	}

	/**
	 * Constructor
	 * 
	 * @param reference
	 *            The series to edit
	 */
	public AreaTableSeriesEditor(final IToolTipTableReference reference) {
		super(reference);
	}

	@Override
	protected void createEditorInner(final Composite parent, final DataBindingContext bindingContext,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker, final IDisposableChain chain, final ITableManager tableManager, final ObservableView view,
			final List<Binding> refreshOnViewChange) {

		// Category column editor
		TitleLabel.createTitleLabel(parent, "Category Column:");
		// Bound to "category", which AreaTableSeries.setCategory also pushes down to its sub
		// series.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, false, domainChecker, true, "category");

		// The empty label fills the title slot so the modality editor follows the same
		// label-then-composite pattern as the other rows.
		TitleLabel.createTitleLabel(parent, "");
		// Edits "modality" on the series properties; AreaTableGraphProvider listens to that
		// property and notifies its table reference listeners.
		ModalityEditor.createModalityEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, ((ITableSeries)reference).getProperties(), "modality");
		
		// Values column editor
		TitleLabel.createTitleLabel(parent, "Values Column:");
		// Bound to "values"; a change makes the graph provider recompute its columns, the axis
		// formatting and the tooltips. Unlike the category picker, it passes no domain checker.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, null, true, "values");
	}
}
