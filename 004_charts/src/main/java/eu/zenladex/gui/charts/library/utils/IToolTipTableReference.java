/*
 * Table reference holding three lists of column IDs for tooltips: all, standard and advanced. The
 * standard and advanced lists also move an entry up or down, so their order matters; the all list
 * only adds and removes entries. It is also adaptable through IAdaptable.
 */
package eu.zenladex.gui.charts.library.utils;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public interface IToolTipTableReference extends ITableReference, IAdaptable {
	
	List<String> getAllColumns();
	void setAllColumns(List<String> allColumns);
	void addAllColumn(String columnId);
	void removeAllColumn(String columnId);
	
	List<String> getStandardColumns();
	void setStandardColumns(List<String> standardColumns);
	void addStandardColumn(String columnId);
	void removeStandardColumn(String columnId);
	void moveStandardColumnUp(String columnId);
	void moveStandardColumnDown(String columnId);
	
	List<String> getAdvancedColumns();
	void setAdvancedColumns(List<String> advancedColumns);
	void addAdvancedColumn(String columnId);
	void removeAdvancedColumn(String columnId);
	void moveAdvancedColumnUp(String columnId);
	void moveAdvancedColumnDown(String columnId);
	
}
