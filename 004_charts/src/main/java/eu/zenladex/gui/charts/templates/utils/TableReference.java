/*
 * Holds the names of a table and one of its views as a bindable model object, firing "table" or
 * "view" change events when either is set.
 */
package eu.zenladex.gui.charts.templates.utils;

import com.google.common.base.Strings;

import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IView;

public abstract class TableReference extends ModelObject {
  
  private String table;
  
  private String view = null;

  public TableReference() {
  }
  
  public String getTable() {
    return table;
  }
  
  public void setTable (String table) {
    String oldTable = this.table;
    this.table = table;
    firePropertyChange("table", oldTable, table);
  }
  
  public String getView() {
    return view;
  }
  
  public boolean sameViewOf(IView view) {
    if (view == null) {
      return false;
    }
    if (this.view == null)
      return false;
    return this.view.equals(view.getName());
  }
  
  public void setView (String view) {
    // An empty string is stored as null, so "" and null mean the same "no view" and sameViewOf
    // returns false for both.
    if(Strings.isNullOrEmpty(view))
      view = null;
    String oldView = this.view;
    this.view = view;
    firePropertyChange("view", oldView, view);
  }

  
  @Override
  public String toString() {
    // Null fields print as "null", for example table "t1" with no view gives "t1 null".
    return new StringBuilder(String.valueOf(table)).append(" ").append(view).toString();
  }

}
