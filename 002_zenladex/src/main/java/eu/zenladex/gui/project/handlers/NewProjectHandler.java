/*
 * Command handler that starts the new-project wizard after first closing any open project through
 * the close-project command. If a project is still open after that command, it stops without
 * showing the wizard. A NoSuchElementException while building or running the wizard becomes a
 * warning that tells the user to install features.
 */
package eu.zenladex.gui.project.handlers;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.dialogs.Wizards;

import java.util.NoSuchElementException;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class NewProjectHandler {

    @Inject
    private ECommandService commandService;

    @Inject
    private EHandlerService handlerService;

    @Execute
    public void execute(final IProjectManager projectManager,
	    @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell) {
	IProject current = projectManager.getProject();
	if (current != null) {
	    final ParameterizedCommand cmd = commandService.createCommand(
		    "eu.zenladex.gui.command.closeProject", null);
	    handlerService.executeHandler(cmd);
	    // The manager is read again because the close command may leave the project open; the
	    // wizard is shown only when none remains.
	    if (projectManager.getProject() != null) {
		return;
	    }
	}

	try {
	    final NewProjectWizard wizard = new NewProjectWizard(projectManager);
	    final WizardDialog dialog = new WizardDialog(shell, wizard);
	    Wizards.setPageSizeToMedium(dialog);
	    dialog.open();
	} catch (NoSuchElementException e) {
	    MessageDialog
		    .openWarning(
			    shell,
			    "No project available",
			    "You need to install some features to create a new project.\n"
				    + "To this purpose, use menu Help -> Install New Software...");
	}
    }

}
