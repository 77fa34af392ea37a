/*
 * Duplicates every Chart in the active selection through the ChartManager. canExecute enables the
 * command only when a manager is injected and SelectionUtils.multipleSelectionWith accepts the
 * selection for Chart. execute clones the charts one after another, reporting a failure and moving
 * on to the next chart.
 */
package eu.zenladex.gui.charts.handlers;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.internal.ChartManager;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

public class CloneChartHandler {

	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel,
			ChartManager manager) {
		if ((manager != null) && SelectionUtils.multipleSelectionWith(sel, Chart.class)) {
			return true;
		}
		return false;
	}

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel, ChartManager manager) {
		ImmutableList<Chart> charts = SelectionUtils.getElements(sel, Chart.class);
		for (Chart chart : charts) {
			// The try is per chart, so one failing clone does not stop the remaining charts from
			// being cloned.
			try {
				manager.clone(chart);
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}

	}

}
