/*
 * Builds a "Tooltip" tab in the series property editor, after the tabs built by the superclass.
 * The tab has a checkbox bound to the chart tooltip's "showSeriesName" property. It also has a
 * multi-select list of the selected series' "allColumns" and two panels, one for standard and one
 * for advanced tooltip columns. In each panel, buttons move column names between "allColumns" and
 * that panel's list, or reorder the panel's list. Every handler acts on the series currently held
 * in `selection`, cast to ATooltipSeriesReference. Button enablement is bound through the
 * DataBindingContext to the selection state of the lists.
 */
package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.CheckEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATooltipSeriesReference;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class AChartWithTooltipPropertyEditor extends AChartWithSeriesPropertyEditor {

	public AChartWithTooltipPropertyEditor(Chart chart) {
		super(chart);
	}

	
	
	/**
	 * Runs the superclass tabs first, so the tooltip tab is appended after them in the tab folder.
	 */
	@Override
	protected void editSeriesInner(final IDisposableChain chain, ResourceManager resMgr, TabFolder tabFolder,
			final DataBindingContext bindingContext, final IObservableValue selection, DomainChecker domainChecker,
			IObservableValue notEmptySelection, SeriesPart part) {
		
		super.editSeriesInner(chain, resMgr, tabFolder, bindingContext, selection, domainChecker, notEmptySelection, part);
				
		editSeriesTooltip(chain, tabFolder, bindingContext, selection, notEmptySelection, part);
	}



	/**
	 * Create tooltip management tab
	 * @param part the part the selection will focus
	 */
	protected void editSeriesTooltip(final IDisposableChain chain, TabFolder tabFolder, final DataBindingContext bindingContext,
			final IObservableValue selection, IObservableValue notEmptySelection, SeriesPart part) {
		
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Tooltip");
		
		// The tab's control is a vertically scrolling wrapper, so a tall column layout can scroll
		// instead of being clipped.
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		// Expanding in both directions makes the content fill the viewport. Together with the
		// minimum size set below, the vertical scrollbar only appears once the viewport is shorter
		// than the content's preferred height.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		
		// Children must exist before computeSize below; measuring earlier would return the size of
		// an empty composite.
		editSeriesTooltipInner(chain, bindingContext, selection, notEmptySelection, composite);
		
		scrolledComposite.setContent(composite);
		// computeSize with -1 hints (SWT.DEFAULT) returns the preferred size, and its height
		// becomes the scroll minimum.
		scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
		
		// The tab is only brought to front when the editor was opened for the tooltip part;
		// otherwise whatever tab was selected before stays selected.
		if (part == SeriesPart.TOOLTIP) {
			tabFolder.setSelection(tabItem);
		}
	}



	/**
	 * Lays out a 2-column grid. Row 1 is the header, spanning both columns. The all-columns
	 * container sits in column 1 and spans rows 2 and 3. The standard panel and then the advanced
	 * panel fill column 2 in rows 2 and 3, so both sit beside the shared source list.
	 */
	protected void editSeriesTooltipInner(final IDisposableChain chain, final DataBindingContext bindingContext,
			final IObservableValue selection, IObservableValue notEmptySelection, Composite composite) {
		
		/*
		 * Show Series Name
		 */
		{			
			Composite propertiesComposite = new Composite(composite, SWT.NONE);
			propertiesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
			GridLayout propertiesLayout = new GridLayout(2, false);
			propertiesLayout.marginHeight = 0;
			propertiesComposite.setLayout(propertiesLayout);

			TitleLabel.createTitleLabel(propertiesComposite, "Header:");
			
			// Binds to the tooltip object of chartProperties, not to the selected series, so this
			// checkbox does not change when the series selection changes.
			CheckEditor.createCheckEditor(propertiesComposite, bindingContext, chartProperties.getTooltip(), "Show series name", "showSeriesName");
		}

	
		/*
		 * Columns selection
		 */

		Composite container = new Composite(composite, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		container.setLayout(new GridLayout());

		Label allColumnsLabel = new Label(container, SWT.NONE);
		allColumnsLabel.setText("All Columns");
		allColumnsLabel.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		
		// A detail list follows `selection`: when another series is selected, the list switches to
		// that series' "allColumns" property. The null element type leaves it untyped.
		IObservableList allColumnsList = BeansObservables.observeDetailList(selection, "allColumns", null);
		final ListViewer allColumnsListViewer = new ListViewer(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		allColumnsListViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		allColumnsListViewer.setContentProvider(new ObservableListContentProvider());
		allColumnsListViewer.setInput(allColumnsList);
		// This multi-selection is shared with both panels' add buttons, which move every selected
		// column at once.
		final IViewerObservableList allColumnsListSelection = ViewersObservables.observeMultiSelection(allColumnsListViewer);
		
		// Refreshes the source viewer whenever the selected series changes.
		selection.addChangeListener(new IChangeListener() {
			@Override
			public void handleChange(ChangeEvent event) {
				allColumnsListViewer.refresh();
			}
		});

		// One GridLayout instance is used by both panel containers. editAdvencedToolTips later
		// sets marginTop = -5 on it, and because the standard container holds the same object,
		// that margin applies to both panels.
		GridLayout layoutCompos = new GridLayout(2, false);
		editStandardToolTips(chain, bindingContext, selection, composite, allColumnsListViewer, allColumnsListSelection, layoutCompos);
		editAdvencedToolTips(chain, bindingContext, selection, composite, allColumnsListViewer, allColumnsListSelection, layoutCompos);
	}



	/**
	 * Builds the advanced panel as a 2-column grid. Row 1 has an empty cell above the buttons and
	 * the title above the list. Row 2 has the button column and the list. The container is
	 * returned to the caller.
	 */
	protected Composite editAdvencedToolTips(final IDisposableChain chain, final DataBindingContext bindingContext,
			final IObservableValue selection, Composite composite, final ListViewer allColumnsListViewer,
			final IViewerObservableList allColumnsListSelection, GridLayout layoutCompos) {
		Composite container = new Composite(composite, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Mutates the layout shared with the standard panel, as described at its creation.
		layoutCompos.marginTop = -5;
		container.setLayout(layoutCompos);
		
		
		// An empty placeholder fills the cell above the button column, so the title lands in the
		// list's column.
		new Label(container, SWT.NONE);
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Advanced Tooltip");
		label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));
		
		Composite buttonsParent = new Composite(container, SWT.NONE);
		GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		buttonsParent.setLayoutData(layoutData);
		final GridLayout layout = new GridLayout();
		layout.marginLeft = -5;
		layout.verticalSpacing = 2;
		buttonsParent.setLayout(layout);
		// Buttons stack top to bottom as add, up, down, remove, in a single-column grid.
		Button add = new Button(buttonsParent, SWT.NONE);
		add.setImage(ImgIChart.MOVE_RIGHT.getImage());
		Button moveUp = new Button(buttonsParent, SWT.NONE);
		moveUp.setImage(ImgIChart.MOVE_UP.getImage());
		Button moveDown = new Button(buttonsParent, SWT.NONE);
		moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());
		
		Button remove = new Button(buttonsParent, SWT.NONE);
		remove.setImage(ImgIChart.MOVE_LEFT.getImage());

		// Tracks the selected series' "advancedColumns" list and is used both as viewer input and
		// for the first/last checks on the move buttons.
		IObservableList observableList = BeansObservables.observeDetailList(selection, "advancedColumns", null);
		final ListViewer listViewer = new ListViewer(container, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		listViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		listViewer.setContentProvider(new ObservableListContentProvider());
		listViewer.setInput(observableList);

		// The single selection of this list is read by the remove, up and down handlers to get the
		// column name to act on.
		final IViewerObservableValue observableValue = ViewersObservables.observeSingleSelection(listViewer);
		
		// Add is only enabled while the source list has a selection.
		bindingContext.bindValue(WidgetProperties.enabled().observe(add), DataBindingUtils.observeSelectionNotEmpty(chain, allColumnsListViewer));
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				// Each selected column is first removed from "allColumns" and then appended to
				// "advancedColumns". Selecting [a, b] therefore appends a then b, after any
				// existing advanced columns.
				for (Object value : allColumnsListSelection) {
					String column = (String) value;
					series.removeAllColumn(column);
					series.addAdvancedColumn(column);
				}
			}
		});

		// The handler reads the selected column without a null check, relying on this binding to
		// keep the button disabled while the advanced list has no selection.
		bindingContext.bindValue(WidgetProperties.enabled().observe(remove), DataBindingUtils.observeSelectionNotEmpty(chain, listViewer));
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				String column = (String) observableValue.getValue();
				// Removes the column from the advanced list and returns it to "allColumns", the
				// reverse of the add handler.
				series.removeAdvancedColumn(column);
				series.addAllColumn(column);
			}
		});

		// Move up is enabled or disabled from the selected value and the advanced list through
		// DataBindingUtils.observeSelectionNotFirst.
		bindingContext.bindValue(WidgetProperties.enabled().observe(moveUp), DataBindingUtils.observeSelectionNotFirst(chain, observableValue, observableList));
		moveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				String column = (String) observableValue.getValue();
				series.moveAdvancedColumnUp(column);
			}
		});

		// Move down uses the matching DataBindingUtils.observeSelectionNotLast binding over the
		// same selection and list.
		bindingContext.bindValue(WidgetProperties.enabled().observe(moveDown), DataBindingUtils.observeSelectionNotLast(chain, observableValue, observableList));
		moveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				String column = (String) observableValue.getValue();
				series.moveAdvancedColumnDown(column);
			}
		});
		return container;
	}



	/**
	 * Same structure as editAdvencedToolTips but bound to "standardColumns". It is called first
	 * and does not touch the shared layout's marginTop itself.
	 */
	protected Composite editStandardToolTips(final IDisposableChain chain, final DataBindingContext bindingContext,
			final IObservableValue selection, Composite composite, final ListViewer allColumnsListViewer,
			final IViewerObservableList allColumnsListSelection, GridLayout layoutCompos) {
		Composite container = new Composite(composite, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		container.setLayout(layoutCompos);
		
		
		new Label(container, SWT.NONE);
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Standard Tooltip");
		label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));
		
		Composite buttonsParent = new Composite(container, SWT.NONE);
		GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		buttonsParent.setLayoutData(layoutData);
		final GridLayout layout = new GridLayout();
		layout.marginLeft = -5;
		layout.verticalSpacing = 2;
		buttonsParent.setLayout(layout);
		Button add = new Button(buttonsParent, SWT.NONE);
		add.setImage(ImgIChart.MOVE_RIGHT.getImage());
		Button moveUp = new Button(buttonsParent, SWT.NONE);
		moveUp.setImage(ImgIChart.MOVE_UP.getImage());
		Button moveDown = new Button(buttonsParent, SWT.NONE);
		moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());
		
		Button remove = new Button(buttonsParent, SWT.NONE);
		remove.setImage(ImgIChart.MOVE_LEFT.getImage());

		// Tracks the selected series' "standardColumns" list, switching when the selection
		// changes.
		IObservableList observableList = BeansObservables.observeDetailList(selection, "standardColumns", null);
		final ListViewer listViewer = new ListViewer(container, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		listViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		listViewer.setContentProvider(new ObservableListContentProvider());
		listViewer.setInput(observableList);

		final IViewerObservableValue observableValue = ViewersObservables.observeSingleSelection(listViewer);
		
		bindingContext.bindValue(WidgetProperties.enabled().observe(add), DataBindingUtils.observeSelectionNotEmpty(chain, allColumnsListViewer));
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				// Each selected column leaves "allColumns" and is appended to "standardColumns",
				// in selection order.
				for (Object value : allColumnsListSelection) {
					String column = (String) value;
					series.removeAllColumn(column);
					series.addStandardColumn(column);
				}
			}
		});

		bindingContext.bindValue(WidgetProperties.enabled().observe(remove), DataBindingUtils.observeSelectionNotEmpty(chain, listViewer));
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				String column = (String) observableValue.getValue();
				// Returns the selected standard column to "allColumns"; this button is disabled
				// while the standard list has no selection.
				series.removeStandardColumn(column);
				series.addAllColumn(column);
			}
		});

		bindingContext.bindValue(WidgetProperties.enabled().observe(moveUp), DataBindingUtils.observeSelectionNotFirst(chain, observableValue, observableList));
		moveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				String column = (String) observableValue.getValue();
				// Reorders within "standardColumns" only; "allColumns" is not touched.
				series.moveStandardColumnUp(column);
			}
		});

		bindingContext.bindValue(WidgetProperties.enabled().observe(moveDown), DataBindingUtils.observeSelectionNotLast(chain, observableValue, observableList));
		moveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ATooltipSeriesReference series = (ATooltipSeriesReference) selection.getValue();
				String column = (String) observableValue.getValue();
				series.moveStandardColumnDown(column);
			}
		});
		return container;
	}

}
