/*
 * Adds a "Quick Plot" drop-down to a table viewer's toolbar that builds a chart from the table's
 * current view in one step. The nested menu manager fills its menu from the chart manager's
 * categories, chart templates and series templates, and each leaf item stores the ids it needs as
 * item data. Choosing an item creates the chart, binds it to the view's table, maps view columns
 * onto series properties or axes, and opens it. The extension keeps the manager's view up to date
 * through view-change notifications. It disables the tool while the table is being edited.
 */
package eu.zenladex.gui.charts.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.MenuDropDownToolItem;
import eu.zenladex.gui.application.editors.ToolbarContributionItem;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.handlers.AddNewChartHandler;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.internal.ChartManager;
import eu.zenladex.gui.charts.internal.FactoryCategory;
import eu.zenladex.gui.charts.internal.FactoryChartTemplate;
import eu.zenladex.gui.charts.internal.FactorySeriesTemplate;
import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.ITableAxis;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSubSeries;
import eu.zenladex.gui.charts.library.utils.ATableAxis;
import eu.zenladex.gui.charts.library.utils.ATableGraph;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.ModelObjectAnalyzer;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;

public class QuickPlotExtension implements ITableViewerExtension.IExternalExtension {

  /**
   * Injected before init runs. It is read there to build the menu manager with the command and
   * handler services.
   */
  @Inject
  private IEclipseContext context;
  /**
   * Both fields are assigned only in init, so init must run before getToolbarContributions or
   * notifyChangedView.
   */
  private ChartsMenuManager quickPlot;
  private ImmutableList<IContributionItem> toolbarItems;

  /**
   * A toolbar item whose click always opens a menu of chart templates. It holds the view that the
   * next created chart will be built from.
   */
  static class ChartsMenuManager extends ToolbarContributionItem {

    private final ECommandService commandService;
    private final EHandlerService handlerService;
    private ITableManager tableManager;
    ChartManager chartManager;
    private MenuDropDownToolItem toolItem;
    /**
     * Stays null until the first notifyChangedView, and createChart dereferences it.
     */
    private IView currentView = null;

    ChartsMenuManager(final IEclipseContext context) {
      commandService = context.get(ECommandService.class);
      handlerService = context.get(EHandlerService.class);
      // If either block is missing, the error is reported and the manager keeps a null field
      // rather than failing construction.
      try {
        tableManager = ProjectUtils.getBlock(ITableManager.class);
        chartManager = ProjectUtils.getBlock(IChartManager.class, ChartManager.class);
      } catch (final BlockNotFoundException e) {
        ErrorReport.report(e);
      }
    }

    void setCurrentView(final IView currentView) {
      this.currentView = currentView;
    }

    @Override
    protected Object createToolItem(final ToolBar toolbar, final int index) {
      this.toolItem = new MenuDropDownToolItem(toolbar) {

        private static final String CHART_TEMPLATE = "chartTemplate";
        private static final String SERIES_TEMPLATE = "seriesTemplate";

        // One listener is shared by all selectable items. Each item carries an immutable map
        // holding the chart template id and, for series items only, the series template id.
        private final SelectionListener selectionListener = new SelectionAdapter() {

          @Override
          public void widgetSelected(final SelectionEvent e) {
            @SuppressWarnings("unchecked")
            final Map<String, String> data = (Map<String, String>) e.widget.getData();
            final String chartType = data.get(CHART_TEMPLATE);
            // Items for templates without series templates store only the chart key, so this is
            // null for them.
            final String seriesType = data.get(SERIES_TEMPLATE);

            createChart(chartType, seriesType);
          }
        };

        @Override
        protected void handleClickEvent(final Event e) {
          // Any click on the tool opens the menu, including a click on the button part.
          showMenu();
        }

        @Override
        protected void afterCreate() {
          setImage(ImgIChart.QUICK_PLOT.getImage());
          setToolTipText("Quick Plot");
        }

        @Override
        protected void fillMenu(final Menu menuToFill) {
          // The menu is built three levels deep: category, then chart template, then series
          // template. Names and icons are set only when present.
          for (final FactoryCategory category : chartManager.getCategories()) {
            final Menu subTemplateMenu = new Menu(menuToFill);
            final MenuItem categoryItem = new MenuItem(menuToFill, SWT.CASCADE);
            if (category.getName() != null) {
              categoryItem.setText(category.getName());
            }
            if (category.getIcon() != null) {
              categoryItem.setImage(category.getIcon());
            }
            categoryItem.setMenu(subTemplateMenu);
            for (final FactoryChartTemplate t : category.getTemplates()) {
              final Menu subSeriesMenu = new Menu(subTemplateMenu);
              // A template with no series templates becomes a directly selectable push item.
              // Otherwise it is a cascade, and only its series entries can be selected.
              final MenuItem templateItem = new MenuItem(subTemplateMenu,
                  t.getSeriesTemplates().isEmpty() ? SWT.PUSH : SWT.CASCADE);
              if (t.getName() != null) {
                templateItem.setText(t.getName());
              }
              if (t.getIcon() != null) {
                templateItem.setImage(t.getIcon());
              }
              if (t.getSeriesTemplates().isEmpty()) {
                templateItem.setData(ImmutableMap.of(CHART_TEMPLATE, t.getId()));
                templateItem.addSelectionListener(selectionListener);
              }
              else {
                templateItem.setMenu(subSeriesMenu);
                // sub series are not offered here
                for (final FactorySeriesTemplate s : t.getSeriesTemplates()) {
                  if (!ITableSubSeries.class.isAssignableFrom(s.getType())) {
                    final MenuItem seriesItem = new MenuItem(subSeriesMenu, SWT.PUSH);
                    if (s.getName() != null) {
                      seriesItem.setText(s.getName());
                    }
                    if (s.getIcon() != null) {
                      seriesItem.setImage(s.getIcon());
                    }
                    seriesItem.setData(ImmutableMap.of(CHART_TEMPLATE, t.getId(), SERIES_TEMPLATE, s.getId()));
                    seriesItem.addSelectionListener(selectionListener);
                  }
                }
              }
            }
          }
        }
      };
      return this.toolItem;
    }

