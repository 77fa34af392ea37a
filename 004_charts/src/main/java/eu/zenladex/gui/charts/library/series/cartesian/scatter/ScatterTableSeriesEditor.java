/*
 * Builds the editor panel for a scatter series: a titled column picker for the x property, then
 * one for the y property. Both pickers come from DataEditor.createColumnEditor with the same
 * binding context, reference, view and domain checker, and differ only in the property name they
 * bind. Their bindings are collected in the list passed in.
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ScatterTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

	/**
	 * The series is cast to IToolTipTableReference, so a series that does not implement it fails
	 * here with a ClassCastException.
	 */
	public ScatterTableSeriesEditor(ITableSeries reference) {
		this((IToolTipTableReference) reference);
	}

	public ScatterTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}

	@Override
	protected void createEditorInner(Composite container, DataBindingContext context,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain disposableChain,
			ITableManager tableManager, ObservableView visibleView, List<Binding> viewListeners) {
		TitleLabel.createTitleLabel(container, "X Column:");
		DataEditor.createColumnEditor(context, EditorUtils.getHorizontalSpacedComposite(container), reference,
				viewListeners, visibleView, false, true, domainChecker, true, "x");

		Label yLabel = TitleLabel.createTitleLabel(container, "Y Column:");
		// The Y label is aligned to the right and top with a vertical indent of 3, unlike the X
		// label, which keeps its default layout.
		GridData layoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		layoutData.verticalIndent = 3;
		yLabel.setLayoutData(layoutData);
		DataEditor.createColumnEditor(context, EditorUtils.getHorizontalSpacedComposite(container), reference,
				viewListeners, visibleView, false, true, domainChecker, true, "y");

	}

}
