/*
 * Supplies one axis's numeric values and tooltips from the current table view, and relays changes
 * to the shared graph provider. The axis column is resolved again when the axis "columnName"
 * property changes, when the view changes through inputChanged, or when the table reports an
 * update on that column. Each resolution notifies the table reference listeners. The shared
 * provider is told about input changes, axis formatting and tooltip column changes, so it must be
 * the same provider for every axis of one graph. Until inputChanged sets an input, getValues
 * returns NaN.
 */
package eu.zenladex.gui.charts.templates.parallel;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.plot.parallel.IParallelAxisGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ParallelTableAxisGraphProvider implements IParallelAxisGraphProvider<IView, Row>, ITableReferenceObservable, IDisposable {

	// ------- Disposable
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	// ------- Members
	private final ParallelTableAxis axis;
	private final ParallelTableGraph graph;
	private final ParallelTableGraphProvider graphProvider;

	/**
	 * This is the axis column converted to double values, and it is null while there is no input.
	 * isEnabled and getValues depend on it.
	 */
	private IColumn<? extends Number> col;
	private IView currentInput;

	// ------- Listeners
	private final ManagerImpl axisChangeManager = new ManagerImpl();
	private final ITableListener viewListener;

	public ParallelTableAxisGraphProvider(final ParallelTableAxis source, ParallelTableGraph graph, final ParallelTableGraphProvider graphProvider) {

		// Registered in the chain so that dispose also releases the listener manager.
		chain.addElementToDispose(axisChangeManager);

		viewListener = new ITableListener() {
			@Override
			public void tableUpdated(ITableUpdate event) {

				IColumn<?> eCol = event.getCol();
				// Only updates on this axis's own column (identity comparison) resolve the column
				// again, but every update refreshes the tooltip columns.
				if (eCol != null) {
					if (eCol == col) {
						updateColumn();
					}
				}

				graphProvider.refreshToolTipColumns(currentInput);

			}
		};

		this.graph = graph;
		this.graphProvider = graphProvider;
		this.axis = source;

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The casts assume that the "columnName" values are Strings.
				String oldValue = (String) evt.getOldValue();
				String newValue = (String) evt.getNewValue();
				// When the new name is null, col keeps its previous value and no axis update
				// happens, but the tooltip data column is still told about the old and new names.
				if (newValue != null) {
					updateColumn();
					updateAxis();
				}
				graphProvider.updateToolTipDataColumn(oldValue, newValue);
			}
		}, chain, "columnName").subscribe(source);

	}

	protected void updateColumn() {
		if (this.currentInput != null) { // input defined
			ITable table = currentInput.getTable();
			// The column is looked up by name on each call, so a changed column name takes effect
			// at the next update.
			IColumn<?> cCol = table.getColumn(axis.getColumnName());
			col = TableUtils.convertToDouble(cCol);
		} else { // no input defined
			col = null;
		}
		// Listeners are notified even when no input is set or the column did not change.
		axisChangeManager.notifyTableReferenceListeners();
	}

	protected void updateAxis() {
		if (this.currentInput != null) { // input defined
			ITable table = currentInput.getTable();
			IColumn<?> col = table.getColumn(axis.getColumnName());
			// The raw column, not the converted double column, is passed on to format the axis
			// properties.
			graphProvider.updateAxis(col, axis.getProperties());
		}
	}

	protected boolean isEnabled() {
		if (col != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// The shared provider switches input first, so its own intensity column and listeners are
		// up to date before this axis resolves its column.
		this.graphProvider.inputChanged(oldInput, newInput);

		// The listener moves from the old table to the new one, so only the current input's table
		// is listened to.
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}

		updateColumn();
		updateAxis();

	}

	@Override
	public double getValues(Row elem) {
		// The result stays NaN when there is no resolved column or the cell is null. For example,
		// before any input, every row gives NaN.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = col.get(elem);
			if (v != null)
				value = v.doubleValue();
		}
		return value;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = graph.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = graph.getAdvancedColumns();
		// The standard tooltip comes first, and the advanced columns are encoded separately and
		// appended, so the two encoded strings are simply joined.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	private String buildTooltip(List<String> columns, Row e) {

		// This needs a current input and a resolved axis column, because both are dereferenced
		// without checks.
		ITable table = currentInput.getTable();

		ImmutableList.Builder<String> builder = ImmutableList.builder();

		for (String column : columns) {

			StringBuilder innerBuilder = new StringBuilder("");
			// Only the column whose name equals the axis column gets the "Axis" reference; the
			// other columns get an empty reference.
			if (col.getName().equals(column)) {
				innerBuilder.append("Axis");
			}
			String references = innerBuilder.toString();

			IColumn<?> curr = table.getColumn(column);
			// Names that the table does not contain are skipped without adding any entry.
			if (curr == null) {
				continue;
			}
			Object v = curr.get(e);
			String value = v != null ? ((IColumn) curr).format(v) : "-";
			// Each column adds three strings (reference, name, value). For example, two found
			// columns give a six-element array to encodeTooltip; a null cell shows as "-".
			builder.add(references).add(column).add(value);
		}

		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		axisChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		axisChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public String toString() {
		// The axis is displayed by the axis name held in its properties.
		return axis.getProperties().getAxisName();
	}

}
