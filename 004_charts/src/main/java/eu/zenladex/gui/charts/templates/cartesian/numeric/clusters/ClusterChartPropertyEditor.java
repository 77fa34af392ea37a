/*
 * Builds the property editor for a cluster chart on top of the numeric chart editor. It adds a Y
 * axis tab, a series area with the series list beside the series tabs, a data tab with X, Y and
 * cluster column selectors, and an aspect tab with marker, border colour and fill gradient. The
 * advanced tooltip area built by the superclass is hidden. The cluster selector only offers
 * derived columns computed by a ClusterWorker. Its buttons clear the choice, or create or edit
 * such a column, seeding a new worker with the X and Y columns chosen in the same tab.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.clusters;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.cartesian.numeric.ANumericChartPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.GradientEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ColumnsContentProvider;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.plot.cartesian.numeric.cluster.ClusterGraphProperties;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.extensions.DerivedColumnEditExtension;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;

/**
 * The Cluster chart editor
 */
public class ClusterChartPropertyEditor extends ANumericChartPropertyEditor {

	public ClusterChartPropertyEditor(Chart chart) {
		super(chart);
	}
	
	/**
	 * Adds a custom editor for the Y axis.
	 * 
	 * @param resMgr the resource manager
	 * @param bindingContext the data binding context
	 * @param tabFolder the tab folder hosting the editors
	 * @param part the part representing the chart inside the Plotter
	 */
	@Override
	protected void editEditorInner(IDisposableChain providers, ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder tabFolder, GraphPart part) {
		// The superclass editors are built first, so the Y axis tab is added after the tabs they
		// create.
		super.editEditorInner(providers, resMgr, bindingContext, tabFolder, part);
		// The cast requires chartProperties to be a ClusterGraphProperties; any other type throws
		// ClassCastException here.
		AxisEditor.createSlaveNumericAxisEditor(providers, resMgr, bindingContext, tabFolder, "Axis Y", part, GraphPart.AXIS_Y, ((ClusterGraphProperties)chartProperties).getAxisY(), "Axis X");
	}

	/**
	 * Adds an editor for the data series inside the chart editor:
	 * the series list on the left and the series tabs on the right.
	 * 
	 * @param parent the parent composite
	 * @param resMgr the resource manager
	 * @param domainChecker the domain checker
	 */
	@Override @SuppressWarnings({ "rawtypes", "unchecked" })
	protected Composite editSeriesEditorInner(IDisposableChain providers, DataBindingContext bindingContext,
			Composite parent, SeriesPart part, ResourceManager resMgr, AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		TabFolder tabFolder = null;

		// showSeries builds the series list as the first child of the sash and returns the
		// observable of the selected series, which drives every tab built below.
		IObservableValue selection = this.showSeries(providers, bindingContext, sashForm, false, domainChecker);
		// The tab folder is created after the list, so it becomes the second sash child and sits
		// to the right.
		tabFolder = new TabFolder(sashForm, SWT.NONE);

		this.editSeries(providers, resMgr, tabFolder, bindingContext, selection, domainChecker, part);
		// One weight per sash child, in creation order: the list gets one quarter of the width and
		// the tabs three quarters.
		sashForm.setWeights(new int[]{1, 3});
		
		return sashForm;
	}
	
	/**
	 * Builds three label and editor rows bound to the "x", "y" and "cluster" properties of the
	 * selected series. The X and Y observables are kept and passed to the cluster editor, so the X
	 * and Y editors must be created before it.
	 */
	@Override
	protected void editSeriesDataInner(IDisposableChain providers, 
			DataBindingContext bindingContext,
			Composite parent, 
			IObservableValue selection, IObservableValue notEmptySelection,
			List<Binding> refreshOnViewChange, 
			ObservableView view,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {

		TitleLabel.createTitleLabel(parent, bindingContext, "X Column:", notEmptySelection, null);
		IObservableValue observableX = DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null, refreshOnViewChange, view, false, true, null, "x");

		TitleLabel.createTitleLabel(parent, bindingContext, "Y Column:", notEmptySelection, null);
		IObservableValue observableY = DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null, refreshOnViewChange, view, false, true, null, "y");

