/*
 * Builds the editor section where the user picks the table columns for the X, Y and Z axes of a 3D
 * Cartesian series, with one labelled column editor per axis, each tied to the series' x, y or z
 * property name.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D;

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

public abstract class ACartesian3DTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

	public ACartesian3DTableSeriesEditor(final ITableSeries reference) {
		// The series must also implement IToolTipTableReference, or this cast throws
		// ClassCastException before the editor exists.
		this((IToolTipTableReference) reference);
	}

	public ACartesian3DTableSeriesEditor(final IToolTipTableReference reference) {
		super(reference);
	}

	/**
	 * Fills the parent top to bottom in X, Y, Z order, each axis getting a title label and then a
	 * column editor on its own horizontally spaced composite.
	 */
	@Override
	protected void createEditorInner(final Composite parent, final DataBindingContext bindingContext,
			final AChartWithSeriesPropertyEditor.DomainChecker domainChecker, final IDisposableChain chain,
			final ITableManager tableManager, final ObservableView view, final List<Binding> refreshOnViewChange) {
		TitleLabel.createTitleLabel(parent, "X Column:");
		// All three editors get identical flag and null arguments, so they differ only in the
		// property name they edit.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent),
				reference, refreshOnViewChange, view, false, true, null, true,
				ACartesian3DTableSeries.PROPERTY_X);

		TitleLabel.createTitleLabel(parent, "Y Column:");
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent),
				reference, refreshOnViewChange, view, false, true, null, true,
				ACartesian3DTableSeries.PROPERTY_Y);

		TitleLabel.createTitleLabel(parent, "Z Column:");
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent),
				reference, refreshOnViewChange, view, false, true, null, true,
				ACartesian3DTableSeries.PROPERTY_Z);
	}
}
