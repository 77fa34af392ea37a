package eu.zenladex.gui.charts.templates;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.StringEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Abstract class used to create the property editor of a chart with a series (single or multiple).
 * 
 * To have a working and full launcher, just override the following methods:
 * <ul>
 *  <li> editSeriesDataInner
 *  <li> editSeriesAspectInner
 * </ul>
 * 
 * <b>NOTE:</b> The functionality of the class rely on the existence of an ITableManager block.
 * 
 */
public abstract class AChartWithSeriesPropertyEditor extends AChartPropertyEditor {

	/**
	 * the Table manager
	 */
	protected ITableManager mgr;

	/**
	 * the constructor
	 * 
	 * @param chart
	 */
	public AChartWithSeriesPropertyEditor(Chart chart) {
		super(chart);
		// Every later cast of chart to IChartWithSeries relies on this check, so a chart without
		// series support is rejected here rather than at the first button press.
		Preconditions.checkArgument(chart instanceof IChartWithSeries);

		try {
			// If no table manager block exists, the error is only reported and mgr stays null;
			// construction still succeeds.
			mgr = (ITableManager) ProjectUtils.getBlock(ITableManager.class);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}

	}

	/**
	 * Same as the three-argument form with no SeriesPart.
	 */
	public Composite createSeriesEditor(Composite parent, WizardPage page) {
		return createSeriesEditor(parent, page, null);
	}

	public Composite createSeriesEditor(Composite parent, final WizardPage page, SeriesPart part) {
		IDisposableChain chain = SwtUtils.createDisposableChain(parent);

		// creates the Databinding Context for the editors
		final DataBindingContext bindingContext = createBindingContext(chain);

		// creates a ResourceManager for the editor
		ResourceManager resMgr = (ResourceManager) chain.addElementToDispose(new ResourceManager(parent.getDisplay()));

		// The checker reports its warnings through this page's message area, so it is created once
		// per editor and shared by the list and the data tab.
		final DomainChecker domainChecker = new DomainChecker(page);

		// uses the inner method to effectively build the editor
		return editSeriesEditorInner(chain, bindingContext, parent, part, resMgr, domainChecker);
	}

	protected Composite editSeriesEditorInner(IDisposableChain chain, DataBindingContext bindingContext, Composite parent,
			SeriesPart part, ResourceManager resMgr, DomainChecker domainChecker) {

		SashForm sashForm = new SashForm(parent, SWT.NONE);
		// The list is created first so it becomes the left pane of the sash; its selection is the
		// value every editor in the tabs follows.
		IObservableValue selection = showSeries(chain, bindingContext, sashForm, true, domainChecker);
		TabFolder tabFolder = new TabFolder(sashForm, SWT.NONE);
		editSeries(chain, resMgr, tabFolder, bindingContext, selection, domainChecker, part);

		// Weights 1:3 give the series list a quarter of the width and the tabs the rest.
		sashForm.setWeights(new int[] { 1, 3 });

		return sashForm;
	}

	@SuppressWarnings("unchecked")
	protected IObservableValue showSeries(final IDisposableChain chain, final DataBindingContext bindingContext, SashForm sashForm,
			boolean allowEdit, final DomainChecker domainChecker) {

		Composite main;
		if (allowEdit) {
			main = new Composite(sashForm, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.verticalSpacing = 0;
			layout.marginHeight = 0;
			layout.marginTop = 5;
			layout.marginBottom = 5;
			main.setLayout(layout);
		} else {
			main = sashForm;
		}

		// the list view
		final IObservableList seriesList = BeansObservables.observeList(chart, "series");
		final ListViewer list = new ListViewer(main, SWT.SINGLE | SWT.BORDER);
		list.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		list.setContentProvider(contentProvider);
		// Labels are read from properties.name of each known element, so renaming a series in the
		// name editor updates the list entry.
		list.setLabelProvider(new ObservableMapLabelProvider(BeansObservables.observeMap(contentProvider.getKnownElements(),
				"properties.name")));
		list.setInput(seriesList);

		// list selection
		List<ATableSeries> series = ((IChartWithSeries<ATableSeries>) chart).getSeries();

		// loop for the domain checks
		for (ATableSeries s : series) {
			// Seeds the domain map with the existing series before any edit, so a mismatch already
			// present is shown as soon as the page opens.
			domainChecker.update(s);
		}

		// Selecting the first series fills the tabs at once. With no series the selection stays
		// null and the editors stay disabled through the not-null selection.
		if (!series.isEmpty()) {
			list.setSelection(new StructuredSelection(series.get(0)));
		}
		// Observed after the initial selection is set, so the returned value already holds the
		// first series.
		final IViewerObservableValue listSelection = ViewersObservables.observeSingleSelection(list);

		if (allowEdit) {
			Composite actions = new Composite(main, SWT.NONE);
			actions.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
			GridLayout layout = new GridLayout(4, false);
			layout.marginHeight = 0;
			actions.setLayout(layout);

			// add button
			Button createNew = new Button(actions, SWT.NONE);
			createNew.setImage(ImgIChart.ADD.getImage());
			createNew.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					ATableSeries s = addSeries();
					// Selecting the new series switches the tabs to it right away.
					list.setSelection(new StructuredSelection(s));
				}

				private <T extends ATableSeries> T addSeries() {
					IChartWithSeries<T> sChart = (IChartWithSeries<T>) chart;

					T series = sChart.createSeries();
					if (series instanceof IWithProperties) {
						ASeriesProperties props = (ASeriesProperties) (((IWithProperties) series).getProperties());
						// The number comes from the count before the series is added, e.g. with 2
						// series the new one is named series_3.
						props.setName("series_" + (sChart.getSeries().size() + 1));
					}

					sChart.addSeries(series);

					return series;
				}

			});

