/*
 * Creates a subgroup named newGroup under the single selected table group. The framework checks
 * canExecute to enable the command, then execute adds the subgroup and, when possible, puts it
 * straight into rename mode.
 */
package eu.zenladex.gui.tables.handlers;

import eu.zenladex.gui.handlers.RenameHandler;
import eu.zenladex.gui.tables.internal.ProjectTableGroup;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class CreateGroupHandler {
    
    @CanExecute
    public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel) {
        return SelectionUtils.singleSelectionWith(sel, ProjectTableGroup.class);
    }
    
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel, @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
        Object elem = sel.getFirstElement();
        // Only a ProjectTableGroup gets a subgroup. Any other first element, null included, goes
        // to ErrorReport with its class name instead of throwing.
        if (elem instanceof ProjectTableGroup) {
            ProjectTableGroup parent = (ProjectTableGroup) elem;
            ProjectTableGroup newGroup = parent.createSubgroup("newGroup");
            // start in-place renaming of the new group when the active part has a viewer
            StructuredViewer viewer = RenameHandler.staticExtractViewer(activePart, false);
            // When no viewer is found, the group is still created, just without the rename editor.
            if (viewer != null) {
                RenameHandler.staticEdit(viewer, newGroup);
            }
        }
        else {
            ErrorReport.report("Invalid selection: " + JavaUtils.getClassName(elem));
        }
    }
}
