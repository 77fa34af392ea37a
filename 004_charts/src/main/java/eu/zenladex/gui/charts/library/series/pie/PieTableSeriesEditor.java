/*
 * Editor panel for a pie series. createEditorInner adds a titled column picker for the category
 * column and another for the values column. Both pickers receive the same binding context, view
 * and refreshOnViewChange list.
 */
package eu.zenladex.gui.charts.library.series.pie;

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

public class PieTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

    /**
     * The cast throws ClassCastException when the series does not also implement
     * IToolTipTableReference.
     */
    public PieTableSeriesEditor(final ITableSeries reference) {
        this((IToolTipTableReference) reference);
    }

    public PieTableSeriesEditor(final IToolTipTableReference reference) {
        super(reference);
    }

    @Override
    protected void createEditorInner(final Composite parent, final DataBindingContext bindingContext,
            final AChartWithSeriesPropertyEditor.DomainChecker domainChecker, final IDisposableChain chain,
            final ITableManager tableManager, final ObservableView view, final List<Binding> refreshOnViewChange) {

        // ====================== Categories =========================
        TitleLabel.createTitleLabel(parent, "Categories Column:");
        // show category columns
        Composite cols = EditorUtils.getHorizontalSpacedComposite(parent);
        // The last argument names the series property being edited, the same "category" that
        // PieTableSeries lists as mandatory; unlike the values picker, this call passes false in
        // the seventh position and also passes domainChecker.
        DataEditor.createColumnEditor(bindingContext, cols, reference, refreshOnViewChange, view, false, false,
                domainChecker, true, "category");
        // ========================= Values ==========================
        TitleLabel.createTitleLabel(parent, "Values Column:");
        // show values columns
        cols = EditorUtils.getHorizontalSpacedComposite(parent);
        // Passes true and no domain checker where the category picker passes false and
        // domainChecker.
        DataEditor.createColumnEditor(bindingContext, cols, reference, refreshOnViewChange, view, false, true, null,
                true, "values");
    }

}
