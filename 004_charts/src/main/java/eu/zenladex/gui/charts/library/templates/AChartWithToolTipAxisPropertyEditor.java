/*
 * Adds a "Tooltip" tab to the axis property editor, after the axis tabs that the superclass
 * builds. The tab lets the user move column names from a pool held by `graph` into two ordered
 * lists, standard and advanced, then reorder them or send them back to the pool. Each list viewer
 * shows one of `graph`'s bean list properties through an observable. The buttons change the lists
 * only through `graph`'s own methods, never through the viewers. Each button's enabled state is
 * bound to the current selection. A check box at the bottom edits the tooltip's "showSeriesName"
 * property on `chartProperties`.
 */
package eu.zenladex.gui.charts.library.templates;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.ATooltipGraphReference;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.plot.editor.CheckEditor;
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
 * G is bound to ATooltipGraphReference so that the inherited `graph` has the column list
 * properties and mutators that this tab calls.
 */
public abstract class AChartWithToolTipAxisPropertyEditor<G extends ATooltipGraphReference> extends AChartWithAxisPropertyEditor<G> {

	public AChartWithToolTipAxisPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editAxisEditorInner(SeriesPart part, final ObservableView view, IDisposableChain chain, DataBindingContext bindingContext, ResourceManager resMgr, TabFolder tabFolder) {
		// The superclass tabs are created first, so the Tooltip tab is appended after them in the
		// folder.
		super.editAxisEditorInner(part, view, chain, bindingContext, resMgr, tabFolder);

		editAxisTooltip(chain, tabFolder, bindingContext, part);
	}

	/**
	 * Builds the tab shell: a vertically scrolling container whose content is filled by
	 * editAxisTooltipInner, which subclasses may override to change the content.
	 */
	protected void editAxisTooltip(IDisposableChain chain, TabFolder tabFolder, DataBindingContext bindingContext, SeriesPart part) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Tooltip");

		// Only a vertical scroll bar is requested; with horizontal expansion on, the content is
		// stretched to the tab's width instead.
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		// Two columns: the pool goes on the left and the standard and advanced sections are
		// stacked on the right; zero horizontal spacing keeps them tight.
		GridLayout gl_infoTabComposite = new GridLayout(2, false);
		gl_infoTabComposite.horizontalSpacing = 0;
		composite.setLayout(gl_infoTabComposite);

		// The content must exist before setContent and the size computation below, or the measured
		// size would be that of an empty composite.
		editAxisTooltipInner(chain, bindingContext, composite);