		TitleLabel.createTitleLabel(parent, bindingContext, "Cluster Column:", notEmptySelection, null);
		createClusterColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, refreshOnViewChange, view, observableX, observableY, true, null, "cluster");
	}
	

	/**
	 * Draws the editor for the series aspect: marker style, border color and fill gradient.
	 */
	@Override
	protected void editSeriesAspectInner(IDisposableChain providers, ResourceManager resMgr, 
			DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue notEmptySelection, Composite parent) {

		TitleLabel.createTitleLabel(parent, bindingContext, "Cluster Style:", notEmptySelection, null);
		// Marker shape and size are bound to nested paths under "properties" of the selected
		// series bean.
		ComposedEditor.createMarkerEditor(providers, EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, selection, notEmptySelection, "properties.markerShape", "properties.markerSize", null);

		// The border colour label and its editor share one hierarchical composite, so they lay out
		// as a single nested row.
		Composite borderColorComposite = EditorUtils.getHierarchicalComposite(parent);
		TitleLabel.createTitleLabel(borderColorComposite, bindingContext, "Border Color:", notEmptySelection, null);
		ColorEditor.createSWTColorEditor(borderColorComposite, resMgr, bindingContext, selection, "properties.borderColor", notEmptySelection);
		
		Label fillStyleLabel = TitleLabel.createTitleLabel(parent, bindingContext, "Fill Style:", notEmptySelection, null);
		// The label is aligned to the top with a 5 pixel indent, rather than centred, so it stays
		// level with the first line of the taller gradient editor.
		GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		grid.verticalIndent = 5;
		fillStyleLabel.setLayoutData(grid);
		GradientEditor.createGradientEditor(providers, parent, resMgr, bindingContext,
				selection, notEmptySelection,
				"gradient", "colorStart", "colorEnd", null);
	}

	/**
	 * The superclass still builds the tooltip controls and their bindings; hiding the container
	 * only removes them from view and does not dispose them.
	 */
	@Override
	protected Composite editAdvencedToolTips(IDisposableChain providers, DataBindingContext bindingContext,
			IObservableValue selection, Composite composite, ListViewer allColumnsListViewer,
			IViewerObservableList allColumnsListSelection, GridLayout layoutCompos) {
		Composite container = super.editAdvencedToolTips(providers, bindingContext, selection, composite, allColumnsListViewer, allColumnsListSelection, layoutCompos);
		container.setVisible(false);
		return container;
	}

	/**
	 * A composite, with three columns, to let the user select the cluster column.
	 * The composite contains: a combo listing the derived columns backed by a {@link ClusterWorker},
	 * a button to clear the selection and a button to create a new cluster column or edit the selected one.
	 */
	private static void createClusterColumnEditor(DataBindingContext bindingContext,	Composite parent, IObservableValue selection, IObservableValue notEmptySelection, List<Binding> refreshOnViewChange,
			final ObservableView view, 
			final IObservableValue observableX, 
			final IObservableValue observableY,
			boolean runTimeConversion,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker, 
			String prop) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Three columns hold the combo, the clear button and the edit button in one row; the
		// negative margins cancel the layout's default 5 pixel margins so the row reaches the
		// edges of the parent cell.
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = -5; layout.marginBottom = -5; layout.marginLeft = -5; layout.marginRight = -5; 
		composite.setLayout(layout);

		// combo to set the name of the derived column
		final ComboViewer viewer = new ComboViewer(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The warning decoration starts hidden and is toggled by the selection listener below
		// according to the kind of the chosen column.
		final ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.TOP | SWT.LEFT);
		decoration.setDescriptionText("This column requires a run-time conversion");
		decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
		decoration.hide();

		viewer.setContentProvider(new ColumnsContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		// Elements are column names; each one is looked up in the current view's table, and only
		// derived columns whose worker is a ClusterWorker pass.
		viewer.addFilter(new ViewerFilter() { @Override @SuppressWarnings("rawtypes") public boolean select(Viewer viewer, Object parentElement, Object element) {
			IView v = (IView) view.getValue();
			IColumn<?> col = v.getTable().getColumn((String) element );
			if(col instanceof IDerivedColumn && ((IDerivedColumn)col).getWorker() instanceof ClusterWorker) return true;
			return false;
		}});


		// Binding the input to the view makes the combo repopulate, and the filter run again,
		// whenever the view changes.
		bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
		bindingContext.bindValue(WidgetProperties.enabled().observe(viewer.getControl()), notEmptySelection);

		// The combo selection is bound to the String property named by prop on the selected
		// series. The binding is added to refreshOnViewChange so it can be refreshed when the view
		// changes.
		Binding clusterBinding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), BeansObservables.observeDetailValue(selection, prop, String.class));
		refreshOnViewChange.add(clusterBinding);

		// On each selection change, a column whose kind is a Number subtype (for example Double)
		// hides the warning, and any other kind shows it. When the name matches no column, or
		// there is no view, the decoration is left as it was.
		clusterBinding.getTarget().addChangeListener(new IChangeListener() { 
			@Override public void handleChange(ChangeEvent event) {
				IView v = (IView) view.getValue();
				if(v == null) return;
				String colName = (String) ((IObservableValue)event.getObservable()).getValue(); 
				IColumn<?> col = v.getTable().getColumn(colName);
				if(col != null) if(Number.class.isAssignableFrom(col.getKind())) decoration.hide(); else decoration.show();
			}
		});

		// button to clear the selected cluster column
		final Button btnDel = new Button(composite, SWT.PUSH);
		btnDel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btnDel.setImage(ImgIChart.DELETE.getImage());
		btnDel.addSelectionListener(new SelectionAdapter(){ @Override public void widgetSelected(SelectionEvent e) {
			// Clearing the combo selection also clears the bound series property through the
			// binding.
			viewer.setSelection(StructuredSelection.EMPTY);
		}});

		// button to add a new cluster column or edit the selected one
		final Button btn = new Button(composite, SWT.PUSH);
		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btn.setImage(ImgTable.EXT_EDIT.getImage());
		btn.addSelectionListener(new SelectionAdapter(){ @Override public void widgetSelected(SelectionEvent e) {
			// With nothing selected the button creates a new cluster column; otherwise it opens
			// the selected one for editing.
			IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			if(selection.isEmpty()) {
				IView v = (IView) view.getValue();
				@SuppressWarnings("unchecked")
				ITableDynamic dynamicTable = (ITableDynamic) v.getTable();
				// The new name is built from "column" and is kept distinct from every existing
				// column name of the table.
				String colName = JavaUtils.getUniqueProgressiveString("column", dynamicTable.getColumnNames());
				// The new column holds Double values and is computed by a fresh ClusterWorker
				// bound to the current view.
				IDerivedColumn<Double> column = dynamicTable.addDerivedColumn(Double.class, colName);
				ClusterWorker cluster = new ClusterWorker(v);
				column.setWorker(cluster);
				cluster.setView(v);
				// Inputs are collected in X then Y order, skipping empty names, names with no
				// column and duplicates. For example, X = Y = "a" yields the single input [a].
				// When neither column resolves, setInputs is not called.
				List<IColumn<?>> inputs = Lists.newLinkedList();
				String xCol = (String) observableX.getValue();
				IColumn<?> xColumn = Strings.isNullOrEmpty(xCol) ? null : dynamicTable.getColumn(xCol);
				if(xColumn != null && !inputs.contains(xColumn)) inputs.add(xColumn);
				String yCol = (String) observableY.getValue();
				IColumn<?> yColumn = Strings.isNullOrEmpty(yCol) ? null : dynamicTable.getColumn(yCol);
				if(yColumn != null && !inputs.contains(yColumn)) inputs.add(yColumn);
				if(!inputs.isEmpty()) cluster.setInputs(inputs);				
				// The refresh is needed so the filter sees the new column; selecting it then
				// writes its name into the series property through the binding.
				viewer.refresh();
				viewer.setSelection(new StructuredSelection(column.getName()));
				// When editCluster returns false, the new column is removed from the table and the
				// selection, along with the series property, is cleared again.
				if(!DerivedColumnEditExtension.editCluster(column, cluster)) {
					dynamicTable.remove(column);
					viewer.setSelection(StructuredSelection.EMPTY);
				}
			} else {
				IView v = (IView) view.getValue();
				// The casts to IDerivedColumn and ClusterWorker hold because the combo filter
				// admits only derived columns with a ClusterWorker.
				IColumn<?> col = v.getTable().getColumn((String)selection.getFirstElement());
				@SuppressWarnings("rawtypes")
				IDerivedColumn<?> column = (IDerivedColumn)col;
				DerivedColumnEditExtension.editCluster(column, (ClusterWorker)column.getWorker());
			}
		}});

		// On every view change the cluster choice is cleared, since a name from the old table may
		// not exist in the new one. The edit button is enabled only when the new table supports
		// adding derived columns.
		view.addChangeListener(new IChangeListener() {
			@Override
			public void handleChange(ChangeEvent event) {				
				IView v = (IView) view.getValue();
				viewer.setSelection(StructuredSelection.EMPTY);
				if(v != null && v.getTable() instanceof ITableDynamic) btn.setEnabled(true);
				else btn.setEnabled(false);				
			}
		});
		// The button starts enabled only when the initial view's table is dynamic; later view
		// changes update it.
		IView initialView = (IView) view.getValue();
		btn.setEnabled(initialView != null && initialView.getTable() instanceof ITableDynamic);
	}
}
