/*
 * Runs the table combiner wizard, seeded with the current selection, and opens the table it
 * produces when the user finishes with OK. Enabling needs only an ITableManager. The selection is
 * optional and is replaced by an empty one when absent, so the wizard never receives null. The
 * result is found by scanning the manager's tables for the one whose data is the wizard's result
 * table.
 */
package eu.zenladex.gui.tables.handlers;

import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.TableUtils;
import eu.zenladex.gui.tables.wizard.create.builder.TableCombinerWizard;

import javax.inject.Named;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class TableBuildHandler {
    
    @CanExecute
    public boolean canExecute(@Optional ITableManager mgr) {
        return mgr != null;
    }
    
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, 
            ECommandService commandService, EHandlerService handlerService, 
            @Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel) {
        TableCombinerWizard newWizard = new TableCombinerWizard();
        // Without this, a missing active selection would reach setSelection as null; an empty
        // StructuredSelection is passed instead.
        if (sel == null) {
            sel = new StructuredSelection();
        }
        newWizard.setSelection(sel);
        WizardDialog dialog = new WizardDialog(shell, newWizard);
        Wizards.setPageSizeToWide(dialog);
        dialog.create();
        int ans = dialog.open();
        if (ans == Window.OK) {
            // open the table produced by the wizard
            for (IGuiTable gTab : newWizard.getModel().getManager().getTables()) {
                // This is a reference comparison with the result table. If no table matches,
                // nothing is opened and no error is raised.
                if (gTab.getTableData() == newWizard.getModel().getResultTable()) {
                    TableUtils.openTable(commandService, handlerService, gTab.getFullName());
                    break;
                }
            }
        }
    }
}
