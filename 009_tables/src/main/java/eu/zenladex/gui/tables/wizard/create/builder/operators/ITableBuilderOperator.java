/*
 * Contract for table builder operators: they expose the chosen input columns and create an
 * Operation, which gets its contributors from addContributor and then fills a target table with
 * execute, recording in rMap the target row of each source row.
 */
package eu.zenladex.gui.tables.wizard.create.builder.operators;

import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.builder.model.TableBuilderModel;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;
import java.util.Map;

public interface ITableBuilderOperator extends IColumnOperator<TableBuilderModel> {

	List<IColumn<?>> getInputColumns();
	
	Operation createOperation();
	
	public interface Operation {
		void execute(ITableDynamic target, Map<Row,Row> rMap);
		void addContributor(String targetname, List<IView> views, List<IColumn<?>> names);
	}
}
