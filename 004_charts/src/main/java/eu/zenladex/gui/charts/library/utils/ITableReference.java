/*
 * Model object naming a table and a view by string, with property names for change events, a test
 * against a given view, and its manager marked @Transient for bean introspection.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.tabdata.IView;

import java.beans.Transient;

public interface ITableReference extends IModelObject, IDisposable {

	String PROPERTY_TABLE = "table";
	String PROPERTY_VIEW = "view";

	String getTable();
	void setTable(String table);
	String getView();
	void setView(String view);
	boolean sameViewOf(IView view);

	@Transient
	TableReferenceManager getTableReferenceManager();
}
