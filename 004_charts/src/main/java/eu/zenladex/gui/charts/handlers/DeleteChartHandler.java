/*
 * Deletes the selected charts after the user confirms. canExecute applies the same check as
 * cloning: a manager must be present and the selection must satisfy
 * SelectionUtils.multipleSelectionWith for Chart. execute builds a message naming every chart and
 * shows it through SwtUtils.openConfirm. Charts are removed from the manager only when the user
 * confirms.
 */
package eu.zenladex.gui.charts.handlers;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.internal.ChartManager;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.gui.utils.SwtUtils;

import java.util.stream.Collectors;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DeleteChartHandler {

	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel,
			ChartManager manager) {
		if ((manager != null) && SelectionUtils.multipleSelectionWith(sel, Chart.class)) {
			return true;
		}
		return false;
	}

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
			@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel, ChartManager manager) {
		ImmutableList<Chart> charts = SelectionUtils.getElements(sel, Chart.class);

		// generate warning message
		StringBuilder sb = new StringBuilder();
		sb.append("You are about to delete the following ");

		// Example: one chart a gives "...following Chart: 'a'.", and charts a and b give
		// "...following Charts: 'a', 'b'.", each followed by the confirmation question.
		if (charts.size() == 1) {
			sb.append("Chart: ").append("'" + charts.get(0).getName() + "'");
		} else {
			// sb.append returns the same builder, so the joined names land directly after "Charts:
			// ".
			Joiner.on(", ").appendTo(sb.append("Charts: "),
					charts.stream().map(c -> "'" + c.getName() + "'").collect(Collectors.toList()));
		}

		sb.append(".\n\nConfirm this operation?");

		// print warning message
		if (!SwtUtils.openConfirm(shell, "Delete Charts", sb.toString()))
			return;

		// Reached only on confirmation; declining returns above with every chart kept.
		for (Chart chart : charts) {
			manager.remove(chart);
		}

	}

}
