/*
 * Opens a shell with a two-column checkbox tree that lists every other chart with series, each
 * with its series beneath it. Checking rows fills a map from series to target template. The second
 * column lets the user replace that template through a combo box. The map is local to fillShell
 * and shared by the check-state provider, the check listener, both label providers, the editing
 * support and the two buttons. Import is enabled only when the map is non-empty and every entry
 * has a template. It then clones or converts each series into this item's chart and closes the
 * shell.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.IChartTemplate;
import eu.zenladex.gui.charts.ISeriesTemplate;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSubSeries;
import eu.zenladex.gui.charts.library.utils.SeriesStyler;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObjectAnalyzer;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Tool item that provides the possibility to import series as a different one or the same one from another chart. This
 * two behavior are obtained using a dedicated tree from which the selection can be done. This tree presents all the
 * charts with series, the one this item belongs to is excluded.<br/>
 * The tree structure is organized like that:
 * 
 * <ul>
 * <li>Level 1: Charts
 * <li>Level 2: Series
 * </ul>
 * 
 * The second column allows to select the template to import the series as:
 * <ul>
 * <li>a template matching the series: import the series as it is (triggers {@link ChartManager#clone(ITableSeries)}).
 * <li>another template: convert the series in another using another {@link ISeriesTemplate} (triggers
 * {@link ChartManager#convert(ITableSeries, Class)}).
 * </ul>
 * 
 * The import is made using the selected rows with the selected template.
 */
public class ImportSeriesToolItem extends ShellDropDownToolItem {

