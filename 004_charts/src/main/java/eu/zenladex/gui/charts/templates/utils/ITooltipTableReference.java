/*
 * Declares three lists of column names for a tooltip: all, standard and advanced. Each list can be
 * replaced, added to or removed from. Only the standard and advanced lists also have operations to
 * move a single column up or down.
 */
package eu.zenladex.gui.charts.templates.utils;

import java.util.List;

public interface ITooltipTableReference {
	List<String> getAllColumns() ;
	void setAllColumns(List<String> columns) ;
	void addAllColumn(String column) ;
	void removeAllColumn(String column) ;

	List<String> getStandardColumns() ;
	void setStandardColumns(List<String> columns) ;
	void addStandardColumn(String column) ;
	void removeStandardColumn(String column) ;
	void moveStandardColumnUp(String column) ;
	void moveStandardColumnDown(String column) ;

	List<String> getAdvancedColumns() ;
	void setAdvancedColumns(List<String> columns) ;
	void addAdvancedColumn(String column) ;
	void removeAdvancedColumn(String column) ;
	void moveAdvancedColumnUp(String column) ;
	void moveAdvancedColumnDown(String column) ;

}