		scrolledComposite.setContent(composite);
		// The minimum size is the content's preferred size, so the scroll bar appears once the tab
		// is shorter than that.
		scrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Opening the editor for the TOOLTIP part brings this tab to the front instead of the
		// folder's default tab.
		if (part == SeriesPart.TOOLTIP) {
			tabFolder.setSelection(tabItem);
		}
	}

	/**
	 * Fills the two-column grid in cell order: the pool (column 0, spanning two rows), standard
	 * (column 1, row 0), advanced (column 1, row 1), then the series-name check box, which wraps
	 * to column 0 of row 2.
	 */
	protected void editAxisTooltipInner(IDisposableChain chain, DataBindingContext bindingContext, Composite composite) {
		Composite allColumnsMainContainer = new Composite(composite, SWT.NONE);
		// The vertical span of 2 lets the pool run alongside both the standard and advanced
		// sections.
		allColumnsMainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		allColumnsMainContainer.setLayout(new GridLayout());

		Label lblAllColumns = new Label(allColumnsMainContainer, SWT.NONE);
		lblAllColumns.setText("All Columns");
		lblAllColumns.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

		// The "allColumns" bean list on `graph` feeds the pool viewer through an observable.
		IObservableList allColumnsList = BeansObservables.observeList(graph, "allColumns", null);

		ListViewer allColumnsViewer = new ListViewer(allColumnsMainContainer, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		allColumnsViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		allColumnsViewer.setContentProvider(new ObservableListContentProvider());
		allColumnsViewer.setInput(allColumnsList);
		// One multi-selection list is shared by both add buttons, so a column taken from the pool
		// goes to whichever list's add button is pressed.
		@SuppressWarnings("unchecked")
		IViewerObservableList<String> allColumnsListSelection = ViewersObservables.observeMultiSelection(allColumnsViewer);

		Composite standardColumnsMainContainer = new Composite(composite, SWT.NONE);
		standardColumnsMainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		standardColumnsMainContainer.setLayout(new GridLayout(2, false));

		// This empty label fills column 0 above the button column, so that the title lands in
		// column 1 above the viewer.
		new Label(standardColumnsMainContainer, SWT.NONE);

		Label lblStandardColumns = new Label(standardColumnsMainContainer, SWT.NONE);
		lblStandardColumns.setText("Standard Tooltips");
		lblStandardColumns.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));

		Composite standardColumnDispatchingContainer = new Composite(standardColumnsMainContainer, SWT.NONE);
		GridData gd_standardColumnDispatchingContainer = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		standardColumnDispatchingContainer.setLayoutData(gd_standardColumnDispatchingContainer);
		GridLayout gl_standardColumnDispatchingContainer = new GridLayout();
		// The negative left margin pulls the arrow buttons toward the pool to its left.
		gl_standardColumnDispatchingContainer.marginLeft = -5;
		standardColumnDispatchingContainer.setLayout(gl_standardColumnDispatchingContainer);

		Button btnAddStandard = new Button(standardColumnDispatchingContainer, SWT.NONE);
		btnAddStandard.setImage(ImgIChart.MOVE_RIGHT.getImage());

		Button btnMoveUpStandard = new Button(standardColumnDispatchingContainer, SWT.NONE);
		btnMoveUpStandard.setImage(ImgIChart.MOVE_UP.getImage());

		Button btnMoveDownStandard = new Button(standardColumnDispatchingContainer, SWT.NONE);
		btnMoveDownStandard.setImage(ImgIChart.MOVE_DOWN.getImage());

		Button btnRemoveStandard = new Button(standardColumnDispatchingContainer, SWT.NONE);
		btnRemoveStandard.setImage(ImgIChart.MOVE_LEFT.getImage());

		IObservableList standardObservableList = BeansObservables.observeList(graph, "standardColumns", null);

		// SINGLE selection means remove and move actions work on exactly one column at a time.
		ListViewer standardTooltipViewer = new ListViewer(standardColumnsMainContainer, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		standardTooltipViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		standardTooltipViewer.setContentProvider(new ObservableListContentProvider());
		standardTooltipViewer.setInput(standardObservableList);
		IViewerObservableValue<String> standardObservableValue = ViewersObservables.observeSingleSelection(standardTooltipViewer);

		// Adding is enabled only while the pool viewer has a non-empty selection.
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnAddStandard), DataBindingUtils.observeSelectionNotEmpty(chain, allColumnsViewer));
		btnAddStandard.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each selected column is taken out of the pool and then appended to the standard
				// list. For example, selecting "a" and "c" from [a, b, c] leaves [b] in the pool
				// and adds a, then c, to the end of the standard list.
				for (Object value : allColumnsListSelection) {
					String column = (String) value;
					graph.removeAllColumn(column);
					graph.addStandardColumn(column);
				}
			};

		});

		// Removal is enabled only while the standard viewer has a selection, so the value read
		// below is set when the button can fire.
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnRemoveStandard), DataBindingUtils.observeSelectionNotEmpty(chain, standardTooltipViewer));
		btnRemoveStandard.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The column returns to the pool through addAllColumn, so the pool refills with
				// what the user takes out.
				String column = standardObservableValue.getValue();
				graph.removeStandardColumn(column);
				graph.addAllColumn(column);
			}

		});

		// Enabled through DataBindingUtils.observeSelectionNotFirst, which is given both the
		// selected value and the list it is checked against.
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnMoveUpStandard), DataBindingUtils.observeSelectionNotFirst(chain, standardObservableValue, standardObservableList));
		btnMoveUpStandard.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String column = standardObservableValue.getValue();
				graph.moveStandardColumnUp(column);
			}

		});

		// Enabled through DataBindingUtils.observeSelectionNotLast, with the same inputs as the
		// move-up binding.
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnMoveDownStandard), DataBindingUtils.observeSelectionNotLast(chain, standardObservableValue, standardObservableList));
		btnMoveDownStandard.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String column = standardObservableValue.getValue();
				graph.moveStandardColumnDown(column);
			}

		});

		// The advanced section repeats the standard one widget for widget; only the bean property
		// and the graph mutators differ.
		Composite advancedColumnsMainContainer = new Composite(composite, SWT.NONE);
		advancedColumnsMainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		advancedColumnsMainContainer.setLayout(new GridLayout(2, false));

		new Label(advancedColumnsMainContainer, SWT.NONE);

		Label lblAdvancedColumns = new Label(advancedColumnsMainContainer, SWT.NONE);
		lblAdvancedColumns.setText("Advanced ToolTips");
		lblAdvancedColumns.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));

		Composite advancedColumnDispatchingContainer = new Composite(advancedColumnsMainContainer, SWT.NONE);
		GridData gd_advancedColumnDispatchingContainer = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		advancedColumnDispatchingContainer.setLayoutData(gd_advancedColumnDispatchingContainer);
		GridLayout gl_advancedColumnDispatchingContainer = new GridLayout();
		gl_advancedColumnDispatchingContainer.marginLeft = -5;
		advancedColumnDispatchingContainer.setLayout(gl_advancedColumnDispatchingContainer);

		Button btnAddAdvanced = new Button(advancedColumnDispatchingContainer, SWT.NONE);
		btnAddAdvanced.setImage(ImgIChart.MOVE_RIGHT.getImage());

		Button btnMoveUpAdvanced = new Button(advancedColumnDispatchingContainer, SWT.NONE);
		btnMoveUpAdvanced.setImage(ImgIChart.MOVE_UP.getImage());

		Button btnMoveDownAdvanced = new Button(advancedColumnDispatchingContainer, SWT.NONE);
		btnMoveDownAdvanced.setImage(ImgIChart.MOVE_DOWN.getImage());

		Button btnRemoveAdvanced = new Button(advancedColumnDispatchingContainer, SWT.NONE);
		btnRemoveAdvanced.setImage(ImgIChart.MOVE_LEFT.getImage());

		// The "advancedColumns" bean list on `graph` backs the advanced viewer.
		IObservableList advancedObservableList = BeansObservables.observeList(graph, "advancedColumns");

		ListViewer advancedTooltipViewer = new ListViewer(advancedColumnsMainContainer, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		advancedTooltipViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		advancedTooltipViewer.setContentProvider(new ObservableListContentProvider());
		advancedTooltipViewer.setInput(advancedObservableList);
		IViewerObservableValue<String> advancedObservableValue = ViewersObservables.observeSingleSelection(advancedTooltipViewer);

		// Adding to the advanced list uses the same condition as the standard add button: a
		// non-empty pool selection.
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnAddAdvanced), DataBindingUtils.observeSelectionNotEmpty(chain, allColumnsViewer));
		btnAddAdvanced.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// This is the same move as the standard add, but the target is the advanced list;
				// each column leaves the pool first.
				for (Object value : allColumnsListSelection) {
					String column = (String) value;
					graph.removeAllColumn(column);
					graph.addAdvancedColumn(column);
				}
			}

		});

		// Removal is enabled only while the advanced viewer has a selection.
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnRemoveAdvanced), DataBindingUtils.observeSelectionNotEmpty(chain, advancedTooltipViewer));
		btnRemoveAdvanced.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String column = advancedObservableValue.getValue();
				graph.removeAdvancedColumn(column);
				graph.addAllColumn(column);
			}

		});

		bindingContext.bindValue(WidgetProperties.enabled().observe(btnMoveUpAdvanced), DataBindingUtils.observeSelectionNotFirst(chain, advancedObservableValue, advancedObservableList));
		btnMoveUpAdvanced.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String column = advancedObservableValue.getValue();
				graph.moveAdvancedColumnUp(column);
			}

		});

		bindingContext.bindValue(WidgetProperties.enabled().observe(btnMoveDownAdvanced), DataBindingUtils.observeSelectionNotLast(chain, advancedObservableValue, advancedObservableList));
		btnMoveDownAdvanced.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String column = advancedObservableValue.getValue();
				graph.moveAdvancedColumnDown(column);
			}

		});

		// Zero vertical margin keeps the check box close to the sections above it.
		Composite seriesNameComposite = new Composite(composite, SWT.NONE);
		GridLayout gl_seriesNameComposite = new GridLayout(2, false);
		gl_seriesNameComposite.marginHeight = 0;
		seriesNameComposite.setLayout(gl_seriesNameComposite);
		// This binds a check box labelled "Show axis name" to the "showSeriesName" property of the
		// tooltip settings in `chartProperties`.
		Control seriesName = CheckEditor.createCheckEditor(seriesNameComposite, bindingContext, chartProperties.getTooltip(), "Show axis name", "showSeriesName");
		// A horizontal span of 2 lets the check editor take the full width of its two-column
		// composite.
		seriesName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

	}

}
