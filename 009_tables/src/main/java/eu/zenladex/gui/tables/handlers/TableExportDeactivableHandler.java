/*
 * Keeps the export logic of TableExportHandler but adds an enablement check. The command is active
 * only when SelectionUtils.multipleSelectionWith accepts the selection for IGuiTable.
 */
package eu.zenladex.gui.tables.handlers;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.utils.SelectionUtils;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

public class TableExportDeactivableHandler extends TableExportHandler {

    @CanExecute
    public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel) {
        return SelectionUtils.multipleSelectionWith(sel, IGuiTable.class);
    }
}
