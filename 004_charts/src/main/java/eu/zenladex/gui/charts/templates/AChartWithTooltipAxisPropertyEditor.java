/*
 * Builds a "Tooltip" tab in the chart's axis editor. In it the user moves column names between the
 * graph's pool of all columns and its standard and advanced tooltip lists, reorders those two
 * lists and toggles one tooltip flag. editAxisEditorInner first lets the superclass build its tabs
 * and then calls editAxisTooltip. That method sets up a scrolling page and hands its inner
 * composite to editAxisTooltipInner to fill. Each viewer is fed from an observable on a property
 * of the graph bean, and the button handlers change only the graph, through its add, remove and
 * move methods, never the viewers.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.CheckEditor;
import eu.zenladex.gui.charts.templates.parallel.AChartWithAxisPropertyEditor;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Abstract; subclasses get this tooltip tab on top of the axis tabs of
 * AChartWithAxisPropertyEditor.
 */
public abstract class AChartWithTooltipAxisPropertyEditor extends
		AChartWithAxisPropertyEditor {

	public AChartWithTooltipAxisPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editAxisEditorInner(SeriesPart part, ObservableView ref, IDisposableChain dc,
			final DataBindingContext bindingContext, final ResourceManager resMgr,
			final TabFolder tabFolder) {
		// The superclass call comes first, so its tabs are created first and the Tooltip tab is
		// appended after them in the folder.
		super.editAxisEditorInner(part, ref, dc, bindingContext, resMgr, tabFolder);
		editAxisTooltip(dc, tabFolder, bindingContext, part);
	}

	protected void editAxisTooltip(IDisposableChain dc,
			final TabFolder tabFolder,
			final DataBindingContext bindingContext, SeriesPart part) {
		TabItem ti = new TabItem(tabFolder, SWT.NONE);
		ti.setText("Tooltip");
		// Scrolls only vertically; with both expand flags set, the page stretches to fill the tab
		// and scrolls once the tab is smaller than the minimum size set below.
		ScrolledComposite scrollComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		ti.setControl(scrollComposite);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		Composite composite = new Composite(scrollComposite, SWT.NONE);
		// Two columns: the all-columns list on the left spanning two rows, the standard and
		// advanced groups stacked on the right, and the options row under the all-columns list.
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 0;
		composite.setLayout(gl);
		editAxisTooltipInner(dc, bindingContext, composite);
		scrollComposite.setContent(composite);
		// The minimum size must be computed after editAxisTooltipInner has added every widget;
		// computed earlier it would measure an empty composite and the scroll bar would not
		// appear.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// When the caller asked for the tooltip part, this tab is brought to the front; otherwise
		// the folder's selection is left unchanged.
		if (part == SeriesPart.TOOLTIP)
			tabFolder.setSelection(ti);
	}

	@SuppressWarnings("unchecked")
	protected void editAxisTooltipInner(final IDisposableChain dc,
			final DataBindingContext bindingContext, Composite composite) {
		Composite c;
		/* All Columns */
		c = new Composite(composite, SWT.NONE);
		// Vertical span 2 keeps this list beside both the standard and the advanced groups, which
		// fill the second column's two rows.
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		c.setLayout(new GridLayout());
		Label lbl1 = new Label(c, SWT.NONE);
		lbl1.setText("All Columns");
		lbl1.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		// A null element type leaves the list untyped; the button handlers cast its items to
		// String.
		final IObservableList allColumnsList = BeansObservables
				.observeList(graph, "allColumns", null);
		// MULTI selection lets both add buttons move several selected columns in one click.
		ListViewer allViewer = new ListViewer(c, SWT.V_SCROLL | SWT.BORDER
				| SWT.MULTI);
		allViewer.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		allViewer.setContentProvider(new ObservableListContentProvider());
		allViewer.setInput(allColumnsList);
		// This multi-selection observable is shared by the standard and advanced add handlers,
		// which iterate over it.
		final IViewerObservableList allColumnsListSelection = ViewersObservables
				.observeMultiSelection(allViewer);
		/* Standard Tooltip */
		c = new Composite(composite, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		c.setLayout(new GridLayout(2, false));
		// Empty placeholder fills the buttons column, so the title sits above the list column.
		new Label(c, SWT.NONE);
		Label lbl = new Label(c, SWT.NONE);
		lbl.setText("Standard Tooltips");
		lbl.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));
		/* Standard Buttons */
		Composite buttonsC = new Composite(c, SWT.NONE);
		GridData outerCompositeLayoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false,
				1, 1);
		buttonsC.setLayoutData(outerCompositeLayoutData);
		GridLayout outerCompositeLayout = new GridLayout();
		outerCompositeLayout.marginLeft = -5;
		buttonsC.setLayout(outerCompositeLayout);
		final Button sAdd = new Button(buttonsC, SWT.NONE);
		sAdd.setImage(ImgIChart.MOVE_RIGHT.getImage());
		final Button sUp = new Button(buttonsC, SWT.NONE);
		sUp.setImage(ImgIChart.MOVE_UP.getImage());
		final Button sDown = new Button(buttonsC, SWT.NONE);
		sDown.setImage(ImgIChart.MOVE_DOWN.getImage());
		final Button sRemove = new Button(buttonsC, SWT.NONE);
		sRemove.setImage(ImgIChart.MOVE_LEFT.getImage());
		/* Standard Column List */
		final IObservableList observableList2 = BeansObservables
				.observeList(graph, "standardColumns", null);
		// SINGLE selection, so remove, up and down act on the one value held by
		// standardColumnSelection.
		ListViewer viewer2 = new ListViewer(c, SWT.V_SCROLL | SWT.BORDER
				| SWT.SINGLE);
		viewer2.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer2.setContentProvider(new ObservableListContentProvider());
		viewer2.setInput(observableList2);
		final IViewerObservableValue standardColumnSelection = ViewersObservables
				.observeSingleSelection(viewer2);
		/* BINDING STANDARD COLUMN BUTTONS */
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(sAdd),
				DataBindingUtils.observeSelectionNotEmpty(dc,
						allViewer));
		// For each selected name, the name is first removed from the all-columns pool and then
		// added to the standard list; with two names selected the loop runs twice.
		sAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (Object o : allColumnsListSelection) {
					String s = (String) o;
					graph.removeAllColumn(s);
					graph.addStandardColumn(s);
				}
			}
		});
		// Enablement follows observeSelectionNotEmpty on viewer2; the handler below reads the
		// single selection and casts it without a null check.
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(sRemove),
				DataBindingUtils.observeSelectionNotEmpty(dc,
						viewer2));
		sRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reverse of the add step: the name leaves the standard list and is returned to
				// the all-columns pool.
				String s = (String) standardColumnSelection.getValue();
				graph.removeStandardColumn(s);
				graph.addAllColumn(s);
			}
		});
		// Up and down enablement is derived from the selection together with the list itself,
		// since being first or last depends on the item's position in observableList2.
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(sUp),
				DataBindingUtils.observeSelectionNotFirst(dc,
						standardColumnSelection, observableList2));
		sUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String s = (String) standardColumnSelection.getValue();
				// Only the graph is reordered; the viewer shows the new order through
				// observableList2.
				graph.moveStandardColumnUp(s);
			}
		});
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(sDown),
				DataBindingUtils.observeSelectionNotLast(dc,
						standardColumnSelection, observableList2));
		sDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String s = (String) standardColumnSelection.getValue();
				graph.moveStandardColumnDown(s);
			}
		});
		/* Advanced Tooltip */
		c = new Composite(composite, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE);
		Label lbl4 = new Label(c, SWT.NONE);
		lbl4.setText("Advanced ToolTips");
		lbl4.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));
		/* Advanced Buttons */
		Composite buttonsC2 = new Composite(c, SWT.NONE);
		GridData outerCompositeLayoutData2 = new GridData(SWT.CENTER, SWT.CENTER, false, false,
				1, 1);
		buttonsC2.setLayoutData(outerCompositeLayoutData2);
		GridLayout outerCompositeLayout2 = new GridLayout();
		outerCompositeLayout2.marginLeft = -5;
		buttonsC2.setLayout(outerCompositeLayout2);
		final Button aAdd = new Button(buttonsC2, SWT.NONE);
		aAdd.setImage(ImgIChart.MOVE_RIGHT.getImage());
		final Button aUp = new Button(buttonsC2, SWT.NONE);
		aUp.setImage(ImgIChart.MOVE_UP.getImage());
		final Button aDown = new Button(buttonsC2, SWT.NONE);
		aDown.setImage(ImgIChart.MOVE_DOWN.getImage());
		final Button aRemove = new Button(buttonsC2, SWT.NONE);
		aRemove.setImage(ImgIChart.MOVE_LEFT.getImage());
		/* Advanced Column List */
		final IObservableList observableList4 = BeansObservables
				.observeList(graph, "advancedColumns");
		ListViewer viewer4 = new ListViewer(c, SWT.V_SCROLL | SWT.BORDER
				| SWT.SINGLE);
		viewer4.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer4.setContentProvider(new ObservableListContentProvider());
		viewer4.setInput(observableList4);
		final IViewerObservableValue advancedColumnSelection = ViewersObservables
				.observeSingleSelection(viewer4);
		/* BINDING ADVANCED COLUMN BUTTONS */
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(aAdd),
				DataBindingUtils.observeSelectionNotEmpty(dc,
						allViewer));
		aAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (Object o : allColumnsListSelection) {
					String s = (String) o;
					graph.removeAllColumn(s);
					graph.addAdvancedColumn(s);
				}
			}
		});
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(aRemove),
				DataBindingUtils.observeSelectionNotEmpty(dc,
						viewer4));
		aRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same single-selection read as the standard remove handler; enablement here
				// follows viewer4's selection.
				String s = (String) advancedColumnSelection.getValue();
				graph.removeAdvancedColumn(s);
				graph.addAllColumn(s);
			}
		});
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(aUp),
				DataBindingUtils.observeSelectionNotFirst(dc,
						advancedColumnSelection, observableList4));
		aUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String s = (String) advancedColumnSelection.getValue();
				graph.moveAdvancedColumnUp(s);
			}
		});
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(aDown),
				DataBindingUtils.observeSelectionNotLast(dc,
						advancedColumnSelection, observableList4));
		aDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String s = (String) advancedColumnSelection.getValue();
				graph.moveAdvancedColumnDown(s); 
			}
		});
		/* More Options */
		Composite subComposite = new Composite(composite, SWT.NONE);
		GridLayout gl4Del = new GridLayout(2, false);
		gl4Del.marginHeight = 0;
		subComposite.setLayout(gl4Del);
		// Binds a checkbox labelled "Show axis name" to the showSeriesName property of the tooltip
		// object from chartProperties.
		Control control = CheckEditor.createCheckEditor(subComposite,
				bindingContext, chartProperties.getTooltip(),
				"Show axis name", "showSeriesName");
		// Spans both columns of subComposite's two-column layout.
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
	}
}
