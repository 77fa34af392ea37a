/*
 * Derives a table view from two observable names, a table name and a view name, looked up through
 * the table manager. As a JFace ComputedValue it recalculates when either name observable changes
 * and gives null for any missing piece. It also takes over disposal of both name observables.
 */
package eu.zenladex.gui.charts.templates.utils;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.tabdata.ITable;

import java.util.NoSuchElementException;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObservableView extends ComputedValue implements IDisposable {
  
  private final ITableManager mgr;
  private final IObservableValue oTableName;
  private final IObservableValue oViewName;
  
  public ObservableView (ITableManager mgr, IObservableValue observableTableName,
      IObservableValue observableViewName) {
    this.mgr = mgr;
    oTableName = observableTableName;
    oViewName = observableViewName;
  }
  
  public IObservableValue getTableNameObservable() {
    return oTableName;
  }
  
  public IObservableValue getViewNameObservable() {
    return oViewName;
  }

  @Override
  protected Object calculate() {
    
    // Both values are read before any early return, so both observables are tracked as
    // dependencies even when the first one is null.
    String tableName = (String) oTableName.getValue();
    String viewName = (String) oViewName.getValue();
    
    if (tableName == null) {
      return null;
    }
    if (viewName == null) {
      return null;
    }
    IGuiTable guiTable = mgr.getTableByName(tableName);
    if (guiTable == null) {
      return null;
    }
    ITable table = guiTable.getTableData();
    if (table == null) {
      return null;
    }
    try {
      // A view name the table does not know gives null, like every other missing step, instead of
      // propagating the exception.
      return table.getView(viewName);
    }
    catch (NoSuchElementException e) {
      return null;
    }   
    
  }
  
  @Override
  public synchronized void dispose() {
    // Also disposes the two observables passed to the constructor, so callers must not use them
    // after this.
    super.dispose();
    oTableName.dispose();
    oViewName.dispose();
  }

}
