/*
 * Creates an empty dynamic table named new_table in the project table manager and opens it
 * immediately.
 */
package eu.zenladex.gui.tables.handlers;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.tables.TableUtils;
import eu.zenladex.utils.tabdata.Tables;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class NewTableHandler {
    
    @CanExecute
    public boolean canExecute(IProjectTableManager mgr) {
        return mgr != null;
    }
    
    @Execute
    public void execute(IProjectTableManager mgr, ECommandService commandService, EHandlerService handlerService) {
        IGuiTable gTable = mgr.createNew("new_table", Tables.createDynamic());
        // The table is opened by the full name of the returned IGuiTable, not by the literal name
        // passed to createNew.
        TableUtils.openTable(commandService, handlerService, gTable.getFullName());
    }
}
