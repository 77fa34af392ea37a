/*
 * Extends the Cartesian 3D series editor with two column pickers, bound to the series' area and
 * intensity column names. The inherited controls are created first. Then each extra picker goes
 * under its title label in a horizontally spaced composite. The picker labelled for color sets the
 * intensity column, which the graph provider turns into bubble colors.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D.bubble;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.editor.DataEditor;
import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableSeriesEditor;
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

/**
 * Bubble 3D table series editor
 */
public class ABubble3DTableSeriesEditor extends ACartesian3DTableSeriesEditor {

	/**
	 * Casts the series to IToolTipTableReference, so a series that does not implement it fails
	 * here with a ClassCastException.
	 */
	public ABubble3DTableSeriesEditor(ITableSeries reference) {
		this((IToolTipTableReference) reference);
	}

	public ABubble3DTableSeriesEditor(IToolTipTableReference reference) {
		super(reference);
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	protected void createEditorInner(Composite parent, DataBindingContext bindingContext,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain chain,
			ITableManager tableManager, ObservableView view, List<Binding> refreshOnViewChange) {
		// Calling the parent first creates the inherited controls before the added rows, so they
		// come first among the parent's children.
		super.createEditorInner(parent, bindingContext, domainChecker, chain, tableManager, view, refreshOnViewChange);
		TitleLabel.createTitleLabel(parent, "Area Column:");
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference,
				refreshOnViewChange, view, true, true, null, true, ABubble3DTableSeries.PROPERTY_AREA);
		TitleLabel.createTitleLabel(parent, "Color Column:");
		// Bound to PROPERTY_INTENSITY; the label says color because the provider maps intensity
		// values to colors.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference,
				refreshOnViewChange, view, true, true, null, true, ABubble3DTableSeries.PROPERTY_INTENSITY);
	}

}
