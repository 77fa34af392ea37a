/*
 * Adds a single toolbar action that opens the ANOVA dialog. The viewer must call init before
 * reading the action lists, because both getters return null until then. notifyChangedView and
 * notifyChangedColumn only record the current view and column, which the action passes to the
 * dialog when it runs. The action is enabled only while edit is false, tracked through a negated
 * reference tied to the disposable chain.
 */
package eu.zenladex.gui.tables.stats.anova;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class TableAnovaExtension implements ITableViewerExtension.IExternalExtension {

  private ImmutableList<Action> toolbarActions;
  private ImmutableList<Action> tableActions;
  private Action statistics;

  private IView currentView;
  private IColumn<?> currentColumn;

  
  @Override
  public void init(final ITable tableData, final Shell shell, TableViewer tableViewer,
      final TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, final IDisposableChain chain,
      BooleanReference tableEnabled, IBooleanReference edit) {
    
    statistics = new Action("Table ANOVA Analysis", ImgTable.EXT_TABLE_ANOVA.getImageDescriptor()) {
      @Override
      public void run() {
        // Reads the fields at click time, so the dialog gets the view and column from the latest
        // notifications rather than those present at init.
        ShowTableAnova.openDoeStatsDialog(currentView, currentColumn);
      }
    };

    // The menu list stays empty, so the action appears only in the toolbar.
    tableActions = ImmutableList.of();
    toolbarActions = ImmutableList.of(statistics);

    // The analysis is only available while the table is not being edited
    BooleanReference enabled = BooleanReferenceUtils.not(chain, edit);
    // Re-reads the negated flag on every change; the subscription is registered on the chain, so
    // it is released when the chain is disposed.
    PropertyListeners.subscribeAll(e -> statistics.setEnabled(enabled.getValue()), chain).
      subscribe(enabled);
    // Sets the starting state, since the listener only reacts to later changes.
    statistics.setEnabled(enabled.getValue());
  }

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
    currentView = view;
  }

  @Override
  public void notifyChangedColumn(IColumn<?> activeColumn) {
    currentColumn = activeColumn;
  }
  
  @Override
  public void dispose() {}
}
