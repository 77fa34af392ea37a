/*
 * Deletes one or more selected table groups after the user confirms. Every table nested in the
 * groups is gathered into one sorted list and shown as warning entries in a confirmation dialog;
 * anything but OK leaves all groups untouched. When the groups hold no tables, the dialog is
 * skipped and deletion proceeds at once.
 */
package eu.zenladex.gui.tables.handlers;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.dialogs.WarningDialog;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.internal.ProjectTableGroup;
import eu.zenladex.gui.utils.SelectionUtils;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Named;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DeleteGroupHandler {
    
    @CanExecute
    public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel) {
        return SelectionUtils.multipleSelectionWith(sel, ProjectTableGroup.class);
    }
    
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel) {
        ImmutableList<ProjectTableGroup> groups = SelectionUtils.getElements(sel, ProjectTableGroup.class);
        // If the same table is reached through more than one selected group, distinct() drops
        // repeats that are equal objects. Sorting by full name first keeps the warning list
        // alphabetical, since distinct preserves the sorted order.
        List<IGuiTable> allTables = groups.stream()
                .flatMap(g -> g.getAllNestedTables().stream())
                .sorted((a,b) -> a.getFullName().compareTo(b.getFullName()))
                .distinct()
                .collect(Collectors.toList());
        if (!allTables.isEmpty()) {
            // Each table becomes one WARNING Status whose message is its full name. The
            // MultiStatus wraps them all as the dialog's detail entries under the confirmation
            // text.
            IStatus[] tableStatus = allTables.stream().map(t -> new Status(IStatus.WARNING, "eu.zenladex.gui.tables", t.getFullName())).collect(Collectors.toList()).toArray(new IStatus[0]);
            MultiStatus detail = new MultiStatus("eu.zenladex.gui.tables", IStatus.WARNING, tableStatus, 
                    "Confirm the deletion of the selected tables.\nPlease notice that this operation cannot be undone.", null);
            int status = WarningDialog.openWarning(shell, "Confirm deletion", null, detail);
            // Any answer other than OK_ID, such as cancel or closing the dialog, returns before a
            // single group is deleted.
            if (status != IDialogConstants.OK_ID) {
                return;
            }
        }
        // Groups are deleted in selection order. The confirmation covers tables only, so groups
        // without tables reach this loop directly.
        for (ProjectTableGroup group : groups) {
            group.delete();
        }
    }
}
