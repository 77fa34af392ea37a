/*
 * Provides the editor for a ternary scatter table series. It adds no controls of its own, so the
 * whole form comes from ATernaryTableSeriesEditor.
 */
package eu.zenladex.gui.charts.library.series.ternary.scatter;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeriesEditor;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

/**
 * Create an eclipse editor for the edition of a {@link TernaryScatterTableSeries}.
 */
public class TernaryScatterTableSeriesEditor extends ATernaryTableSeriesEditor implements ITableSeriesEditable {

    /**
     * @param reference The table series to edit
     */
    public TernaryScatterTableSeriesEditor(ITableSeries reference) {
        // The reference must also implement IToolTipTableReference; otherwise this cast throws a
        // ClassCastException before the editor is built.
        this((IToolTipTableReference) reference);
    }


    /**
     * Constructor of the {@link TernaryScatterTableSeriesEditor} class.
     *
     * @param reference The series reference to edit
     */
    public TernaryScatterTableSeriesEditor(IToolTipTableReference reference) {
        super(reference);
    }


    @Override
    protected void createEditorInner(Composite parent,
            DataBindingContext bindingContext,
            AChartWithSeriesPropertyEditor.DomainChecker domainChecker,
            IDisposableChain chain,
            ITableManager tableManager,
            ObservableView view,
            List<Binding> refreshOnViewChange) {
        // Every argument is passed on unchanged, so the form, its bindings and the bindings
        // refreshed on view change are exactly those the superclass builds.
        super.createEditorInner(parent, bindingContext, domainChecker, chain, tableManager, view, refreshOnViewChange);

        // Nothing here

    }


}
