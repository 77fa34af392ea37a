/*
 * Offers one toolbar action that copies the active view's rows and columns into a new dynamic
 * table and registers it with the project table manager under a fresh name. The name starts from
 * the view's name, with every separator string replaced by an underscore. It is then made unique
 * against the names of the tables the manager already holds. The view used is the last one given
 * to notifyChangedView, and the manager block is looked up on each run. The action is enabled only
 * while editing is off, through a negated edit reference whose listener is registered on the
 * chain. The menu list is always empty.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Tables;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class ViewCloneExtension implements ITableViewerExtension.IViewExtension {

    /** The list of actions managed by this extension (available as tool actions). */
    private ImmutableList<Action> toolbarActions;
    /** The list of actions managed by this extension (available as table's menu actions). */
    private ImmutableList<Action> tableActions;

    /**
     * Built in init; its enabled state always mirrors the inverse of edit.
     */
    private Action cloneView;
    /**
     * Set only by notifyChangedView and read by run(), so a view must have been notified before
     * the action is triggered.
     */
    private IView currentView;


    /***********************************************************************/
    // Initialization
    /***********************************************************************/

    public ViewCloneExtension() {}

    @Override
    public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
            BooleanReference tableEnabled, IBooleanReference edit) {
        cloneView = new Action("Clone Active View as new Project Table", ImgTable.CLONE.getImageDescriptor()) {
            @Override
            public void run() {
                try {
                    // Looked up on every run, so a manager that becomes available later is picked
                    // up without re-initialising the extension.
                    final IProjectTableManager mgr = ProjectUtils.getBlock(IProjectTableManager.class);
                    // Collects the names already in use before the new table exists; they are the
                    // set the new name must avoid.
                    final Iterable<String> usedNames = GuiModelUtils.guiToName(mgr.getTables());
                    // Only the rows returned by getMaskedRows are copied, together with the view's
                    // columns.
                    final ITableDynamic newTable = Tables.copyAsDynamic(currentView.getMaskedRows(), currentView.getColumns());
                    String newName = currentView.getName();
                    // replaceAll treats its first argument as a regular expression, so
                    // Pattern.quote makes the separator match literally whatever characters it
                    // contains.
                    newName = newName.replaceAll(Pattern.quote(IGuiTable.SEPARATOR_STRING), "_");
                    // Runs after the separator replacement, so the name checked for uniqueness is
                    // exactly the name passed to createNew.
                    newName = JavaUtils.getUniqueProgressiveString(newName, usedNames);
                    mgr.createNew(newName, newTable);
                } catch (final BlockNotFoundException e) {
                    ErrorReport.report("Cannot find the tableManager", e);
                }
            }
        };

        tableActions = ImmutableList.of();
        toolbarActions = ImmutableList.of(cloneView);

        // Bind the cloner enabling with the table editability
        final BooleanReference enabled = BooleanReferenceUtils.not(chain, edit);
        // Each change of the negated reference re-applies its value to the action; the
        // subscription is registered with chain.
        PropertyListeners.subscribeAll(e -> cloneView.setEnabled(enabled.getValue()), chain).subscribe(enabled);
        // Applies the current value once, so the action starts in the right state before any
        // change event arrives.
        cloneView.setEnabled(enabled.getValue());
    }


    /***********************************************************************/
    // Functions
    /***********************************************************************/

    @Override
    public List<Action> getToolbarActions() {
        return toolbarActions;
    }

    @Override
    public List<Action> getMenuActions() {
        return tableActions;
    }

    @Override
    public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
        // Only the view is kept; the column map is not stored.
        currentView = view;
    }

    @Override
    public void dispose() {}

}
