package eu.zenladex.gui.tables.wizard.create.creator.operators;

import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.creator.model.TableCreatorModel;
import eu.zenladex.utils.tabdata.ITableDynamic;

/** A stateful column operator used for creating columns.
 * It is used for visually creating column operations for later on invoking
 * matching functionality.
 *
 */
public interface IColumnCreator extends IColumnOperator<TableCreatorModel> {
	
	/** Create operation that will perform the requested operation. */
	public Operation createOperation();
	
	/**
	 * internal interface that will be materialized upon user confirmation of the generator dialogue.
	 */
	interface Operation {
		/**
		 * Called with the shared result table; implementations reuse an existing column of the
		 * same name or add one, and write into existing rows before adding new ones.
		 */
		void execute(ITableDynamic target);
	}
	
}
