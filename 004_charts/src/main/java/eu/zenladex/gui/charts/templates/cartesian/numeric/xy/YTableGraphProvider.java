/*
 * Supplies the Y chart's plot coordinates from a table view. A row's x is its 1-based position
 * among the view's masked rows, and its y is the series' y column converted to double. The
 * provider listens to its YTableSeries for x or y changes, and to the current view's table for
 * data updates, column deletes and renames, and view renames. Renames and deletes are written back
 * into the series, whose property change then triggers a column refresh. inputChanged must set a
 * view before any coordinate or tooltip is produced, and dispose releases the reference manager
 * and the series listener.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.xy.IXYGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraphProperties;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

public class YTableGraphProvider extends ATooltipTableGraphProvider implements
		IXYGraphProvider<IView, Row>, ITableReferenceObservable,
		IDisposable {

	private final YTableSeries source;
	/**
	 * yCol is rawYCol converted to doubles; table events carry the table's own column objects, so
	 * they are matched by identity against either field.
	 */
	private IColumn<? extends Number> yCol;
	private IColumn<?> rawYCol;
	/**
	 * The view last passed to inputChanged; while it is null, both columns stay null and x and y
	 * are NaN.
	 */
	private IView currentInput;

	private final ITableReferenceObservable.ManagerImpl seriesChangeManager = new ITableReferenceObservable.ManagerImpl();

	private final PropertyChangeListener beanListener = new PropertyChangeListener() {

		// Changes to x or y, matched by property name, trigger the refresh; other property changes
		// are ignored.
		private final Set<String> observedProperties = ImmutableSet.of("x", "y");
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (observedProperties.contains(evt.getPropertyName())) {
				// recompute stats and columns
				updateColumns();
				updateAxis();
				// The old and new values are cast to String, so only String-valued properties may
				// be listed in observedProperties.
				updateToolTipDataColumn((String) evt.getOldValue(),
						(String) evt.getNewValue());
			}
		}
	};

	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();
			// event types: 0 data update, 2 column delete, 3 column rename, 6 view rename
			switch (event.getType()) {
			case 0:
				dataChange(eCol);
				break;
			case 2:
				columnDelete(eCol);
				break;
			case 3:
				// The column passed is already renamed, so its current name becomes the series' y;
				// setY then fires "y", and beanListener resolves the columns again by that name.
				columnRename(eCol, eCol.getName());
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			}
		}

		private void viewRename(IView eView, String newName) {
			if (eView != null && eView == currentInput) {
				// The series' view name is updated only when the renamed view is the one this
				// provider draws from.
				source.setView(eView.getName());
			}
		}

		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null && (eCol == yCol || eCol == rawYCol)) {
				// Clearing y fires a "y" change, and beanListener then resolves the columns again
				// from the null name.
				source.setY(null);
			}
		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null && (eCol == yCol || eCol == rawYCol)) {
				source.setY(newName);
			}
		}

		private void dataChange(final IColumn<?> eCol) {
			// Only updates to the plotted column trigger a refresh; changes to other columns are
			// ignored.
			if (eCol != null && (eCol == yCol || eCol == rawYCol)) {
				// recompute stats
				updateColumns();
			}
		}
	};

	public YTableGraphProvider(YTableSeries source, XYGraphProperties graphProperties) {
		super(source, graphProperties);
		this.source = source;
		// The provider registers on the series at construction; dispose must be called to remove
		// that listener.
		source.addPropertyChangeListener(beanListener);
	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);
		// The table listener moves from the old view's table to the new one before the columns are
		// resolved again.
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if (newInput != null) {
			// keep track of view change
			newInput.getTable().registerListener(viewListener);
		}
		// Columns and axis are resolved again for the new input, and reference listeners are
		// notified even when the new input is null.
		updateColumns();
		updateAxis();
	}

	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			// The column is looked up by the series' current y name on each refresh.
			IColumn<?> yCol = table.getColumn(source.getY());
			this.rawYCol = yCol;
			this.yCol = TableUtils.convertToDouble(yCol);
		} else {
			this.rawYCol = null;
			this.yCol = null;
		}
		// Listeners are notified after every refresh, whether or not a column was found.
		seriesChangeManager.notifyTableReferenceListeners();
	}

	protected void updateAxis() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> yCol = table.getColumn(source.getY());
			// format axis
			AxisPropertiesExtended yAxis = ((XYGraphProperties) graphProperties)
					.getAxisY();
			// Axis formatting uses the column as stored in the table, not the double-converted
			// one.
			formatAxis(yCol, yAxis);
		}
	}

	protected boolean isEnabled() {
		return yCol != null;
	}

	@Override
	public double getX(Row elem) {
		if (!isEnabled()) {
			return Double.NaN;
		}
		int idx = 1;
		for (Row row : currentInput.getMaskedRows()) {
			if (row == elem) {
				return idx;
			}
			idx++;
		}
		// we should always find an entry
		ErrorReport.report("Row not in the current input");
		// A row missing from the masked rows is reported and plotted at x = 0.
		return 0;
	}

	@Override
	public double getY(Row elem) {
		// NaN is returned when no column is resolved or the cell is null, so an empty y cell is
		// not drawn as 0.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		// Builds an X entry as a triplet of reference, column name and value, with an empty name,
		// in the same shape as the triplets buildTooltip adds per column.
		builder.add("X").add("").add(String.valueOf(getX(e)));
		String prefix = TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
		return prefix.concat(buildTooltip(columns, e));
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = source.getAdvancedColumns();
		// The activated tooltip is the standard tooltip followed by the advanced columns.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	private String buildTooltip(List<String> columns, Row e) {
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			// The column whose name matches the y column is tagged "Y"; all other columns get an
			// empty tag.
			if (yCol.getName().equals(column)) {
				innerBuilder.append("Y");
			}
			String references = innerBuilder.toString();
			@SuppressWarnings("unchecked")
			IColumn<Object> curr = (IColumn<Object>) table.getColumn(column);
			// Columns no longer in the table are skipped, and a null cell is shown as "-".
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
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public void dispose() {
		// Releases the reference listener manager and stops receiving series property changes.
		seriesChangeManager.dispose();
		source.removePropertyChangeListener(beanListener);
	}

	@Override
	public String toString() {
		return source.getProperties().getName();
	}
}
