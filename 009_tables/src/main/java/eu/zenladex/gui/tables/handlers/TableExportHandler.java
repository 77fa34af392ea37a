/*
 * Opens the table exporter once for each selected table, or once with no table info when no
 * IGuiTable is selected. Tables whose data is an ITableUpdatable get requestAndWaitForUpdate
 * first, so the export is built only after that call returns.
 */
package eu.zenladex.gui.tables.handlers;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableUpdatable;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.util.List;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

public class TableExportHandler {
    
    @Execute
    public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel) {
        List<IGuiTable> tables = SelectionUtils.getElements(sel, IGuiTable.class);
        // An empty list, including a null or non-table selection, opens the exporter once with
        // null.
        if (!tables.isEmpty()) {
            for (IGuiTable table : tables) {
                ITable tableData = table.getTableData();
                if (tableData instanceof ITableUpdatable) {
                    ((ITableUpdatable)tableData).requestAndWaitForUpdate();
                }
                // One exporter is opened per table, in selection order, from a view of its data
                // and its short name. The third createTableInfo argument is null here.
                GuiTables.openTableExporter(GuiTables.createTableInfo(ViewUtils.getView(tableData), table.getName(), null));
            }
        }
        else {
            GuiTables.openTableExporter(null);
        }
    }
}
