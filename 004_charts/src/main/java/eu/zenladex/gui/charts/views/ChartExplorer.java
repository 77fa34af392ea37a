/*
 * Shows the charts of the injected IChartManager in a filterable single-column tree where each
 * chart can be renamed in place and opened. The constructor gives the base view a factory that
 * wraps a manager in a GuiChartsProvider, and setBlock forwards each injected manager to the base
 * view through setInfo. createViewer builds the tree, its column, the rename editor, the content
 * and label providers, and the open listener. Opening a selection opens each selected chart by
 * name through ChartUtils.openChart, using the injected command and handler services.
 */
package eu.zenladex.gui.charts.views;

import eu.zenladex.gui.charts.ChartUtils;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.commons.CommonViewStructured;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.model.GuiObjectContentProvider;
import eu.zenladex.gui.utils.model.GuiObjectLabelProvider;
import eu.zenladex.utils.JavaUtils;

import javax.inject.Inject;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.workbench.swt.internal.copy.FilteredTree;
import org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ChartExplorer extends CommonViewStructured<IChartManager> {

	@SuppressWarnings("javadoc")
	public static final String ID = "eu.zenladex.gui.charts.views.ChartExplorer";

	public ChartExplorer() {
		super(GuiChartsProvider::new);
	}

	@Inject
	private ECommandService commandService;

	@Inject
	private EHandlerService handlerService;

	@Inject
	public void setBlock(@Optional IChartManager manager) {
		setInfo(manager);
	}

	@Override
	protected StructuredViewer createViewer(Composite parent) {
		PatternFilter filter = new PatternFilter();
		// With a leading wildcard, typing "ales" also matches a chart named "Sales", not only
		// names starting with the text.
		filter.setIncludeLeadingWildcard(true);

		TreeColumnLayout layout = new TreeColumnLayout();

		// SWT.MULTI lets several charts be selected so that one open event can open them all.
		FilteredTree filteredTree = new FilteredTree(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION, filter) {
			@Override
			protected Control createTreeControl(Composite branch, int style) {
				Control tree = super.createTreeControl(branch, style);
				// TreeColumnLayout sizes columns from the tree's parent composite, so that parent
				// gets the layout and the tree's own layout data is cleared.
				tree.setLayoutData(null);
				tree.getParent().setLayout(layout);
				return tree;
			}
		};
		TreeViewer viewer = filteredTree.getViewer();
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
		// With a single column, weight 100 gives it the whole width of the tree.
		layout.setColumnData(column.getColumn(), new ColumnWeightData(100));
		column.setEditingSupport(new EditingSupport(viewer) {
			@Override
			protected CellEditor getCellEditor(Object element) {
				// A new text editor is created each time an edit starts.
				return new TextCellEditor(viewer.getTree());
			}

			@Override
			protected boolean canEdit(Object element) {
				// Only chart elements can be renamed; any other element in the tree stays
				// read-only.
				return element instanceof IChart;
			}

			@Override
			protected Object getValue(Object element) {
				return ((Chart) element).getName();
			}

			@Override
			protected void setValue(Object element, Object value) {
				String newName = (String) value;
				// The whole new name must match the validator; a rejected name leaves the chart
				// unchanged and shows an error explaining the rule.
				if (JavaUtils.nameValidator.matcher(newName).matches()) {
					((Chart) element).setName(newName);
				} else {
					MessageDialog.openError(viewer.getControl().getShell(), "Invalid name",
							"Invalid name: must start with a character and can contain only characters, digits and underscore");
				}
			}
		});

		GuiObjectContentProvider contentProvider = new GuiObjectContentProvider();
		viewer.setContentProvider(contentProvider);
		GuiObjectLabelProvider labelProvider = new GuiObjectLabelProvider(contentProvider);
		viewer.setLabelProvider(labelProvider);

		// opens every selected chart
		viewer.addOpenListener(new IOpenListener() {
			@Override
			public void open(OpenEvent event) {
				// Only the selected elements of type Chart are passed on, and each is opened by
				// its name.
				for (Chart chart : SelectionUtils.getElements((IStructuredSelection) event.getSelection(), Chart.class)) {
					ChartUtils.openChart(commandService, handlerService, chart.getName());
				}
			}
		});

		SwtUtils.addKeyboardNavigation(viewer);

		return viewer;
	}

	@Override
	public TreeViewer getViewer() {
		// createViewer returns a TreeViewer, so the base viewer can be narrowed to that type.
		return (TreeViewer) super.getViewer();
	}

}
