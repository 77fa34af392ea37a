/*
 * Adds an "Ordering" tab where the user picks the table, table view and column that a
 * ColumnReference uses to order a graph. Data flows in a chain: the table name text feeds the
 * views combo's input, and the ObservableView built from table and view feeds the columns combo's
 * input. Each chosen value is bound back into columnComparator. Category graphs also get a
 * checkbox for appending extra categories, which is forced on and locked while no column is
 * chosen. Pie graphs get only the common rows, and any other properties type gets an empty tab.
 */
package eu.zenladex.gui.charts.templates.editors;

import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.utils.ColumnReference;
import eu.zenladex.gui.charts.templates.utils.ColumnsContentProvider;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.charts.templates.utils.ViewsContentProvider;
import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.plot.pie.PieGraphProperties;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.selector.TableSelectorShell;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class OrderingEditor {

    public static void createOrderingEditor(ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder,
            ITableManager mgr, ColumnReference columnComparator, AGraphFigureProperties properties) {
        TabItem tabItem = new TabItem(tabFolder, 0);
        tabItem.setText("Ordering");
        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
        tabItem.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        Composite composite = new Composite(scrolledComposite, 0);
        composite.setLayout(new GridLayout(2, false));

        // Category graphs are tested first. Properties that are neither type leave the composite
        // empty.
        if (properties instanceof ACategoryGraphProperties) {
            createCategoryOrder(composite, bindingContext, mgr, columnComparator, (ACategoryGraphProperties) properties);
        } else if (properties instanceof PieGraphProperties) {
            createPieOrder(composite, bindingContext, mgr, columnComparator, (PieGraphProperties) properties);
        }

        scrolledComposite.setContent(composite);
        // A width of -1 keeps only the preferred height as the minimum height of the scrolled
        // content.
        scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
    }

    private static void createCategoryOrder(Composite composite, DataBindingContext bindingContext, ITableManager mgr,
            ColumnReference columnComparator, ACategoryGraphProperties properties) {
        final ComboViewer viewer = createCommonPart(composite, bindingContext, mgr, columnComparator);

        // The empty label fills the title column, so the checkbox lines up under the editors in
        // the second column.
        new Label(composite, 0);
        final Button append = new Button(composite, SWT.CHECK);
        append.setText("Show categories not belonging to column");

        // Kept as an observable so the listener below can write true into appendExtraCategories
        // through the binding.
        final IObservableValue observeAppend = BeansObservables.observeValue(properties, "appendExtraCategories");
        bindingContext.bindValue(WidgetProperties.selection().observe(append), observeAppend);

        // without a column every category has to be shown
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // The selection is read from the column viewer returned by createCommonPart, not
                // from the event.
                IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

                if (selection.isEmpty()) {
                    // Example: clearing the column with the delete button empties the selection,
                    // sets appendExtraCategories to true, and disables the checkbox.
                    observeAppend.setValue(true);
                    append.setEnabled(false);
                } else {
                    append.setEnabled(true);
                }
            }
        });

        // Sets the initial enabled state from the column already selected, since the listener
        // reacts only to later changes.
        append.setEnabled(!((IStructuredSelection) viewer.getSelection()).isEmpty());

    }

    private static void createPieOrder(Composite composite, DataBindingContext bindingContext, ITableManager mgr,
            ColumnReference columnComparator, PieGraphProperties properties) {
        createCommonPart(composite, bindingContext, mgr, columnComparator);
    }

    /**
     * Builds the Table, Table View and Column rows shared by both graph kinds. It returns the
     * column viewer, so callers can react to column changes.
     */
    private static ComboViewer createCommonPart(Composite composite, DataBindingContext bindingContext, ITableManager mgr,
            ColumnReference columnComparator) {

        // Collects the bindings that must be pushed from model to target again whenever the
        // observed view changes.
        List<Binding> refreshOnViewChange = Lists.newLinkedList();

        // Combines the table manager with the reference's "table" and "view" properties into one
        // observable value, which is used below both as the table-name source and as the column
        // combo's input.
        ObservableView view = new ObservableView(mgr, BeansObservables.observeValue(columnComparator, "table"), BeansObservables.observeValue(
                columnComparator, "view"));
        SwtUtils.registerForDisposal(composite, view);

        TitleLabel.createTitleLabel(composite, "Table:");
        {
            // Nested two-column composite for the text field and picker button. The negative
            // margins cancel GridLayout's default spacing so it aligns with the other rows.
            Composite comp = new Composite(composite, 0);
            comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            GridLayout layout = new GridLayout(2, false);
            layout.marginTop = -5;
            layout.marginBottom = -5;
            layout.marginLeft = -5;
            layout.marginRight = -5;
            comp.setLayout(layout);

            final Text txt = new Text(comp, SWT.BORDER);
            txt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            Button btn = new Button(comp, SWT.PUSH);
            btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            btn.setImage(ImgIChart.SELECT_TABLE.getImage());
            btn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // A null result means nothing was picked, and the text is left unchanged.
                    IGuiTable guiTable = TableSelectorShell.select();
                    if (guiTable != null) {
                        // setText raises a Modify event, so the binding below carries the picked
                        // name into the table name observable.
                        txt.setText(guiTable.getFullName());
                    }
                }
            });
            // Two-way binding on every text modification, so typing a name also updates the
            // observed table.
            bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(txt), view.getTableNameObservable());
        }

        TitleLabel.createTitleLabel(composite, "Table View:");
        final ComboViewer viewer = new ComboViewer(composite);
        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The table name is the input of this viewer, and ViewsContentProvider uses the manager to
        // list that table's views.
        viewer.setContentProvider(new ViewsContentProvider(mgr));
        viewer.setLabelProvider(new LabelProvider());
        // Keeps the views combo's input equal to the current table name.
        Binding inBinding = bindingContext.bindValue(ViewersObservables.observeInput(viewer), view.getTableNameObservable());
        Binding selBinding = bindingContext
                .bindValue(ViewersObservables.observeSingleSelection(viewer), view.getViewNameObservable());
        // the view selection is restored once the views of the new table are loaded
        DataBindingUtils.updateModelToTargetOnChange(inBinding.getTarget(), selBinding);

        TitleLabel.createTitleLabel(composite, "Column:");
        final ComboViewer viewer1;
        {
            Composite comp = new Composite(composite, 0);
            comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            GridLayout layout = new GridLayout(2, false);
            layout.marginTop = -5;
            layout.marginBottom = -5;
            layout.marginLeft = -5;
            layout.marginRight = -5;
            comp.setLayout(layout);

            viewer1 = new ComboViewer(comp);
            viewer1.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            viewer1.setContentProvider(new ColumnsContentProvider());
            viewer1.setLabelProvider(new LabelProvider());
            // The ObservableView itself is the input, so the column list follows the chosen table
            // and view.
            bindingContext.bindValue(ViewersObservables.observeInput(viewer1), view);
            refreshOnViewChange.add(bindingContext.bindValue(
                    ViewersObservables.observeSingleSelection(viewer1),
                    BeansObservables.observeValue(columnComparator, "column")));

            // When the view changes, the column selection binding is pushed from the model again,
            // so the stored column is reselected once the new column list is present.
            DataBindingUtils.updateModelToTargetOnChange(view, refreshOnViewChange);

            final Button btn = new Button(comp, SWT.PUSH);
            btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            btn.setImage(ImgIChart.DELETE.getImage());
            btn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Clearing the selection sets the reference's column to empty through the
                    // selection binding. For category graphs it also triggers the append listener.
                    viewer1.setSelection(StructuredSelection.EMPTY);
                }
            });

        }

        // Returned so createCategoryOrder can watch the column selection.
        return viewer1;
    }

}
