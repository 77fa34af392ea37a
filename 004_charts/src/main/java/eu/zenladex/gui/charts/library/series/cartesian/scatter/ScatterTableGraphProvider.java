/*
 * Supplies a scatter plot with point coordinates and tooltips taken from two numeric columns of a
 * table view. The series' x and y properties hold column names, and updateColumns resolves them
 * against the current input's table into numeric columns that getX and getY read for each row. A
 * property listener on the series and a table listener registered by inputChanged both re-run that
 * resolution and refresh axis formats and tooltips. Column renames and deletions are written back
 * into the series' names, and registered table-reference listeners are told whenever x or y
 * changes.
 */
package eu.zenladex.gui.charts.library.series.cartesian.scatter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.gui.plot.series.scatter.IScatterGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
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

public class ScatterTableGraphProvider extends ATooltipTableSeriesGraphProvider
		implements IScatterGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {

	/**
	 * Source of the column names and the target that column renames and deletions are written back
	 * to.
	 */
	private final ScatterTableSeries series;
	/**
	 * Numeric forms of the plotted columns, set to null when there is no input.
	 */
	private IColumn<? extends Number> xCol;
	protected IColumn<? extends Number> yCol;

	/**
	 * Last view passed to inputChanged; viewListener is registered on its table.
	 */
	private IView currentInput;
	private final ITableReferenceObservable.ManagerImpl seriesChangeManager;

	/**
	 * Reacts to changes in the input table by dispatching on the event type; any type not listed
	 * in the switch is ignored.
	 */
	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableListener.ITableUpdate event) {
			IColumn<?> col = event.getCol();
			IView view = event.getView();
			switch (event.getType()) {
			case 0:
				dataChange(col);
				break;
			case 1:
				columnAdd(col);
				break;
			case 2:
				columnDelete(col);
				break;
			case 3:
				// The name read from the event's column becomes the series' column name.
				columnRename(col, col.getName());
				break;
			case 6:
				viewRename(view, view.getName());
				break;
			default:
				break;
			}
		}

		private void viewRename(IView eView, String newName) {
			// Only a rename of the view currently being plotted changes the series' view name.
			if (eView != null && eView == currentInput) {
				series.setView(eView.getName());
			}
		}

		private void columnAdd(IColumn<?> eCol) {
			if (eCol != null) {
				updateToolTips(currentInput);
			}
		}

		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				// Setting x to null fires the series' "x" property change, so the constructor's
				// listener re-resolves the columns and notifies reference listeners.
				if (xCol != null && xCol.equals(eCol)) {
					series.setX(null);
				}
				if (yCol != null && yCol.equals(eCol)) {
					series.setY(null);
				}
				updateToolTips(currentInput);
			}

		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				// Both flags are computed before either setter runs, because setX triggers
				// updateColumns and replaces xCol and yCol; when one column is on both axes, both
				// names are still updated.
				boolean renameX = xCol != null && xCol.equals(eCol);
				boolean renameY = yCol != null && yCol.equals(eCol);
				if (renameX) {
					series.setX(newName);
				}
				if (renameY) {
					series.setY(newName);
				}
				updateToolTips(currentInput);
			}
		}

		private void dataChange(IColumn<?> eCol) {
			// only reload the columns when one of the plotted columns changed
			if (eCol != null && (xCol != null && xCol.equals(eCol) || yCol != null && yCol.equals(eCol))) {
				updateColumns();
			}
		}
	};

	public ScatterTableGraphProvider(ScatterTableSeries source, IDisposableChain chain) {
		super(source);
		this.series = source;
		this.seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
		// The manager is disposed together with the chain passed in.
		chain.addElementToDispose(this.seriesChangeManager);

		/* we notify the series change manager */
		PropertyChangeListener pl = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Columns are resolved first so that the axis formats and tooltips see the new
				// columns, and listeners are notified last, once this provider is consistent.
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
				seriesChangeManager.notifyTableReferenceListeners();
			}
		};
		// Only changes of the x and y properties reach the listener, and the subscription is tied
		// to the same dispose chain.
		PropertyListeners.subscribeSome(pl, chain, new String[] { "x", "y" }).subscribe(source);
	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// Detaching from the old table first stops its events from reaching this provider after
		// the switch.
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		this.currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}

		// With a null input both columns become null, so every point reads as NaN.
		updateColumns();
		updateAxis();
	}

	protected void updateColumns() {
		if (this.currentInput != null) {
			ITable table = currentInput.getTable();

			IColumn<?> xCol = table.getColumn(this.series.getX());
			this.xCol = TableUtils.convertToDouble(xCol);

			IColumn<?> yCol = table.getColumn(this.series.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
		} else {
			this.xCol = null;
			this.yCol = null;
		}

	}

	/**
	 * Both columns must be resolved before any coordinate is read.
	 */
	protected boolean isEnabled() {
		if (xCol == null || yCol == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public double getX(Row elem) {
		// A missing column or a null cell yields NaN: for a row whose x cell is empty, getX
		// returns NaN while getY may still return a value.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = (Number) this.xCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getY(Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = (Number) this.yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = series.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = series.getAdvancedColumns();
		// The advanced columns are encoded separately and appended to the standard tooltip.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/**
	 * Each listed column adds three entries: the axes that use it, its name and its formatted
	 * value, or "-" for null; names not found in the table are skipped.
	 */
	private String buildTooltip(List<String> columns, Row e) {
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			if (xCol != null && xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (yCol != null && yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
			}
			// For a column on both axes, "X Y " becomes "X,Y"; for a column on neither axis it
			// becomes empty.
			String references = innerBuilder.toString().trim().replace(" ", ",");
			@SuppressWarnings("unchecked")
			IColumn<Object> curr = (IColumn<Object>) table.getColumn(column);

			if (curr == null) {
				continue;
			}

			Object v = curr.get(e);
			String value = v != null ? curr.format(v) : "-";

			builder.add(references).add(column).add(value);
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	@Override
	public void updateAxis() {
		// Does nothing until a graph is present and an input is set.
		getGraph().ifPresent((g) -> {
			if (currentInput != null) {
				ITable table = currentInput.getTable();

				// Formats come from the columns as found in the table, not from the numeric forms
				// held in xCol and yCol.
				IColumn<?> xCol = table.getColumn(this.series.getX());
				AxisProperties xAxis = ((IWithAxisXProperties) g.getProperties()).getAxisX();

				formatAxis(xCol, xAxis);

				IColumn<?> yCol = table.getColumn(this.series.getY());
				AxisProperties yAxis = ((IWithAxisYProperties) g.getProperties()).getAxisY();
				formatAxis(yCol, yAxis);
			}
		});
	}

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public String toString() {
		return series.getProperties().getName();
	}
}
