/*
 * Builds the bubble series editor's form, with four labelled column selectors bound to the series
 * properties "x", "y", "area" and "intensity". Each selector is created through
 * DataEditor.createColumnEditor inside its own horizontally spaced composite. Each selector is
 * added to refreshOnViewChange so it can be refreshed when the view changes. The title labels and
 * the editor composites alternate, so the parent is expected to lay them out in label and editor
 * pairs.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ABubbleTableSeriesEditor extends AToolTipSeriesReferenceEditor
		implements ITableSeriesEditable {

	/**
	 * The reference must also be an IToolTipTableReference, or this cast throws
	 * ClassCastException.
	 */
	public ABubbleTableSeriesEditor(ITableSeries reference) {
		this((IToolTipTableReference) reference);
	}

	public ABubbleTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}

	@Override
	protected void createEditorInner(Composite parent, DataBindingContext bindingContext,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker,
			IDisposableChain chain, ITableManager tableManager, ObservableView view,
			List<Binding> refreshOnViewChange) {
		// Create combos

		// selection of X column name
		TitleLabel.createTitleLabel(parent, "X Column:");
		// The X and Y selectors pass false as the fifth argument, where the area and color
		// selectors pass true; all other flags are the same.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference,
				refreshOnViewChange, view, false, true, null, true, "x"); //$NON-NLS-1$
		// selection of Y column name
		Label yLabel = TitleLabel.createTitleLabel(parent, "Y Column:");
		// small adjustment on the vertical indent
		GridData layoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		// Only the Y label is top-right aligned with a three-pixel indent.
		layoutData.verticalIndent = 3;
		yLabel.setLayoutData(layoutData);
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference,
				refreshOnViewChange, view, false, true, null, true, "y"); //$NON-NLS-1$

		// TODO : color column name : remove EVALUATE ?
		// selection of area column name (for bubbles)
		TitleLabel.createTitleLabel(parent, "Area Column:");
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference,
				refreshOnViewChange, view, true, true, null, true, "area"); //$NON-NLS-1$
		
		// selection of intensity column name (for bubble color)
		TitleLabel.createTitleLabel(parent, "Color Column:");
		// The "Color Column" row edits the series' "intensity" property, which calculateColor maps
		// to a bubble color.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference,
				refreshOnViewChange, view, true, true, null, true, "intensity"); //$NON-NLS-1$

	}

}
