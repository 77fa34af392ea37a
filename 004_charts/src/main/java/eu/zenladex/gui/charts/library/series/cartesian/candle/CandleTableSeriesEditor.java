/*
 * Builds the SWT editor for a candle table series, with one column chooser for each candle role.
 * Each chooser is created by DataEditor.createColumnEditor and bound to the same property name
 * that CandleTableSeries fires. The x chooser sits directly in the parent. The open, close, max
 * and min choosers share a nested three-column grid that spans two rows of the parent, and the
 * "Open:" and "Max:" labels go in the parent beside that grid.
 */
package eu.zenladex.gui.charts.library.series.cartesian.candle;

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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class CandleTableSeriesEditor extends AToolTipSeriesReferenceEditor implements ITableSeriesEditable {

    /**
     * Constructor.
     *
     * @param reference the current reference to edit
     */
    public CandleTableSeriesEditor(ITableSeries reference) {
        // Throws ClassCastException when the reference is not an IToolTipTableReference.
        this((IToolTipTableReference) reference);
    }

    /**
     * Constructor.
     *
     * @param reference the current reference to edit
     */
    public CandleTableSeriesEditor(IToolTipTableReference reference) {
        super(reference);
    }

    @Override
    protected void createEditorInner(Composite parent, DataBindingContext bindingContext, AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain chain, ITableManager tableManager, ObservableView view, List<Binding> refreshOnViewChange) {
        TitleLabel.createTitleLabel(parent, "X Column:");
        // The two flags before domainChecker are false for x, open and close and true for the
        // optional high and low choosers.
        DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), reference, refreshOnViewChange, view, false, true, domainChecker, true, "x");

        TitleLabel.createTitleLabel(parent, "Open:");
        Composite compositeOpenClose = new Composite(parent, SWT.NONE);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.verticalSpan = 2; // occupy 2 rows
        compositeOpenClose.setLayoutData(data);

        GridLayout layout = new GridLayout(3, false);
        // Negative margins shrink the nested grid's outer spacing by 5 pixels on each side.
        layout.marginTop = -5;
        layout.marginBottom = -5;
        layout.marginLeft = -5;
        layout.marginRight = -5;
        compositeOpenClose.setLayout(layout);

        // Fills the nested grid's first row together with the "Close:" label and chooser that
        // follow.
        DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), reference, refreshOnViewChange, view, false, true, domainChecker, true, "openY");

        TitleLabel.createTitleLabel(compositeOpenClose, "Close:");
        DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), reference, refreshOnViewChange, view, false, true, domainChecker, true, "closeY");

        // This label goes to the parent, next to the second row that the nested grid spans, while
        // the Max chooser and "Min:" fill the grid's own second row.
        TitleLabel.createTitleLabel(parent, "Max:");
        DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), reference, refreshOnViewChange, view, true, true, domainChecker, true, "highY");

        TitleLabel.createTitleLabel(compositeOpenClose, "Min:");
        DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), reference, refreshOnViewChange, view, true, true, domainChecker, true, "lowY");
    }

}
