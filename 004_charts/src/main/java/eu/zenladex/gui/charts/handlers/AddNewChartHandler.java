/*
 * Creates a chart of a requested type and opens it for its first edit. execute asks the
 * ChartManager for a template matching the type, instantiates the template's class and registers
 * it under a generated unique name, then opens the chart view and the series or axis wizard. If
 * that wizard is cancelled, the chart just registered is removed from the manager again. Both
 * steps are public static so callers can drive them with their own services and shell.
 */
package eu.zenladex.gui.charts.handlers;

import eu.zenladex.gui.charts.ChartUtils;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.internal.ChartManager;
import eu.zenladex.gui.charts.internal.FactoryChartTemplate;
import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.wizards.AxisEditorWizard;
import eu.zenladex.gui.charts.wizards.SeriesEditorWizard;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class AddNewChartHandler {

	public static final String COMMAND_ID = "eu.zenladex.gui.charts.commands.createChart";
	public static final String TYPE_ID = "eu.zenladex.gui.charts.commands.createChart.type";

	@Inject private EHandlerService handlerService;
	@Inject private ECommandService commandService;

	@Execute
	public void execute(@Optional @Named(TYPE_ID) String chartType, ChartManager manager, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell)
			throws Exception {

		// create a new empty chart and register it with a temporary unique name
		final Chart c = createNewChart(manager, chartType);
		// Null means createNewChart has already reported the failure, so no view or wizard is
		// opened.
		if (c == null) {
			return;
		}

		// then, open the chart so that it can be properly defined
		openChart(manager, shell, c, handlerService, commandService);
	}

	/**
	 * Returns the registered chart, or null after reporting when no template matches the type or
	 * when instantiation or registration throws.
	 */
	public static Chart createNewChart(ChartManager manager, String chartType) {
		final java.util.Optional<FactoryChartTemplate> template = manager.getChartTemplate(chartType);
		if (!template.isPresent()) {
			ErrorReport.report("Unable to create chart " + chartType );
			return null;
		}

		try {
			// newInstance needs an accessible no-argument constructor; any failure, including a
			// failed cast to Chart, is caught below and turns into null.
			final Chart c = (Chart) template.get().getType().newInstance();

			// get unique name
			final String name = JavaUtils.getUniqueProgressiveString("chart", manager.getChartNames());
			// Registration must come before openChart, because the view is opened by c.getName(),
			// which asks the manager.
			manager.register(name, c);
			return c;
		} catch (Exception exc) {
			ErrorReport.report(exc);
			return null;
		}

	}

	/**
	 * The series check comes first, so a chart that is both series- and axis-based only gets the
	 * series wizard; a chart that is neither stays registered without any wizard.
	 */
	public static void openChart(ChartManager manager, Shell shell, final Chart c, EHandlerService handlerService,
			ECommandService commandService) {
		// force the Chart View to open
		ChartUtils.openChart(commandService, handlerService, c.getName());

		// inviting the user to edit the chart
		if (c instanceof IChartWithSeries) {
			final int code = SeriesEditorWizard.open(c, shell);

			// manage cancellation
			if (code == Window.CANCEL) {
				// Cancelling undoes the registration made by createNewChart.
				manager.remove(c);
			}
			return;
		} else if (c instanceof IChartWithAxis) {
			final int code = AxisEditorWizard.open(c, shell);

			// manage cancellation
			if (code == Window.CANCEL) {
				manager.remove(c);
			}
			return;
		}
	}
}
