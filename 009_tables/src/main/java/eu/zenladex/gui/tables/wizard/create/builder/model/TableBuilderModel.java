/*
 * Keeps the GUI tables offered to the table builder, each paired with the view that operators read
 * from, and keeps the inherited operator map in step with them. addTable asks updatable table data
 * to refresh and waits before capturing its view. removeTable and setView drop every operator
 * entry whose input columns can no longer be reached. Changes to the table list are announced as
 * the "tables" property. createJob hands the whole model to a TableBuildingJob, which runs the
 * stored operators.
 */
package eu.zenladex.gui.tables.wizard.create.builder.model;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.builder.operators.ITableBuilderOperator;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableUpdatable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;

public class TableBuilderModel extends TableCreateModel {

	/**
	 * Order of addition is kept; addTable uses contains, so an equal table is never listed twice.
	 */
	private final ArrayList<IGuiTable> tables = new ArrayList<IGuiTable>(0);
	/**
	 * Holds exactly the tables in the list as keys, each with the view currently used for its
	 * data.
	 */
	private final HashMap<IGuiTable, IView> viewMap = new HashMap<IGuiTable, IView>(0);

	public ArrayList<IGuiTable> getTables() {
		return this.tables;
	}

	public boolean addTable(IGuiTable table) {
		if (tables.contains(table)) {
			return false;
		}
		tables.add(table);
		ITable tableData = table.getTableData();
		// Blocks the caller until the update completes, so the view captured next reflects fresh
		// data.
		if (tableData instanceof ITableUpdatable) {
			((ITableUpdatable) tableData).requestAndWaitForUpdate();
		}
		viewMap.put(table, ViewUtils.getView(tableData));
		firePropertyChange("tables", null, tables);
		return true;
	}

	public boolean removeTable(IGuiTable table) {
		if (!tables.contains(table)) {
			return false;
		}
		// Removing through the iterator lets entries go while the map is walked. Every non-null
		// operator is cast to ITableBuilderOperator, and its columns are matched to the table's
		// data by identity.
		for (Iterator<Map.Entry<ColumnEntry<?>, IColumnOperator<?>>> it = operatorMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ColumnEntry<?>, IColumnOperator<?>> entry = it.next();
			if (entry.getValue() != null) {
				for (IColumn<?> col : ((ITableBuilderOperator) entry.getValue()).getInputColumns()) {
					if (col.getTable() == table.getTableData()) {
						// The break is needed because the entry is already gone, and a second
						// remove on the same iterator would throw IllegalStateException.
						it.remove();
						break;
					}
				}
			}
		}
		tables.remove(table);
		viewMap.remove(table);
		firePropertyChange("tables", null, tables);
		return true;
	}

	/**
	 * Ignored for tables never added. Every operator that reads a column of this table absent from
	 * the new view loses its entry before the view is replaced.
	 */
	public void setView(IGuiTable table, IView view) {
		if (!viewMap.containsKey(table)) {
			return;
		}
		// Same pruning as removeTable, but an entry goes only when a column from this table is not
		// the identical object in any of the new view's columns.
		for (Iterator<Map.Entry<ColumnEntry<?>, IColumnOperator<?>>> it = operatorMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ColumnEntry<?>, IColumnOperator<?>> operator = it.next();
			if (operator.getValue() == null) {
				continue;
			}
			for (IColumn<?> col1 : ((ITableBuilderOperator) operator.getValue()).getInputColumns()) {
				if (col1.getTable() != table.getTableData()) {
					continue;
				}
				boolean found = false;
				for (IColumn<?> col2 : view.getColumns()) {
					if (col2 == col1) {
						found = true;
						break;
					}
				}
				if (!found) {
					it.remove();
					break;
				}
			}
		}
		// The view is replaced only after pruning, so the remaining operators read only columns
		// present in it.
		viewMap.put(table, view);
	}

	public IView getView(IGuiTable table) {
		return viewMap.get(table);
	}

	/**
	 * Returns null when no added GUI table wraps this data.
	 */
	public IView getView(ITable table) {
		IGuiTable guiTable = getGuiTable(table);
		return viewMap.get(guiTable);
	}

	public IGuiTable getGuiTable(ITable table) {
		// Matches by identity; if several added tables share the same data, any one of them may be
		// returned, and null if none does.
		return viewMap.keySet().stream().filter(g -> g.getTableData() == table).findAny().orElse(null);
	}

	@Override
	public Job createJob(String name) {
		return new TableBuildingJob(name, this);
	}
}
