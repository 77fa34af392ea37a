/*
 * Builds the editor rows of a bar table series: a category column picker, a modality picker and a
 * values column picker, each bound through the shared binding context.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bar;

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
 * Editor for bar table series.
 */
public class BarTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

	/**
	 * Constructor from series.
	 * 
	 * @param reference
	 *            the reference to edit
	 */
	public BarTableSeriesEditor(final ITableSeries reference) {
		// The series must also be an IToolTipTableReference, or this cast throws
		// ClassCastException.
		this((IToolTipTableReference) reference);
	}

	/**
	 * Constructor from reference.
	 * 
	 * @param reference
	 *            the reference to edit
	 */
	public BarTableSeriesEditor(final IToolTipTableReference reference) {
		super(reference);
	}

	@Override
	protected void createEditorInner(final Composite parent, final DataBindingContext bindingContext, final AChartWithSeriesPropertyEditor.DomainChecker domainChecker, final IDisposableChain chain, final ITableManager tableManager,
			final ObservableView view, final List<Binding> refreshOnViewChange) {
		// Rows are created in order: the labelled category picker, an unlabelled modality row,
		// then the labelled values picker.
		TitleLabel.createTitleLabel(parent, "Category Column:");
		// "category" is the series property this picker binds; only this picker gets the domain
		// checker.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), this.reference, refreshOnViewChange, view, false, false, domainChecker, true, "category");
		TitleLabel.createTitleLabel(parent, "");
		// The modality editor binds to the series properties, whose "modality" changes the graph
		// provider passes on to its reference listeners.
		ModalityEditor.createModalityEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, ((ITableSeries) this.reference).getProperties(), "modality");
		TitleLabel.createTitleLabel(parent, "Values Column:");
		// This picker differs from the category one in its sixth boolean argument and in having no
		// domain checker; it binds the "values" property.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), this.reference, refreshOnViewChange, view, false, true, null, true, "values");
	}
}
