/*
 * Implements a drop-down toolbar action that clones the current chart or converts it to another
 * chart type and, where the target holds series, a chosen series type. Clicking the button runs a
 * plain clone through the manager, while the drop-down menu is rebuilt on each request from the
 * manager's chart templates and their series templates. A conversion carries over series, axes and
 * graph properties between series-based and axis-based charts, opens the result, and asks the user
 * to fill in any mandatory property still unset, removing the new chart if the wizard is
 * cancelled.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ChartUtils;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.ITableAxis;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSubSeries;
import eu.zenladex.gui.charts.library.templates.multiAxis.SingleTableAxis;
import eu.zenladex.gui.charts.library.utils.SeriesStyler;
import eu.zenladex.gui.charts.wizards.AxisEditorWizard;
import eu.zenladex.gui.charts.wizards.SeriesEditorWizard;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;

import java.util.List;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class CloneChartAction extends Action implements IMenuCreator {

	private final ECommandService commandService;

	private final EHandlerService handlerService;

	private final ChartManager manager;

	private final Chart chart;

	private Menu menu;

	/**
	 * A null chart is reported but still accepted, so the action exists and is built; run and
	 * every menu entry then return without doing anything.
	 */
	public CloneChartAction(ChartManager manager, Chart chart,
			ECommandService commandService, EHandlerService handlerService) {
		super("Clone the current Chart", AS_DROP_DOWN_MENU);
		setImageDescriptor(ImgIChart.CONVERT_CHART.getImageDescriptor());
		setMenuCreator(this);
		this.commandService = commandService;
		this.handlerService = handlerService;
		this.manager = manager;
		this.chart = chart;

		if (this.chart == null) {
			ErrorReport.reportWithStack("Cloning a null chart");
		}
	}

	/**
	 * Any exception from cloning is reported instead of being passed on to the caller.
	 */
	@Override
	public void run() {
		if (chart == null) {
			return;
		}
		try {
			cloneChart();
		} catch (Exception e) {
			ErrorReport.report(e);
		}
	}

	/**
	 * Returns null, so no cascading menu is offered when the action is placed inside another menu.
	 */
	@Override
	public Menu getMenu(Menu parent) {
		return null;
	}

	@Override
	public Menu getMenu(Control parent) {

		// The menu is disposed and rebuilt on every request, so the entries always reflect the
		// current templates.
		if (menu != null) {
			menu.dispose();
		}
		menu = new Menu(parent);

		try {

			// The manager is looked up from the project on each build rather than taken from the
			// field; the field is still the one used for the actual conversion.
			final ChartManager manager = ProjectUtils.getBlock(
					IChartManager.class, ChartManager.class);

			for (final FactoryChartTemplate template : manager
					.getChartTemplates()) {
				final Menu subSeriesMenu = new Menu(menu);
				MenuItem item = new MenuItem(menu, template
						.getSeriesTemplates().isEmpty() ? SWT.PUSH
						: SWT.CASCADE);
				item.setText(template.getName());
				item.setImage(template.getIcon());

				// A template with no series templates becomes a push item that converts with a
				// null series type; one with series templates becomes a cascade whose submenu
				// lists them.
				if (template.getSeriesTemplates().isEmpty()) {
					item.addSelectionListener(new SelectionAdapter() {

						@Override
						public void widgetSelected(SelectionEvent e) {
							if (chart == null) {
								return;
							}
							try {
								convertChart(template.getType(), null);
							} catch (Exception exc) {
								ErrorReport.report(exc);
							}
						}
					});
					continue;
				}

				item.setMenu(subSeriesMenu);

				for (final FactorySeriesTemplate seriesTemplate : template
						.getSeriesTemplates()) {
					// Sub-series types are left out of the submenu, so only full series types can
					// be picked as the conversion target.
					if (ITableSubSeries.class.isAssignableFrom(seriesTemplate
							.getType())) {
						continue;
					}

					item = new MenuItem(subSeriesMenu, SWT.PUSH);
					item.setText(seriesTemplate.getName());
					item.setImage(seriesTemplate.getIcon());

					item.addSelectionListener(new SelectionAdapter() {

						@Override
						public void widgetSelected(SelectionEvent e) {
							if (chart == null) {
								return;
							}
							try {
								convertChart(template.getType(),
										seriesTemplate.getType());
							} catch (Exception exc) {
								ErrorReport.report(exc);
							}
						}
					});

				}
			}
		} catch (BlockNotFoundException e) {
			// If the manager block cannot be found the error is reported and the empty or partly
			// filled menu is still returned.
			ErrorReport.report(e);
		}
		return menu;
	}

	private void cloneChart() throws Exception {
		IChart c = manager.clone(chart);
		if (c != null) {
			ChartUtils.openChart(commandService, handlerService, c.getName());
		}
	}

	/**
	 * Each block below is checked on its own, so a chart implementing both interfaces can pass
	 * through more than one of them, in the order written.
	 */
	private void convertChart(Class<? extends IChart> chartType,
			Class<? extends ITableSeries> seriesType) throws Exception {
		IChart c = manager.convert(chart, chartType);
		if (chart instanceof IChartWithSeries
				&& c instanceof IChartWithSeries) {
			for (ITableSeries series : (List<ITableSeries>) ((IChartWithSeries) chart).getSeries()) {

				ITableSeries convertedSeries = manager.convert(series,
						seriesType);

				// The style is chosen from the series already in the new chart before the
				// converted one is added, so each added series is styled against its predecessors.
				SeriesStyler.createAndApplyStyle(
						((IChartWithSeries) c).getSeries(), convertedSeries);
				((IChartWithSeries) c).addSeries(convertedSeries);
			}
		}
		if (chart instanceof IChartWithAxis
				&& c instanceof IChartWithAxis) {
			eu.zenladex.gui.charts.library.utils.ChartUtils.copyCompatibleProperties(
					((IChartWithAxis) chart).getTableGraph(),
					((IChartWithAxis) c).getTableGraph());

			// The axes of the new chart are copied into an immutable list before removal, so
			// removing them does not disturb the collection being looped over.
			for (ITableAxis a : ImmutableList.copyOf((Iterable<ITableAxis>) ((IChartWithAxis) c).getAxis())) {
				((IChartWithAxis) c).removeAxis(a);
			}

			for (ITableAxis sourceAxis : ImmutableList.copyOf((Iterable<ITableAxis>) ((IChartWithAxis) chart).getAxis())) {
				ITableAxis newAxis = ((IChartWithAxis) c).createAxis();

				eu.zenladex.gui.charts.library.utils.ChartUtils.copyCompatibleProperties(sourceAxis, newAxis);

				// The column name is carried over only when both the source and the new axis are
				// single-table axes.
				if (sourceAxis instanceof SingleTableAxis) {
					if (newAxis instanceof SingleTableAxis) {
						((SingleTableAxis) newAxis)
								.setColumnName(((SingleTableAxis) sourceAxis)
										.getColumnName());
					}
				}

				((IChartWithAxis) c).addAxis(newAxis);
			}
		}
		// For a series chart turned into an axis chart, every property of the first series becomes
		// one axis; for properties x, y, z this gives three axes named after their values, and the
		// value of x also sets the graph's intensity.
		if (chart instanceof IChartWithSeries
				&& c instanceof IChartWithAxis) {
			if (!((IChartWithSeries) chart).getSeries().isEmpty()) {
				
				ITableSeries firstSeries = (ITableSeries) ((IChartWithSeries) chart).getSeries().get(0);
				
				eu.zenladex.gui.charts.library.utils.ChartUtils.copyCompatibleProperties(firstSeries,
						((IChartWithAxis) c).getTableGraph());

				for (ITableAxis a : ImmutableList.copyOf((Iterable<ITableAxis>) ((IChartWithAxis) c).getAxis())) {
					((IChartWithAxis) c).removeAxis(a);
				}

				Iterable<String> props = Iterables.concat(
						firstSeries.listMandatoryProperties(),
						firstSeries.listOptionalProperties());
				for (String prop : props) {
					String value = eu.zenladex.gui.charts.library.utils.ChartUtils.getPropertyValue(firstSeries, prop);

					if (prop.equals(Iterables.getFirst(props, null))) {
						((IChartWithAxis) c).getTableGraph().setIntensity(value);
					}

					ITableAxis t = ((IChartWithAxis) c).createAxis();

					if (t instanceof SingleTableAxis) {
						((SingleTableAxis) t).setColumnName(value);
						((SingleTableAxis) t).getProperties_2().setAxisName(
								value);
					}

					((IChartWithAxis) c).addAxis(t);
				}
			}
		}
		if (chart instanceof IChartWithAxis
				&& c instanceof IChartWithSeries) {

			// For an axis chart turned into a series chart, one series named "series" is built and
			// its properties are filled from the source axes' column names.
			ITableSeries newSeries = manager.createNewSeries(seriesType, "series");

			eu.zenladex.gui.charts.library.utils.ChartUtils.copyCompatibleProperties(
					((IChartWithAxis) chart).getTableGraph(), newSeries);

			List<? extends ITableAxis> axis = Lists.newLinkedList(((IChartWithAxis) chart).getAxis());

			// Each property still unset takes the column of the next remaining axis
			for (String prop : Iterables.concat(newSeries.listMandatoryProperties(),
					newSeries.listOptionalProperties())) {
				// The loop ends at the first property that already had a value or for which no
				// single-table axis remains; with unset properties x, y, z and axes A, B, x takes
				// A's column, y takes B's, and the loop stops at z.
				boolean found = false;
				if (!eu.zenladex.gui.charts.library.utils.ChartUtils.hasPropertyValue(newSeries, prop)) {
					for (ITableAxis a : ImmutableList.copyOf(axis)) {
						if (a instanceof SingleTableAxis) {
							eu.zenladex.gui.charts.library.utils.ChartUtils.setPropertyValue(newSeries, prop,
									((SingleTableAxis) a).getColumnName());
							// Each axis is used once, removed from the working copy so the next
							// property takes the following axis.
							axis.remove(a);
							found = true;
							break;
						}
					}
				}

				if (!found) {
					break;
				}
			}

			newSeries.getProperties().setName("series");
			((IChartWithSeries) c).addSeries(newSeries);
		}
		
		// The chart is opened before the check for missing data, so the wizard works on a chart
		// already shown.
		if (c != null) {
			ChartUtils.openChart(commandService, handlerService, c.getName());
		}
		
		// Series charts are checked first; the axis check runs only for charts that do not hold
		// series, and cancelling either wizard removes the new chart from the manager.
		if (c instanceof IChartWithSeries) {
			boolean missingData = false;
			for (ITableSeries series : (List<ITableSeries>) ((IChartWithSeries) c).getSeries()) {
				for (String prop : series.listMandatoryProperties()) {
					missingData |= !eu.zenladex.gui.charts.library.utils.ChartUtils.hasPropertyValue(series, prop);
				}
			}
			if (missingData) {
				int code = SeriesEditorWizard.open((Chart) c, SwtUtils.getShell());
				if (code == Window.CANCEL) {
					manager.remove(c);
				}
			}
		} else if (c instanceof IChartWithAxis) {
			boolean missingData = false;
			for (ITableAxis tableAxis : (Iterable<ITableAxis>) ((IChartWithAxis) c).getAxis()) {
				for (String prop : tableAxis.listMandatoryProperties()) {
					missingData |= !eu.zenladex.gui.charts.library.utils.ChartUtils.hasPropertyValue(tableAxis, prop);
				}
			}
			if (missingData) {
				int code = AxisEditorWizard.open((Chart) c, SwtUtils.getShell());
				if (code == Window.CANCEL) {
					manager.remove(c);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	@Override
	public void dispose() {
		// Setting the menu to null after disposal keeps a later getMenu call from disposing it a
		// second time.
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
	}
}
