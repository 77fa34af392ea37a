/*
 * Lets the user import a table through the importer dialog. When a table comes back, it is added
 * to the project table manager under the imported name and then opened.
 */
package eu.zenladex.gui.tables.handlers;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.tables.TableUtils;
import eu.zenladex.gui.tables.utils.ITableInfo;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class TableImportHandler {
    
    @CanExecute
    public boolean canExecute(IProjectTableManager mgr) {
        return mgr != null;
    }
    
    @Execute
    public void execute(IProjectTableManager mgr, ECommandService commandService, EHandlerService handlerService) {
        ITableInfo table = GuiTables.openTableImporter();
        // A null result from the importer ends the command with no table created.
        if (table != null) {
            IGuiTable gTable = mgr.createNew(table.getName(), table.getTableView().getTable());
            // The table is opened by the returned table's full name rather than the imported name.
            TableUtils.openTable(commandService, handlerService, gTable.getFullName());
        }
    }
}
