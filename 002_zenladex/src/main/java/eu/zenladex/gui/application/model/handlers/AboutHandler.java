/*
 * Opens the about dialog on the active shell when the about command runs, with the workbench
 * injecting the shell and calling execute.
 */
package eu.zenladex.gui.application.model.handlers;

import eu.zenladex.gui.e4.ports.dialogs.AboutDialog;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

/**
 * This class handles the about action
 */
public class AboutHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) {
		AboutDialog about = new AboutDialog(shell);
		about.open();
	}
}
