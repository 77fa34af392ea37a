/*
 * Adds a "Quick Plot" drop-down to a table viewer's toolbar that builds a chart from the table
 * view being shown. init creates a ChartsMenuManager, which looks up the table and chart managers,
 * and ties its enabled state to the inverse of the edit reference. notifyChangedView stores the
 * view that the menu will plot. Picking a template from the menu calls createChart, which makes a
 * chart of that type, fills its series and axes from the view's non-String, non-Boolean columns,
 * and opens it. A view must have been stored before a template is picked, because createChart
 * reads it directly.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.MenuDropDownToolItem;
import eu.zenladex.gui.application.editors.ToolbarContributionItem;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.handlers.AddNewChartHandler;
import eu.zenladex.gui.charts.templates.IChartWithAxis;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.charts.templates.utils.ATableAxis;
import eu.zenladex.gui.charts.templates.utils.ATableGraph;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IWithProperties;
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
	 * The context is injected and must be set before init runs, since init hands it to
	 * ChartsMenuManager.
	 */
	@Inject
	private IEclipseContext context;
	
	private ChartsMenuManager quickPlot;
	private ImmutableList<IContributionItem> toolbarItems;
	
	/**
	 * The toolbar item that owns the template menu and turns a picked template into a chart built
	 * from the current view.
	 */
	static class ChartsMenuManager extends ToolbarContributionItem {
		private final ECommandService commandService;
		private final EHandlerService handlerService;
		private ITableManager tableManager;
		private ChartManager chartManager;
		ChartFactory	factory ;

		ChartsMenuManager(IEclipseContext context) {
			commandService = context.get(ECommandService.class);
			handlerService = context.get(EHandlerService.class);
			
			// If either block lookup fails, the error is reported and the managers or the factory
			// stay null, even though menu filling and chart creation rely on them.
			try {
				tableManager = ProjectUtils.getBlock(ITableManager.class) ;
				chartManager = ProjectUtils.getBlock(IChartManager.class, ChartManager.class);
				factory = chartManager.getFactory();				
			} catch (BlockNotFoundException e) {
				ErrorReport.report(e);
			}
			
		}
		
		/**
		 * Holds the last view passed in through notifyChangedView; createChart reads it for the
		 * table, view name and columns.
		 */
		private IView currentView = null ;
		void setCurrentView (IView currentView) { this.currentView = currentView ; }

		@Override
		protected Object createToolItem(ToolBar toolbar, int index) {
			// A click on the tool item only opens the menu; charts are created from the menu
			// entries.
			toolItem = new MenuDropDownToolItem(toolbar) {
				@Override
				protected void handleClickEvent(Event event) {
					showMenu();
				}
				
				@Override
				protected void afterCreate() {
					setImage(ImgIChart.QUICK_PLOT.getImage());
					setToolTipText("Quick Plot");
				}
				
				// A single listener is shared by every template entry, and it reads the template
				// id back from the clicked item's data.
				private final SelectionListener selectionListener = new SelectionAdapter() {									
					@Override
					public void widgetSelected(SelectionEvent e) {
						String chartType = (String) e.widget.getData();
						createChart(chartType);
					}
				};
				
				@Override
				protected void fillMenu(Menu menuToFill) {
					// Adds one cascade item per category, each with a submenu holding one push
					// item per template; a null name or icon is simply left unset.
					for (FactoryCategory c : factory.getCategories()) {
						Menu subMenu = new Menu(menuToFill);
						
						MenuItem item = new MenuItem(menuToFill, SWT.CASCADE);						
						if (c.getName() != null) item.setText(c.getName());
						if (c.getIcon() != null) item.setImage(c.getIcon());
						item.setMenu(subMenu);
						
						for	(FactoryTemplate template : c.getTemplates()) {
							MenuItem item1 = new MenuItem(subMenu, SWT.PUSH);
							// The template id is stored here so that selectionListener can pass it
							// to createChart as the chart type.
							item1.setData(template.getId());
							if (template.getName() != null) item1.setText(template.getName());
							if (template.getIcon() != null) item1.setImage(template.getIcon());
							item1.addSelectionListener(selectionListener);
						}
					}
				}
			};
			return toolItem;
		}
		
		private MenuDropDownToolItem toolItem;
		
		/**
		 * Calls made before the tool item exists have no effect, which is why init also applies
		 * the state directly.
		 */
		void setEnabled(boolean enabled) {
			if (toolItem != null) toolItem.setEnabled(enabled);
		}
		
		final void createChart(String chartType) {
			final Chart chart = AddNewChartHandler.createNewChart(chartManager, chartType) ;
			
			// initialize chart with default series and axes

			final IGuiTable currentTable = getGuiTable(currentView.getTable()) ;
			// Only columns whose kind is neither String nor Boolean are kept, in view order.
			List<IColumn<?>> columns = currentView.getColumns()
					.stream()
					.filter(col -> col.getKind() != String.class)
					.filter(col -> col.getKind() != Boolean.class)
					.collect(Collectors.toList());
			
			if (chart instanceof IChartWithSeries) {
				IChartWithSeries c = (IChartWithSeries) chart ;
				ATableSeries s = c.createSeries();

				if (s instanceof IWithProperties) {
					Object properties = ((IWithProperties) s).getProperties() ;
					if (properties instanceof ASeriesProperties) {
						((ASeriesProperties) properties).setName("series_1");
					}
				}
				
				s.setTable(currentTable.getFullName());
				s.setView(currentView.getName());
				
				// Mandatory properties come first, then optional ones, and they are paired with
				// columns by index up to the shorter list; with 3 columns and props [x, y], x gets
				// column 0's name, y gets column 1's, and column 2 is not used.
				List<String> props = ImmutableList.copyOf(
						Iterables.concat(
								s.listMandatoryProperties(),
								s.listOptionalProperties()));
				for	(int i = 0; i < Math.min(columns.size(), props.size()); i++) {
					String prop = props.get(i);
					String value = columns.get(i).getName();
					ModelObjectAnalyzer.setValue(s, prop, value, String.class);
				}
				
				c.addSeries(s);
			}
			
			if (chart instanceof IChartWithAxis) {
				IChartWithAxis c = (IChartWithAxis) chart ;
				
				ATableGraph g = c.getTableGraph();
				g.setTable(currentTable.getFullName());
				g.setView(currentView.getName());
				
				// The first kept column becomes the intensity; if no column is kept, the intensity
				// stays unset.
				Optional.ofNullable(Iterables.getFirst(columns, null))
						.ifPresent(col -> g.setIntensity(col.getName()));

				// Creates one axis per kept column, named after that column and bound to it.
				for (IColumn<?> col : columns) {
					ATableAxis a = c.createAxis();
					a.getProperties().setAxisName(col.getName());
					a.setTable(currentTable.getFullName());
					a.setView(currentView.getName());
					a.setColumnName(col.getName());
					c.addAxis(a);
				}
			}
			
			AddNewChartHandler.openChart(chartManager, SwtUtils.getShell(), chart, handlerService, commandService) ;				
		}

		/**
		 * Matches on identity (==) with the view's table instance and throws IllegalStateException
		 * if no managed table holds it.
		 */
		private IGuiTable getGuiTable(ITable table) {
			IGuiTable guiTable = tableManager.getTables()
					.stream()
					.filter(g -> g.getTableData() == table)
					.findAny()
					.orElseThrow(IllegalStateException::new);
			return guiTable;
		}
	}
	
	@Override
	public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
			BooleanReference tableEnabled, IBooleanReference edit) {
		// Each call to init builds a new menu manager and a new toolbar list.
		quickPlot = new ChartsMenuManager(context);
		this.toolbarItems = ImmutableList.of(quickPlot);
		
		// The quick plot is enabled exactly when edit is false; the listener re-checks on each
		// change, and its subscription lives as long as chain.
		BooleanReference enabled = BooleanReferenceUtils.not(chain, edit);
		PropertyListeners.subscribeAll(e -> quickPlot.setEnabled(enabled.getValue()), chain).subscribe(enabled);
		// Sets the starting state, since the listener only fires when the value changes.
		quickPlot.setEnabled(enabled.getValue());
	}

	@Override
	public List<IContributionItem> getToolbarContributions() {
		return toolbarItems;
	}

	@Override
	public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
		quickPlot.setCurrentView(view);
	}

	@Override
	public void dispose() {
		// do nothing
	}
}
