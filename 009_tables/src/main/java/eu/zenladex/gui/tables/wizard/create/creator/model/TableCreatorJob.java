/*
 * Eclipse job that fills the model's result table. It walks the output columns in order, asks each
 * column's creator for an operation and runs it on the table. Cancellation is checked before each
 * column and returns CANCEL_STATUS; a full pass returns OK_STATUS.
 */
package eu.zenladex.gui.tables.wizard.create.creator.model;

import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.creator.operators.IColumnCreator;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class TableCreatorJob extends Job {
	private final String name;
	private final TableCreatorModel model;

	public TableCreatorJob(String name, TableCreatorModel model) {
		super("Building Table");
		this.name = name;
		this.model = model;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// The table is reset before any column runs, and each operation then writes into it in
			// place.
			model.clearResulTable();

			List<TableCreateModel.ColumnEntry<?>> outCols = model.getOutputColumns();
			int amount = 0;

			// Total work is the number of output columns, one unit per column.
			monitor.beginTask("Creating table " + name + "...", outCols.size());

			for (TableCreateModel.ColumnEntry<?> myentry : outCols) {

				// Cancellation is only seen between columns; an operation already running finishes
				// first.
				if (monitor.isCanceled())
					throw new InterruptedException();

				IColumnCreator operator = model.getOperator(myentry);
				operator.createOperation().execute(model.getResultTable());

				amount++;
				monitor.worked(amount);
			}

			return Status.OK_STATUS;
		} catch (InterruptedException e) {
			return Status.CANCEL_STATUS;
		}

	}

}
