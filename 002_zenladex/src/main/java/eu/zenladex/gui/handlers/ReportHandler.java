/*
 * Builds a report archive over the active shell and then opens the report wizard in a fixed-size
 * dialog. An exception from either step is reported and rethrown as an ExecutionException, so a
 * failed archive step means the wizard is never shown.
 */
package eu.zenladex.gui.handlers;

import eu.zenladex.gui.internal.ReportCollectorJob;
import eu.zenladex.gui.report.ReportWizard;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Named;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ReportHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) throws ExecutionException {
		try {
			ReportCollectorJob.createArchive(shell);
			final ReportWizard wizard = new ReportWizard();
			final WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.setPageSize(450, 250);
			dialog.open();
		} catch (Exception e) {
			ErrorReport.report(e);
			throw new ExecutionException("Cannot create the Report wizard", e);
		}
	}

}
