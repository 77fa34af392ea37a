/*
 * Adds a menu action that opens the editor matching a selected derived column's worker: the
 * expression editor, the regression wizard or the clustering editor. notifyChangedColumn records
 * the column and its worker and relabels the action. notifyChangedView records the view whose
 * columns feed the expression editor. run dispatches on the stored worker's type, and init only
 * disables the action until a supported column is selected.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.wizard.computed.ComputedWizard;
import eu.zenladex.gui.types.Timestamp;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;
import eu.zenladex.utils.tabdata.derived.expression.ExpressionEditor;
import eu.zenladex.utils.tabdata.derived.expression.ExpressionWorker;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The class implements a Modify extension for derived values. The extension
 * adds an edit action in the menu in order to edit a derived column.
 * 
 * 
 */
public class DerivedColumnEditExtension implements ITableViewerExtension.IColumnExtension.Modify {

	private IDerivedColumn<?> activeColumn;
	/**
	 * Set together with activeColumn, and only to an expression, regression or cluster worker;
	 * otherwise both are cleared.
	 */
	private IDerivedColumn.Worker<?> activeColumnWorker;

	private IView activeView;

	/**
	 * Opens the expression editor for the given column. The column itself is
	 * excluded from the list of 'columns'; the other columns offered have to be
	 * number columns and not timestamps.
	 * <p>
	 * After applying the expression the column recomputes all its values.
	 */
	public static boolean editExpression(IDerivedColumn<?> col, List<IColumn<?>> columns, ExpressionWorker worker) {
		// The runnable handed to the editor refreshes the column's worker and then recomputes the
		// column. The candidate list drops the column itself and keeps only numeric kinds that are
		// not timestamps, so an Integer column is offered while a String column is not.
		return ExpressionEditor.openExpressionEditor("Edit the expression of '" + col.getName() + "'", () -> {
			col.updateWorker();
			col.recompute();
		}, columns.stream()
				.filter(c -> !col.equals(c))
				.filter(c -> Number.class.isAssignableFrom(c.getKind()))
				.filter(c -> !Timestamp.class.isAssignableFrom(c.getKind()))
				.collect(Collectors.toList()),
				worker);
	}

	/**
	 * Opens the regression wizard on the worker alone; the column is not passed on.
	 */
	public static boolean editRegression(IDerivedColumn<?> col, RegressionWorker worker) {
		return ComputedWizard.openRegressionWizard(worker);
	}

	public static boolean editCluster(IDerivedColumn<?> col, ClusterWorker worker) {
		return ComputedWizard.openClusterEditor(worker);
	}

	@Override
	public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
		this.activeView = view;
	}

	@Override
	public List<Action> getMenuActions() {
		return menuActions;
	}

	/**
	 * Declared before menuActions because field initializers run in textual order; with the order
	 * reversed, the list would be built from a null action.
	 */
	private final Action editAction = new Action("Edit Column", ImgTable.EXT_COLUMN_EDIT.getImageDescriptor()) {

		@Override
		public void run() {
			// Dispatches on the stored worker's type and discards the boolean each editor returns.
			if (activeColumnWorker instanceof ExpressionWorker) {
				editExpression(activeColumn, activeView.getColumns(), (ExpressionWorker) activeColumnWorker);
			}
			if (activeColumnWorker instanceof RegressionWorker) {
				editRegression(activeColumn, (RegressionWorker) activeColumnWorker);
			}
			if (activeColumnWorker instanceof ClusterWorker) {
				editCluster(activeColumn, (ClusterWorker) activeColumnWorker);
			}
		}
	};
	private final List<Action> menuActions = ImmutableList.of(editAction);

	@Override
	public void notifyChangedColumn(IColumn<?> col) {
		// A derived column whose worker is none of the three kinds falls through like a
		// non-derived column, which clears the state and disables the action.
		if (col instanceof IDerivedColumn) {
			activeColumn = (IDerivedColumn<?>) col;
			final IDerivedColumn.Worker<?> worker = activeColumn.getWorker();
			if (worker instanceof ExpressionWorker) {
				activeColumnWorker = worker;
				editAction.setText("Edit Expression");
				editAction.setEnabled(true);
				return;
			}
			if (worker instanceof RegressionWorker) {
				activeColumnWorker = worker;
				editAction.setText("Edit Regression");
				editAction.setEnabled(true);
				return;
			}
			if (worker instanceof ClusterWorker) {
				activeColumnWorker = worker;
				editAction.setText("Edit Clustering");
				editAction.setEnabled(true);
				return;
			}
		}
		activeColumn = null;
		activeColumnWorker = null;
		editAction.setText("Edit Column");
		editAction.setEnabled(false);

	}

	@Override
	public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
			BooleanReference tableEnabled, IBooleanReference edit) {
		editAction.setEnabled(false);
	}

	@Override
	public void dispose() {
	}

}
