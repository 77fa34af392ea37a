/*
 * Eclipse job that fills the model's result table from the operators chosen for its output
 * columns. Each output column's operator is turned into an operation; all full-join columns are
 * folded into one operation placed first. For example, columns A (copy), B (join), C (join), D
 * (copy) give [join(B, C), copyA, copyD], which is three progress units. Operations run in that
 * order on the result table and share one map from input rows to result rows, so later operations
 * write onto rows that earlier ones created.
 */
package eu.zenladex.gui.tables.wizard.create.builder.model;

import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.builder.operators.FullJoinOperator;
import eu.zenladex.gui.tables.wizard.create.builder.operators.ITableBuilderOperator;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class TableBuildingJob extends Job {

	private final String name;
	private final TableBuilderModel model;

	public TableBuildingJob(String name, TableBuilderModel model) {
		// The job label is fixed; the requested name appears only in the progress task text.
		super("Building Table");
		this.name = name;
		this.model = model;
	}	

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			model.clearResulTable();
			List<TableCreateModel.ColumnEntry<?>> outCols = model.getOutputColumns();
			List<ITableBuilderOperator.Operation> operations = new ArrayList<ITableBuilderOperator.Operation>();
			boolean joinExist = false; // we consider only one join
			for (TableCreateModel.ColumnEntry<?> myentry : outCols) {
				ITableBuilderOperator operator = (ITableBuilderOperator) model.getOperator(myentry);
				if (operator instanceof FullJoinOperator) {
					// The first join column creates the operation at index 0. Later non-join
					// operations are appended, so index 0 stays the join whenever one exists.
					if (!joinExist) {
						// Add at first place, to guaranty that other contributions will modify allready created rows
						operations.add(0, operator.createOperation());
						joinExist = true;
					}
					// One view per input column, looked up through the column's own table, so
					// views line up by position with the input columns.
					List<IView> views = new ArrayList<IView>();
					for (IColumn<?> col : operator.getInputColumns()) {
						views.add(model.getView(col.getTable()));
					}
					operations.get(0).addContributor(myentry.getName(), views, operator.getInputColumns());
				} else {
					operations.add(operator.createOperation());
				}
			}
			monitor.beginTask("Creating table " + name + "...", operations.size());
			// Keys are input rows and values are result rows; every operation reads and extends
			// the same map.
			HashMap<Row, Row> rowsMap = new HashMap<Row, Row>();
			for (int k=0; k<operations.size(); k++) {
				// Cancellation is only checked between operations, so a running operation always
				// finishes.
				if (monitor.isCanceled()) {
					// Thrown only to reach the catch below, which reports the job as cancelled.
					throw new InterruptedException();
				}
				operations.get(k).execute(model.getResultTable(), rowsMap);
				monitor.worked(1);
				
			}
			return Status.OK_STATUS;
		} catch (InterruptedException e) {
			return Status.CANCEL_STATUS;
		} 
	}
}
