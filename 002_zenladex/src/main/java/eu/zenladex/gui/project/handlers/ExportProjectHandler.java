/*
 * Command handler that opens the export wizard in a small-sized dialog. It is enabled only when
 * the optional IProject injected from the context is present.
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

public class ExportProjectHandler {
    @CanExecute
    public boolean canExecute(@Optional final IProject project) {
	return (project != null);
    }

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) final Shell shell) {
	final WizardDialog dialog = new WizardDialog(shell, new AbstractExportWizard.ExportWizard());	
	Wizards.setPageSizeToSmall(dialog);
	dialog.create();
	dialog.open();
    }
    
}
