/*
 * Creation-specific model whose job is a TableCreatorJob over this model. It returns each column
 * entry's operator from the inherited operatorMap, cast to IColumnCreator.
 */
package eu.zenladex.gui.tables.wizard.create.creator.model;

import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.creator.operators.IColumnCreator;

import org.eclipse.core.runtime.jobs.Job;

public class TableCreatorModel extends TableCreateModel {	

	@Override
	public Job createJob(String name) {
		return new TableCreatorJob(name, this);
	}

	@Override
	public IColumnCreator getOperator(ColumnEntry<?> firstElement) {
		return (IColumnCreator)operatorMap.get(firstElement);
	}


}