			// move up button
			Button moveUp = new Button(actions, SWT.NONE);
			moveUp.setImage(ImgIChart.MOVE_UP.getImage());
			// Move up is enabled only when a series is selected and it is not the first in the
			// list.
			bindingContext.bindValue(WidgetProperties.enabled().observe(moveUp),
					DataBindingUtils.observeSelectionNotFirst(chain, listSelection, seriesList));

			moveUp.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					moveSeriesUp(listSelection.getValue());
				}

				private <T extends ATableSeries> void moveSeriesUp(Object series) {
					((IChartWithSeries<T>) chart).moveSeriesUp((T) series);
				}
			});

			// move down button
			Button moveDown = new Button(actions, SWT.NONE);
			moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());
			// Move down is enabled only when a series is selected and it is not the last in the
			// list.
			bindingContext.bindValue(WidgetProperties.enabled().observe(moveDown),
					DataBindingUtils.observeSelectionNotLast(chain, listSelection, seriesList));

			moveDown.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					moveSeriesDown(listSelection.getValue());
				}

				private <T extends ATableSeries> void moveSeriesDown(Object series) {
					((IChartWithSeries<T>) chart).moveSeriesDown((T) series);
				}

			});
			// remove button
			Button delete = new Button(actions, SWT.NONE);
			delete.setImage(ImgIChart.REMOVE.getImage());
			// Delete is enabled only while the list has a selection.
			bindingContext.bindValue(WidgetProperties.enabled().observe(delete), DataBindingUtils.observeSelectionNotEmpty(chain, list));
			delete.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					removeSeries(listSelection.getValue());
				}

				private <T extends ATableSeries> void removeSeries(Object series) {
					((IChartWithSeries<T>) chart).removeSeries((T) series);
					// The removed series leaves the domain map and the warning is recomputed
					// without it.
					domainChecker.remove((T) series);
				}

			});
		}
		return listSelection;
	}

	/**
	 * Creates an editor for the series in the current chart
	 * 
	 * @param chain
	 * @param resMgr
	 * @param tabFolder
	 * @param bindingContext
	 * @param selection
	 * @param domainChecker
	 * @param part
	 */
	protected void editSeries(IDisposableChain chain, ResourceManager resMgr, TabFolder tabFolder,
			final DataBindingContext bindingContext, IObservableValue selection, final DomainChecker domainChecker, SeriesPart part) {

		// a not empty selection ( not null )
		IObservableValue notEmptySelection = DataBindingUtils.notNull(chain, selection);

		// calls the inner method
		editSeriesInner(chain, resMgr, tabFolder, bindingContext, selection, domainChecker, notEmptySelection, part);
	}

	/**
	 * Inner method for editSeries
	 * 
	 * @param chain
	 * @param resMgr
	 * @param tabFolder
	 * @param bindingContext
	 * @param selection
	 * @param domainChecker
	 * @param notEmptySelection
	 * @param part
	 */
	protected void editSeriesInner(IDisposableChain chain, ResourceManager resMgr, TabFolder tabFolder,
			final DataBindingContext bindingContext, IObservableValue selection, final DomainChecker domainChecker,
			IObservableValue notEmptySelection, SeriesPart part) {

		// series data
		editSeriesData(chain, tabFolder, bindingContext, selection, notEmptySelection, domainChecker);

		// series aspect
		editSeriesAspect(chain, resMgr, tabFolder, bindingContext, selection, notEmptySelection);
	}

	private void editSeriesData(IDisposableChain chain, TabFolder tabFolder, final DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue notEmptySelection, final DomainChecker domainChecker) {

		// data tab
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Data");

		// scroller for the content
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);

		// resizing
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		// main composite
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		// name edit for the series
		editSeriesName(bindingContext, selection, notEmptySelection, composite);

		// table and view are difficult, so I introduce an observable view
		final List<Binding> refreshOnViewChange = Lists.newLinkedList();
		// The view tracks the table and view names of whichever series is selected, and is
		// disposed together with the composite.
		final ObservableView view = new ObservableView(mgr, BeansObservables.observeDetailValue(selection, "table", String.class),
				BeansObservables.observeDetailValue(selection, "view", String.class));
		SwtUtils.registerForDisposal(composite, view);

		// title
		TitleLabel.createTitleLabel(composite, bindingContext, "Source Table:", notEmptySelection, null);

		// table selection combo
		editSeriesDataTable(chain, bindingContext, selection, notEmptySelection, composite, view);

		TitleLabel.createTitleLabel(composite, bindingContext, "Table View:", notEmptySelection, null);

		// view selection combo
		editSeriesDataView(chain, bindingContext, selection, notEmptySelection, composite, view);

		// Subclasses add to refreshOnViewChange here; this must run before the line below, which
		// registers that list against view changes.
		editSeriesDataInner(chain, bindingContext, composite, selection, notEmptySelection, refreshOnViewChange, view, domainChecker);

		// update of the view after other changes
		DataBindingUtils.updateModelToTargetOnChange(view, refreshOnViewChange);

		// manages resizing
		scrolledComposite.setContent(composite);
		// The minimum height is computed only after all rows exist; width follows the scroller and
		// a vertical bar appears when the tab is shorter than this height.
		scrolledComposite.setMinSize(SWT.DEFAULT, composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	/**
	 * creates the view selection combo
	 * 
	 * @param chain
	 * @param bindingContext
	 * @param selection
	 * @param notEmptySelection
	 * @param composite
	 * @param view
	 */
	protected void editSeriesDataView(IDisposableChain chain, final DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue notEmptySelection, Composite composite, final ObservableView view) {
		// elements in the second row
		Composite tableAndViewComposite = EditorUtils.getHorizontalSpacedComposite(composite);

		// Unlike the table editor, the view editor needs the table manager to list the views of
		// the chosen table.
		DataEditor.createViewEditor(bindingContext, notEmptySelection, tableAndViewComposite, view, mgr);
	}

	/**
	 * creates the table selection combo
	 * 
	 * @param chain
	 * @param bindingContext
	 * @param selection
	 * @param notEmptySelection
	 * @param composite
	 * @param view
	 */
	protected void editSeriesDataTable(IDisposableChain chain, final DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue notEmptySelection, Composite composite, final ObservableView view) {
		// elements in the second row
		Composite tableAndViewComposite = EditorUtils.getHorizontalSpacedComposite(composite);

		DataEditor.createTableEditor(bindingContext, notEmptySelection, tableAndViewComposite, view);
	}

	/**
	 * creates the editor for the series name
	 * 
	 * @param bindingContext
	 * @param selection
	 * @param notEmptySelection
	 * @param parent
	 */
	protected static void editSeriesName(final DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue notEmptySelection, Composite parent) {

		TitleLabel.createTitleLabel(parent, bindingContext, "Series Name:", notEmptySelection, null);

		StringEditor.createStringEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, selection, notEmptySelection,
				"properties.name");
	}

	/**
	 * Edits the inner part of the series data, to be filled with elements specific to the chart being used by the user
	 * 
	 * @param chain
	 * @param bindingContext
	 * @param composite
	 * @param selection
	 * @param notEmptySelection
	 * @param refreshOnViewChange
	 * @param domainChecker
	 * @param view
	 */
	protected abstract void editSeriesDataInner(IDisposableChain chain, final DataBindingContext bindingContext, Composite composite,
			IObservableValue selection, IObservableValue notEmptySelection, final List<Binding> refreshOnViewChange,
			ObservableView view, final DomainChecker domainChecker);

	/**
	 * Edits the aspects of the series, to be filled with elements specific to the chart being used by the user.
	 * 
	 * @param chain
	 * @param resMgr
	 * @param tabFolder
	 * @param bindingContext
	 * @param selection
	 * @param notEmptySelection
	 */
	protected void editSeriesAspect(IDisposableChain chain, ResourceManager resMgr, TabFolder tabFolder,
			final DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection) {

		// aspect tab
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Aspect");

		// scroller for the content
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);

		// resizing
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		// main composite
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		editSeriesAspectInner(chain, resMgr, bindingContext, selection, notEmptySelection, composite);

		// manages resizing
		scrolledComposite.setContent(composite);
		scrolledComposite.setMinSize(SWT.DEFAULT, composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	/**
	 * Edits the inner part of the series aspect, to be filled with elements specific to the chart being used by the user
	 * 
	 * @param chain
	 * @param resMgr
	 * @param bindingContext
	 * @param selection
	 * @param notEmptySelection
	 * @param composite
	 */
	protected abstract void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue notEmptySelection, Composite composite);

	/**
	 * Simple class to handle domain checks
	 * 
	 */
	public class DomainChecker {

		/**
		 * The prefix shown on the wizard page, followed by the distinct column kinds found.
		 */
		private static final String warningMessage = "Series are using different type of data as Categories column:";

		/**
		 * Holds one column kind per series whose kind could be found; series without one are kept
		 * out so they never cause a warning.
		 */
		private final Map<ATableSeries, Class<?>> domains;
		private final WizardPage page;
		private ITableManager mgr;

		/**
		 * the constructor
		 * 
		 * @param page
		 */
		public DomainChecker(WizardPage page) {
			domains = Maps.newHashMap();
			this.page = page;
			try {
				mgr = (ITableManager) ProjectUtils.getBlock(ITableManager.class);
			} catch (BlockNotFoundException e) {
				ErrorReport.report("TableManager not available");
			}
		}

		public void remove(ATableSeries series) {
			domains.remove(series);
			doCheck();
		}

		public void update(ATableSeries series, Class<?> domain) {
			// A null domain means the kind cannot be found, so the series is dropped instead of
			// stored.
			if (domain == null) {
				remove(series);
				return;
			}
			domains.put(series, domain);
			doCheck();
		}

		public void update(ATableSeries series) {
			// Kind is looked up from the table manager; see getDomain for when it is null.
			Class<?> domain = getDomain(series);
			if (domain == null) {
				remove(series);
				return;
			}
			domains.put(series, domain);
			doCheck();
		}

		private Class<?> getDomain(ATableSeries series) {
			// Null is returned whenever the table is unknown, the series view is not one of the
			// table's views, no column is chosen for the check, or the column does not exist.
			IGuiTable table = mgr.getTableByName(series.getTable());
			if (table == null) {
				return null;
			}

			ITable tableData = table.getTableData();
			if (!tableData.getViewsNames().contains(series.getView())) {
				return null;
			}

			// With the default getColumnForDomainCheck this is always null, so no series is ever
			// recorded and the page never warns.
			String colName = getColumnForDomainCheck(series);
			if (colName == null) {
				return null;
			}

			IColumn<?> col = tableData.getColumn(colName);
			if (col == null) {
				return null;
			}

			return col.getKind();
		}

		private void doCheck() {
			// Series sharing a kind count once, so the warning appears only when at least two
			// different kinds are in use.
			HashSet<Class<?>> domainsWithNoRipetition = Sets.newHashSet(domains.values());
			if (domainsWithNoRipetition.size() > 1) {
				StringBuilder builder = new StringBuilder();
				for (Class<?> types : domainsWithNoRipetition) {
					builder.append(types.getSimpleName()).append(", ");
				}
				String tempMessage = builder.toString();
				// Drops the trailing ", " added after the last name, e.g. "Integer, String, "
				// becomes "Integer, String".
				String message = tempMessage.substring(0, tempMessage.length() - 2);

				page.setMessage(warningMessage + ": " + message, IMessageProvider.WARNING);
			} else {
				// Clears any earlier warning once the kinds agree again or fewer than two series
				// remain.
				page.setMessage(null);
			}
		}
	}

	/**
	 * Returns the column whose type must match across all series, or null to skip the check.
	 * 
	 * @param series
	 * @return the column name, or null
	 */
	protected String getColumnForDomainCheck(ATableSeries series) {
		// Subclasses return the categories column of the series to enable the check; null turns it
		// off for that series.
		return null;
	}
}