    /**
     * The tool item exists only after createToolItem has run, and init can call this earlier. In
     * that case the call is a no-op.
     */
    void setEnabled(final boolean enabled) {
      if (this.toolItem != null) {
        this.toolItem.setEnabled(enabled);
      }
    }

    /**
     * Creates the chart, fills it in if it supports series and/or axes, and always opens it at the
     * end.
     */
    final void createChart(final String chartType, final String seriesType) {
      final Chart chart = AddNewChartHandler.createNewChart(chartManager, chartType);
      // Lookup is outside the try block below. If no managed table wraps the view's table, the
      // IllegalStateException propagates out of createChart.
      final IGuiTable currentTable = getGuiTable(currentView.getTable());
      if (chart instanceof IChartWithSeries) {
        final IChartWithSeries seriesChart = (IChartWithSeries) chart;
        final Optional<FactorySeriesTemplate> seriesTemplate = chartManager.getSeriesTemplate(seriesType);

        try {
          // An unknown or missing series template throws here. The exception is caught below and
          // reported, and the chart is still opened without a series.
          final FactorySeriesTemplate template = seriesTemplate.orElseThrow(IllegalStateException::new);
          final ITableSeries series = chartManager.createNewSeries(template, "series_1");
          series.setTable(currentTable.getFullName());
          series.setView(currentView.getName());

          // Columns sorted by type are paired in order with the mandatory properties, then the
          // optional ones. For example, view columns [name:String, when:Date, val:Double] with
          // properties [x, y, label] give x=val, y=when, label=name.
          final List<IColumn<?>> columns = currentView.getColumns().stream()
              .sorted(ChartExtensionsUtils.orderColumnsByType(currentView))
              .collect(Collectors.toList());
          final List<String> props = ImmutableList
              .copyOf(Iterables.concat(
                  series.listMandatoryProperties(),
                  series.listOptionalProperties()));

          // Pairing stops at the shorter list, so extra columns or properties are left untouched.
          for (int i = 0; i < Math.min(columns.size(), props.size()); i++) {
            final String prop = props.get(i);
            final String value = columns.get(i).getName();

            // The property receives the column name as a String, not the column's data.
            ModelObjectAnalyzer.setValue(series, prop, value, String.class);
          }

          seriesChart.addSeries(series);
        }
        catch (final Exception e) {
          // Any failure while building the series, including a property that cannot be set, is
          // reported. It does not stop the chart from opening.
          ErrorReport.report("Unable to initialize series", e);
        }
      }
      if (chart instanceof IChartWithAxis) {
        final IChartWithAxis axisChart = (IChartWithAxis) chart;
        final ATableGraph tableGraph = axisChart.getTableGraph();

        // Axis charts skip String and Boolean columns. Every remaining column, in view order, gets
        // its own axis.
        final List<IColumn<?>> columns = currentView.getColumns().stream()
            .filter(column -> column.getKind() != String.class && column.getKind() != Boolean.class)
            .collect(Collectors.toList());

        tableGraph.setTable(currentTable.getFullName());
        tableGraph.setView(currentView.getName());
        // The first kept column also drives intensity. If no columns are left, neither intensity
        // nor any axis is set.
        Optional.ofNullable(Iterables.getFirst(columns, null)).ifPresent(column -> tableGraph.setIntensity(column.getName()));

        for (final IColumn<?> col : columns) {
          final ITableAxis axis = axisChart.createAxis();
          axis.getProperties_2().setAxisName(col.getName());
          axis.setTable(currentTable.getFullName());
          axis.setView(currentView.getName());
          ((ATableAxis) axis).setColumnName(col.getName());
          axisChart.addAxis(axis);
        }
      }
      AddNewChartHandler.openChart(chartManager, SwtUtils.getShell(), chart, this.handlerService, this.commandService);
    }

    private IGuiTable getGuiTable(final ITable table) {
      // Tables are matched by identity with the view's table object, not by equals.
      return tableManager.getTables().stream()
          .filter(candidate -> candidate.getTableData() == table)
          .findAny().orElseThrow(IllegalStateException::new);
    }
  }

  @Override
  public void init(final ITable tableData, final Shell shell, final TableViewer viewer, final TableColumn rowId,
      final Optional<TableColumn> dummyWindowsColumn, final IDisposableChain chain, final BooleanReference tableEnabled, final IBooleanReference edit) {
    // A fresh manager and toolbar list are built on every init call.
    quickPlot = new ChartsMenuManager(context);
    toolbarItems = ImmutableList.of(quickPlot);

    // The tool is enabled exactly when the table is not in edit mode. The derived reference is
    // tied to the chain's lifetime.
    final BooleanReference enabled = BooleanReferenceUtils.not(chain, edit);

    // Enablement is updated on each change of the derived reference. The following line applies
    // the current value right away instead of waiting for the first change.
    PropertyListeners.subscribeAll(e -> quickPlot.setEnabled(enabled.getValue()), chain).subscribe(enabled);
    quickPlot.setEnabled(enabled.getValue());
  }

  @Override
  public List<IContributionItem> getToolbarContributions() {
    return toolbarItems;
  }

  @Override
  public void notifyChangedView(final IView view, final ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
    // Only the view is kept. The column map is not needed, because createChart reads columns from
    // the view when the user picks an item.
    quickPlot.setCurrentView(view);
  }

  @Override
  public void dispose() {
  }

}
