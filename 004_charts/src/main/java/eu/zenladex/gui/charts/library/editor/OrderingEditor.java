/*
 * Builds an "Ordering" tab whose scrollable two-column grid lets the user pick a table, one of its
 * views and one column, writing each choice into the "table", "view" and "column" bean properties
 * of the given ColumnReference. Each widget is bound through the shared DataBindingContext, with
 * an ObservableView that follows the reference's table and view and feeds the column combo. The
 * three inputs form a chain: the table chosen decides which views are offered, and the view chosen
 * decides which columns are offered.
 */
package eu.zenladex.gui.charts.library.editor;

import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.library.utils.ColumnReference;
import eu.zenladex.gui.charts.library.utils.ColumnsContentProvider;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.charts.library.utils.ViewsContentProvider;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.pie.PieGraphProperties;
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
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Creates the ordering editor
 *
 */
public class OrderingEditor {

	/**
	 * Appends the tab at the end of the folder; its control is a vertically scrolling composite
	 * that wraps the grid of editors.
	 */
	public static void createOrderingEditor(ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder tabFolder, ITableManager mgr, ColumnReference columnComparator, PieGraphProperties properties) {

		final TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Ordering");

		final ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		// With both expansions on, the content is stretched to fill the visible area, and
		// scrolling only starts once that area is smaller than the minimum size set below.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		final Composite composite = new Composite(scrolledComposite, SWT.NONE);
		// Two columns pair each title label with its input control, and the rows below add exactly
		// one label and one control each.
		composite.setLayout(new GridLayout(2, false));

		// The grid is filled before the content and minimum size are set, so the height computed
		// afterwards covers every row.
		createPieOrder(composite, bindingContext, mgr, columnComparator, properties);

		scrolledComposite.setContent(composite);
		// A width of SWT.DEFAULT leaves the width free, so only vertical scrolling takes effect.
		scrolledComposite.setMinSize(SWT.DEFAULT, composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	private static void createPieOrder(final Composite composite, final DataBindingContext bindingContext,
			ITableManager mgr, ColumnReference columnComparator, PieGraphProperties properties) {
		createCommonPart(composite, bindingContext, mgr, columnComparator);
	}

	/**
	 * @return the column selection viewer
	 */
	private static ComboViewer createCommonPart(final Composite composite, final DataBindingContext bindingContext,
			ITableManager mgr, ColumnReference columnComparator) {

		// Bindings collected here are pushed from model to target again whenever the observed view
		// changes; only the column-selection binding is added.
		final List<Binding> refreshOnViewChange = Lists.newLinkedList();

		// Table and view
		final ObservableView view = new ObservableView(mgr, BeansObservables.observeValue(columnComparator, "table"),
				BeansObservables.observeValue(columnComparator, "view"));
		// The observable view is registered for disposal together with the composite.
		SwtUtils.registerForDisposal(composite, view);

		TitleLabel.createTitleLabel(composite, "Table:");

		// Composite for table selection and selection bar
		final Composite comp = new Composite(composite, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final GridLayout layout = new GridLayout(2, false);
		// GridLayout's default margin width and height are 5 pixels, so these -5 values bring the
		// inner margins to 0 and the nested text-and-button row lines up with the controls in the
		// outer grid.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		comp.setLayout(layout);

		// Table text box
		final Text txt = new Text(comp, SWT.BORDER);
		txt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Button to select another table
		final Button btn = new Button(comp, SWT.PUSH);
		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btn.setImage(ImgIChart.SELECT_TABLE.getImage());
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// A null result leaves the text as it is; otherwise the full name is written into
				// the text, and the Modify-based binding below passes it on to the model.
				final IGuiTable guiTable = TableSelectorShell.select();
				if (guiTable != null) {
					txt.setText(guiTable.getFullName());
				}
			}
		});

		// Binding on SWT.Modify pushes every edit, keystroke by keystroke, into the table-name
		// observable, so a partly typed name also reaches the model.
		bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(txt), view.getTableNameObservable());

		TitleLabel.createTitleLabel(composite, "Table View:");
		final ComboViewer viewer = new ComboViewer(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		viewer.setContentProvider(new ViewsContentProvider(mgr));
		viewer.setLabelProvider(new LabelProvider());

		// The view combo's input is the table name itself, from which the ViewsContentProvider
		// built on the table manager derives the entries, and its single selection is bound to the
		// view name.
		final Binding inBinding = bindingContext.bindValue(ViewersObservables.observeInput(viewer),
				view.getTableNameObservable());
		final Binding selBinding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
				view.getViewNameObservable());
		// Replacing a combo's input refreshes its items and can drop the current selection, so the
		// selection binding is linked to changes of the input observable through this helper.
		DataBindingUtils.updateModelToTargetOnChange(inBinding.getTarget(), selBinding);

		TitleLabel.createTitleLabel(composite, "Column:");
		final Composite columnComposite = new Composite(composite, SWT.NONE);
		columnComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final GridLayout columnLayout = new GridLayout(2, false);
		columnLayout.marginTop = -5;
		columnLayout.marginBottom = -5;
		columnLayout.marginLeft = -5;
		columnLayout.marginRight = -5;
		columnComposite.setLayout(columnLayout);

		final ComboViewer columnViewer = new ComboViewer(columnComposite);
		columnViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		columnViewer.setContentProvider(new ColumnsContentProvider());
		columnViewer.setLabelProvider(new LabelProvider());
		// The column combo takes the observable view as its input, so the ColumnsContentProvider
		// works from whichever view is current.
		bindingContext.bindValue(ViewersObservables.observeInput(columnViewer), view);

		refreshOnViewChange.add(bindingContext.bindValue(ViewersObservables.observeSingleSelection(columnViewer),
				BeansObservables.observeValue(columnComparator, "column")));

		DataBindingUtils.updateModelToTargetOnChange(view, refreshOnViewChange);

		final Button clearColumn = new Button(columnComposite, SWT.PUSH);
		clearColumn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		clearColumn.setImage(ImgIChart.SERIES_DELETE.getImage());
		clearColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// An empty selection makes the single-selection observable null, and the binding
				// then writes null into the column property, clearing it.
				columnViewer.setSelection(StructuredSelection.EMPTY);
			}
		});

		return columnViewer;
	}

}
