/*
 * Command handler that opens the metadata parts wizard in a dialog with small pages on the active
 * shell, and is enabled only while a table manager can be injected.
 */
package eu.zenladex.gui.tables.metadata.handler;

import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.metadata.wizard.MetadataPartsWizard;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class CreateMetadataViewHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, IEclipseContext context) {
		// Making the wizard through the context lets it receive injected services from the same
		// context the handler runs in.
		MetadataPartsWizard wizard = ContextInjectionFactory.make(MetadataPartsWizard.class, context);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		Wizards.setPageSizeToSmall(dialog);
		dialog.open();
	}

	@CanExecute
	public boolean canExecute(@Optional ITableManager manager) {
		// the command can be executed as soon as a manager is present
		if (manager != null) {
			return true;
		} else {
			return false;
		}
	}

}
