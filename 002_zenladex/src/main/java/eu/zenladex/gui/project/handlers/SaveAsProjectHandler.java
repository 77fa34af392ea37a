/*
 * A command handler that saves a copy of the open project through a wizard. The command is enabled
 * only when a project is in the context. execute opens the wizard in a small dialog, or shows the
 * wizard's error description when the wizard reports itself disabled.
 */
package eu.zenladex.gui.project.handlers;

import eu.zenladex.block.project.IProject;
import eu.zenladex.gui.dialogs.Wizards;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler used to save a copy of a project.
 */
public class SaveAsProjectHandler {
	
	/**
	 * The project is optional, so when none is open it injects as null and the command is
	 * disabled.
	 */
	@CanExecute
	public boolean canExecute(@Optional IProject project) {
		if (project != null) {
			return true;
		}
		return false;
	}

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, IEclipseContext context) {
		AbstractExportWizard.SaveAsWizard newWizard = new AbstractExportWizard.SaveAsWizard();
		if (newWizard.isEnabled()) {
			WizardDialog dialog = new WizardDialog(shell, newWizard);
			Wizards.setPageSizeToSmall(dialog);
			dialog.create();
			dialog.open();
		} else {
			MessageDialog.openError(shell, "'Save Project As' Error", newWizard.getErrorDescription());
		}
	}
	
}
