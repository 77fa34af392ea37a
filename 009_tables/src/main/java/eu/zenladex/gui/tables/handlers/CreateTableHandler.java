/*
 * Opens the table creator wizard in a wide dialog. When the user finishes it with OK, it opens the
 * resulting table through TableUtils.openTable by its full name.
 */
package eu.zenladex.gui.tables.handlers;

import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.TableUtils;
import eu.zenladex.gui.tables.wizard.create.creator.TableCreatorWizard;

import javax.inject.Named;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class CreateTableHandler {
    
    /**
     * Returns true whenever an ITableManager is injected. The execute method does not use it and
     * reads the manager from the wizard model instead.
     */
    @CanExecute
    public boolean canExecute(ITableManager mgr) {
        return mgr != null;
    }
    
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, ECommandService commandService,
            EHandlerService handlerService) {
        TableCreatorWizard newWizard = new TableCreatorWizard();
        WizardDialog dialog = new WizardDialog(shell, newWizard);
        Wizards.setPageSizeToWide(dialog);
        dialog.create();
        // WizardDialog blocks here until it closes. The result is Window.OK only when the wizard
        // finished, so cancelling leaves nothing to open.
        int ans = dialog.open();
        if (ans == Window.OK) {
            // open the table produced by the wizard
            for (IGuiTable gTab : newWizard.getModel().getManager().getTables()) {
                // Tables are matched to the wizard's result by reference (==), not equals. The
                // loop stops at the first match, and if none matches, no table is opened.
                if (gTab.getTableData() == newWizard.getModel().getResultTable()) {
                    TableUtils.openTable(commandService, handlerService, gTab.getFullName());
                    break;
                }
            }
        }
    }
}
