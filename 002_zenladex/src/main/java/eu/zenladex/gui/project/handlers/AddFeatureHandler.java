/*
 * Command handler that opens the add-feature wizard for the current project in a medium-sized
 * dialog; it is enabled only when the context supplies a project, since @Optional injects null
 * when there is none.
 */
package eu.zenladex.gui.project.handlers;

import eu.zenladex.block.project.IProject;
import eu.zenladex.gui.dialogs.Wizards;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class AddFeatureHandler {
	@CanExecute
	public boolean canExecute(@Optional IProject project) {
		if (project != null) {
			return true;
		}
		return false;
	}

	@Execute
	public void execute(IProject project, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell) {
		AddFeatureWizard wizard = new AddFeatureWizard(project);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		Wizards.setPageSizeToMedium(dialog);
		dialog.open();
	}

}
