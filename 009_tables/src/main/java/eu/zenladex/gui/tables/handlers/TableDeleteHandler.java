/*
 * Deletes the selected tables after a yes/no confirmation that lists their names. Enabling asks
 * SelectionUtils.multipleSelectionWith for IGuiTable elements passing an IDeletableObject test,
 * and execute relies on that check when it casts each table. Any exception while building the
 * message, confirming or deleting is caught and passed to ErrorReport.
 */
package eu.zenladex.gui.tables.handlers;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.model.IDeletableObject;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class TableDeleteHandler {
    
    @CanExecute
    public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel) {
        return SelectionUtils.multipleSelectionWith(sel, IGuiTable.class, t -> t instanceof IDeletableObject);
    }
    
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, 
                @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel, ITableManager mgr) {
        ImmutableList<IGuiTable> tables = SelectionUtils.getElements(sel, IGuiTable.class);
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("You are about to delete the following ");
            // With one table named a, the message reads "...following table: 'a'." With tables a
            // and b, it reads "...following tables: 'a', 'b'." Both are followed by the
            // confirmation question.
            if (tables.size() == 1) {
                sb.append("table: ").append("'" + Iterables.getOnlyElement(tables).getName() + "'");
            }
            else {
                Joiner.on(", ").appendTo(sb.append("tables: "), Iterables.transform(tables, t -> "'" + t.getName() + "'"));
            }
            sb.append(".\n\nConfirm this operation?");
            boolean ok = SwtUtils.openConfirm(shell, "Delete table", sb.toString());
            // A declined confirmation returns here, before anything has been deleted.
            if (!ok) {
                return;
            }
            // Tables are deleted one by one. If one delete throws, the catch reports it and the
            // remaining tables are skipped.
            for (IGuiTable table : tables) {
                ((IDeletableObject)table).delete();
            }
        }
        catch (Exception exc) {
            ErrorReport.report(exc);
        }
    }
}