	/**
	 * Column label provider with styles
	 */
	private abstract class TemplateColumnLabelProvider extends AdapterFactoryLabelProvider
			implements DelegatingStyledCellLabelProvider.IStyledLabelProvider, IToolTipProvider {

		/**
		 * Constructor
		 */
		TemplateColumnLabelProvider() {
			// The base class needs an adapter factory; a bare one is passed because subclasses
			// supply their text through getStyledText.
			super(new AdapterFactoryImpl());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Image getImage(Object object) {
			// The template column shows styled text only, never an icon.
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public abstract StyledString getStyledText(Object element);
	}

	/**
	 * Supplies the viewer input (its charts), the factory used for template lookups, and the clone
	 * and convert operations.
	 */
	private final ChartManager manager;
	/**
	 * Target chart: imported series are added to it, and it is left out of the tree by identity.
	 */
	private final IChartWithSeries<? extends ITableSeries> chart;
	/**
	 * Assigned a FactoryChartTemplate in the constructor, which is why the check listener can cast
	 * it back to that type.
	 */
	private final IChartTemplate chartTemplate;
	/**
	 * Templates offered in the combo box; templates whose type is an ITableSubSeries are removed
	 * in the constructor.
	 */
	private final Set<? extends ISeriesTemplate> factories;

	/**
	 * Constructor
	 * 
	 * @param toolbar
	 *            the tool bar
	 * @param manager
	 *            the factory manager
	 * @param chart
	 *            the chart reference
	 */
	public ImportSeriesToolItem(ToolBar toolbar, ChartManager manager, IChartWithSeries<? extends ITableSeries> chart) {
		// With the SWT.CHECK style the item has no drop-down arrow, so only click events are
		// expected.
		super(toolbar, SWT.CHECK, 250, 200);
		this.setImage(ImgIChart.SERIES_IMPORT.getImage());
		this.setToolTipText("Import Series As"); //$NON-NLS-1$
		this.manager = manager;
		this.chart = chart;
		final ChartFactory factory = manager.getFactory();
		final FactoryChartTemplate chartTemplate = factory.getChartTemplate(chart.getClass());
		this.chartTemplate = chartTemplate;
		this.factories = chartTemplate.getSeriesTemplates().stream()
				.filter(seriesTemplate -> !ITableSubSeries.class.isAssignableFrom(seriesTemplate.getType()))
				.collect(Collectors.toSet());
	}

	/**
	 * Reached only if a drop-down event arrives despite the check style, so it is reported with a
	 * stack trace instead of being handled.
	 */
	@Override
	protected void handleDropDownEvent(Event e) {
		// We do not use those
		ErrorReport.reportWithStack("The style does not allow a drop down!"); //$NON-NLS-1$
	}

	@Override
	protected void handleClickEvent(Event e) {
		// The shell's content is built by fillShell.
		this.openShell();
	}

	@Override
	protected void afterCreate() {
		// do nothing
	}

	@Override
	protected void fillShell(final Shell currentShell) {

		// Key is a checked series. Value is its target template, or null when the series' own
		// template is not among the target chart's series templates. A null value keeps the import
		// button disabled until a template is picked in the second column.
		final Map<ITableSeries, ISeriesTemplate> selected = Maps.newHashMap();

		final Composite parent = new Composite(currentShell, SWT.NONE);
		final GridLayout parentLayout = new GridLayout();
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;
		parentLayout.verticalSpacing = 2;
		parent.setLayout(parentLayout);

		final ToolBar toolbar = new ToolBar(parent, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL);
		toolbar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		final ToolItem reset = new ToolItem(toolbar, SWT.NONE);
		reset.setImage(ImgIChart.RESET.getImage());
		reset.setToolTipText("Reset Selection"); //$NON-NLS-1$
		final ToolItem importt = new ToolItem(toolbar, SWT.NONE);
		importt.setImage(ImgIChart.SERIES_IMPORT.getImage());
		importt.setToolTipText("Import Selection"); //$NON-NLS-1$
		// Nothing is selected yet, so import starts disabled.
		importt.setEnabled(false);

		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		final TreeColumnLayout layout = new TreeColumnLayout();
		composite.setLayout(layout);
		// Created before the listeners below because both button handlers and the viewer callbacks
		// capture it.
		final CheckboxTreeViewer viewer = new CheckboxTreeViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);

		// Handle buttons
		reset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// clear & refresh
				selected.clear();
				// Refreshing makes the viewer query the check-state provider again, so every box
				// reads from the now empty map.
				viewer.refresh();
			}
		});
		importt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// import & close
				selected.entrySet().stream()
						.forEach(e -> ImportSeriesToolItem.this.importSeries(e.getKey(), e.getValue()));
				ImportSeriesToolItem.this.closeShell();
			}
		});

		// Handle viewer
		viewer.setCheckStateProvider(new ICheckStateProvider() {
			@Override
			public boolean isGrayed(Object element) {
				// If not all children are checked, return true else false
				if (element instanceof IChartWithSeries) {
					// Example: a chart with three series of which one is selected is checked and
					// grayed. With all three selected it is checked and not grayed. A chart
					// without series is neither, because allMatch on an empty stream is true and
					// anyMatch is false.
					return !((IChartWithSeries<? extends ITableSeries>) element).getSeries().stream()
							.allMatch(s -> selected.containsKey(s));
				}
				return false;
			}

			@Override
			public boolean isChecked(Object element) {
				// a chart is "checked" if one child is. a series is "checked when it is in the map of selected ones"
				if (element instanceof IChartWithSeries) {
					return ((IChartWithSeries<? extends ITableSeries>) element).getSeries().stream()
							.anyMatch(s -> selected.containsKey(s));
				}
				// For series rows, the check mark is exactly map membership.
				return selected.containsKey(element);
			}
		});
		viewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				final Object element = event.getElement();
				if (element instanceof IChartWithSeries) {
					// Checking a chart puts every one of its series with a default template,
					// replacing any template already chosen for those series in the combo.
					final IChartWithSeries<? extends ITableSeries> chart = (IChartWithSeries<? extends ITableSeries>) element;
					if (event.getChecked()) {
						// if checked, add all series into "selected" (with their current template if supported)
						chart.getSeries().stream().forEach(seriesItem -> {
							final FactorySeriesTemplate seriesTemplate = ImportSeriesToolItem.this.manager
									.getFactory().getSeriesTemplate(seriesItem.getClass());
							// Keeps the series' own template only when the target chart's template
							// lists it; otherwise null marks the series as unsupported until the
							// user picks a target.
							if (((FactoryChartTemplate) ImportSeriesToolItem.this.chartTemplate).getSeriesTemplates()
									.contains(seriesTemplate)) {
								selected.put(seriesItem, seriesTemplate);
							} else {
								selected.put(seriesItem, null);
							}
						});
					} else {
						// if unchecked, remove all series present into the map
						chart.getSeries().stream().forEach(seriesItem -> selected.remove(seriesItem));
					}
				} else {
					// Rows that are not charts are series, as produced by getChildren.
					final ITableSeries s = (ITableSeries) element;
					if (event.getChecked()) {
						final FactorySeriesTemplate template = ImportSeriesToolItem.this.manager.getFactory()
								.getSeriesTemplate(s.getClass());
						if (((FactoryChartTemplate) ImportSeriesToolItem.this.chartTemplate).getSeriesTemplates()
								.contains(template)) {
							selected.put(s, template);
						} else {
							selected.put(s, null);
						}
					} else {
						selected.remove(s);
					}
				}
				// A full refresh is needed because toggling one series changes its parent chart's
				// checked and grayed state as well as the template column text.
				viewer.refresh();
				// Example: {a -> T, b -> null} leaves import disabled; once b gets a template it
				// becomes enabled.
				importt.setEnabled(
						!selected.isEmpty() && selected.entrySet().stream().allMatch(e -> e.getValue() != null));
			}
		});
		final Tree tree = viewer.getTree();
		tree.setHeaderVisible(false);
		tree.setLinesVisible(false);
		// Gives the tree the widget background instead of the usual list background.
		tree.setBackground(tree.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		final TreeViewerColumn labelColumn = new TreeViewerColumn(viewer, SWT.NONE);
		final TreeColumn labelTreeColumn = labelColumn.getColumn();
		// Both columns use weight 50 with a minimum width of 50, so they split the width equally
		// and stay resizable.
		layout.setColumnData(labelTreeColumn, new ColumnWeightData(50, 50, true));
		labelColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IChart) {
					return ((IChart) element).getName();
				}
				// Any non-chart row is a series, shown by its properties' name.
				return ((ITableSeries) element).getProperties().getName();
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof IChart) {
					return null;
				}
				// Series rows show the icon of their own template, not the chosen target.
				return ImportSeriesToolItem.this.manager.getFactory()
						.getSeriesTemplate(((ITableSeries) element).getClass()).getIcon();
			}

			@Override
			public String getToolTipText(Object element) {
				// Builds a multi-line tooltip with the table, the view, then one "Name: value"
				// line per mandatory and optional property. Property names get a capitalised first
				// letter, and any null value is shown as "-".
				final StringBuilder text = new StringBuilder();
				if (element instanceof ITableSeries) {
					final ITableSeries s = (ITableSeries) element;
					text.append(
							"Table: " + Optional.ofNullable(s.getTable()).orElse("-") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					text.append("View: " + Optional.ofNullable(s.getView()).orElse("-")); //$NON-NLS-1$ //$NON-NLS-2$
					for (String prop : Iterables.concat(s.listMandatoryProperties(), s.listOptionalProperties())) {
						text.append("\n" + JavaUtils.capitalizeFirst(prop) + ": "
								+ Optional.ofNullable((String) ModelObjectAnalyzer.getValue(s, prop))
										.orElse("-"));
					}
					return text.toString();
				}
				return null;
			}

			@Override
			public Color getToolTipForegroundColor(Object object) {
				return tree.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
			}

			@Override
			public Color getToolTipBackgroundColor(Object object) {
				return tree.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			}
		});

		final TreeViewerColumn templateColumn = new TreeViewerColumn(viewer, SWT.NONE);
		final TreeColumn templateTreeColumn = templateColumn.getColumn();
		layout.setColumnData(templateTreeColumn, new ColumnWeightData(50, 50, true));
		// For a checked series this column shows "-> template name"; for charts and unchecked
		// series it is empty.
		templateColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new TemplateColumnLabelProvider() {
			@Override
			public StyledString getStyledText(Object element) {
				final StyledString label = new StyledString();
				if (element instanceof IChart) {
					return label;
				}
				final ITableSeries s = (ITableSeries) element;
				if (selected.containsKey(s)) {
					final ISeriesTemplate t = selected.get(s);
					// With no target template, the label shows the series' own template in
					// qualifier style and the tooltip below explains that it is unsupported.
					if (t == null) {
						final String name = ImportSeriesToolItem.this.manager.getFactory().getSeriesTemplate(s.getClass())
								.getName();
						return label.append("-> " + name, StyledString.QUALIFIER_STYLER); //$NON-NLS-1$
					}
					return label.append("-> " + t.getName()); //$NON-NLS-1$
				}
				return label;
			}

			@Override
			public String getToolTipText(Object element) {
				// The tooltip appears only on checked series still lacking a target template.
				if (element instanceof ITableSeries) {
					final ITableSeries s = (ITableSeries) element;
					if (selected.containsKey(s)) {
						if (selected.get(s) == null) {
							return "Unsupported for this chart"; //$NON-NLS-1$
						}
					}
				}
				return null;
			}
		}) {
			@Override
			public Color getToolTipForegroundColor(Object object) {
				return tree.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
			}

			@Override
			public Color getToolTipBackgroundColor(Object object) {
				return tree.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			}
		});
		// Edits the target template of checked series through a read-only combo box.
		templateColumn.setEditingSupport(new EditingSupport(viewer) {

			@Override
			protected void setValue(Object element, Object value) {
				// A null value is stored as-is and keeps import disabled.
				selected.put((ITableSeries) element, (ISeriesTemplate) value);
				// Pairs with disableShellDeactivation in getValue, which runs when the editor
				// opens.
				enableShellDeactivation();
				// Only this row's template text changed, so refreshing just the element is enough;
				// membership, and thus parent check states, is unaffected.
				viewer.refresh(element);
				importt.setEnabled(
						!selected.isEmpty() && selected.entrySet().stream().allMatch(e -> e.getValue() != null));
				return;
			}

			@Override
			protected Object getValue(Object element) {
				disableShellDeactivation();
				return selected.get(element);
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				// We just want a combo box only when the row is edited
				final ComboBoxViewerCellEditor boxViewer = new ComboBoxViewerCellEditor(viewer.getTree(), SWT.READ_ONLY);
				boxViewer.setContentProvider(ArrayContentProvider.getInstance());
				boxViewer.setLabelProvider(new LabelProvider() {

					public String getText(Object template) {
						return ((ISeriesTemplate) template).getName();
					}
				});
				boxViewer.setInput(ImportSeriesToolItem.this.factories);
				return boxViewer;
			}

			@Override
			protected boolean canEdit(Object element) {
				// Unchecked series have no map entry, so there is nothing to edit.
				return selected.containsKey(element);
			}
		});

		viewer.setContentProvider(new ITreeContentProvider() {

			@Override
			public Object[] getElements(Object inputElement) {
				// The input is the manager set in fillShell. The roots are its charts implementing
				// IChartWithSeries, minus the target chart compared by reference.
				final IChartManager manager = (IChartManager) inputElement;
				return manager.getCharts().stream()
						.filter(c -> IChartWithSeries.class.isAssignableFrom(c.getClass()))
						.filter(c -> c != ImportSeriesToolItem.this.chart).toArray();
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				final IChartWithSeries<? extends ITableSeries> c = (IChartWithSeries<? extends ITableSeries>) parentElement;
				// Only charts reach here, since hasChildren is true only for them.
				return c.getSeries().toArray();
			}

			@Override
			public Object getParent(Object element) {
				// Parents are not tracked; the tree is expanded from the roots by expandAll.
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				if (element instanceof IChartWithSeries) {
					// Every chart reports children, even one whose series list is empty.
					return true;
				}
				return false;
			}

			@Override
			public void dispose() {
				// nothing
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// nothing
			}
		});
		// Without this the getToolTipText methods of both label providers would never be shown.
		ColumnViewerToolTipSupport.enableFor(viewer);
		// The input must be set after the content and label providers above, and expandAll must
		// follow it so every series row is visible.
		viewer.setInput(this.manager);
		viewer.expandAll();
	}

	@Override
	protected void afterShellDisposed() {
		// nothing
	}

	/**
	 * Import a series as a (clone or converted) series
	 * 
	 * @param s
	 *            the origin series
	 * @param t
	 *            the destination template
	 */
	private void importSeries(ITableSeries s, ISeriesTemplate t) {
		// If the template's type is the series class or a supertype of it, the series already fits
		// and is cloned; otherwise it is converted to that type. The return values of both helpers
		// are not used.
		if (t.getType().isAssignableFrom(s.getClass())) {
			this.<ITableSeries> cloneSeries(s);
		} else {
			this.<ITableSeries> convertSeries(s, t);
		}
	}

	/**
	 * Clone a series.
	 * 
	 * @param series
	 *            the origin series
	 * @return the clone series
	 */
	private <T extends ITableSeries> @Nullable T cloneSeries(ITableSeries series) {
		// Cast so the result can be added; the chart's element type is taken on trust.
		final IChartWithSeries<T> sChart = (IChartWithSeries<T>) this.chart;
		try {
			@Nullable
			final T s = (T) this.manager.clone(series);
			// The style is derived from the chart's current series before the new one is added.
			SeriesStyler.createAndApplyStyle(sChart.getSeries(), s);
			sChart.addSeries(s);
			return s;
		} catch (Exception e) {
			// A failure is reported and yields null, so one failing series does not stop the loop
			// in the import button.
			ErrorReport.report(e);
		}
		return null;
	}

	/**
	 * Convert a series in another one.
	 * 
	 * @param series
	 *            the origin series
	 * @param seriesTemplate
	 *            the target template
	 * @param <T>
	 *            the target series
	 * @return the converted series
	 */
	private <T extends ITableSeries> @Nullable T convertSeries(ITableSeries series, ISeriesTemplate seriesTemplate) {
		final IChartWithSeries<T> sChart = (IChartWithSeries<T>) this.chart;
		try {
			@Nullable
			final T s = (T) this.manager.convert(series, seriesTemplate.getType());
			// Styled against the existing series before being added, as in cloneSeries.
			SeriesStyler.createAndApplyStyle(sChart.getSeries(), s);
			sChart.addSeries(s);
			return s;
		} catch (Exception e) {
			ErrorReport.report(e);
		}
		return null;
	}

}
