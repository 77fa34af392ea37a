/*
 * Feeds table rows to a bar graph. For each row it returns the category from the series' category
 * column and the value from its value column converted to double, and it builds encoded tooltips.
 * Columns are re-resolved by name whenever the input view changes, the series' category or values
 * name changes, or data in either column changes. A table listener on the current input keeps the
 * series' names in step when columns are renamed or deleted or the view is renamed. After a
 * category or values change, table-reference listeners are notified through seriesChangeManager.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.cartesian.category.bar.BarGraphProperties;
import eu.zenladex.gui.plot.cartesian.category.bar.IBarGraphProvider;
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

import org.eclipse.jdt.annotation.Nullable;

public abstract class ABarTableGraphProvider<T> extends ATooltipTableGraphProvider
		implements IBarGraphProvider<IView, Row, T>, ITableReferenceObservable,
		IDisposable {

	/**
	 * Owns the series property subscription and seriesChangeManager, so dispose releases both
	 * together.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	protected final BarTableSeries source;

	/**
	 * Resolved columns, set to null when there is no input; isEnabled treats either one being null
	 * as disabled.
	 */
	protected IColumn<T> categoryCol;
	protected IColumn<? extends Number> valueCol;
	protected IView currentInput;

	private final ManagerImpl seriesChangeManager = new ManagerImpl();

	public ABarTableGraphProvider(BarTableSeries source,
			BarGraphProperties graphProperties) {
		super(source, graphProperties);
		chain.addElementToDispose(seriesChangeManager);
		this.source = source;
		// Reacts only to "category" and "values", whose old and new values are column names. The
		// order is to re-resolve the columns, refresh the axis, move the tooltip entry from the
		// old name to the new one, and then notify reference listeners.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTipDataColumn((String) evt.getOldValue(),
						(String) evt.getNewValue());
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, "category", "values").subscribe(source);
	}

	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();
			// update types: 0 data change, 2 column delete, 3 column rename, 6 view rename
			switch (event.getType()) {
				case 0:
					dataChange(eCol);
					break;
				case 2:
					columnDelete(eCol);
					break;
				case 3:
					columnRename(eCol, eCol.getName());
					break;
				case 6:
					viewRename(eView, eView.getName());
					break;
				default:
					break;
			}
		}

		private void viewRename(IView eView,
				String newName) {
			// Only a rename of the view currently shown updates the series, matched by identity.
			if (eView != null && eView == currentInput) {
				source.setView(eView.getName());
			}
		}

		private void columnDelete(IColumn<?> eCol) {
			// The two checks are independent, so a column used as both category and value clears
			// both names.
			if (eCol != null) {
				if (eCol == categoryCol) {
					source.setCategory(null);
				}
				if (eCol == valueCol) {
					source.setValues(null);
				}
			}
		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				if (eCol == categoryCol) {
					source.setCategory(newName);
				}
				if (eCol == valueCol) {
					source.setValues(newName);
				}
			}
		}

		private void dataChange(IColumn<?> eCol) {
			// Data changes in other columns are ignored.
			if (eCol != null
					&& (eCol == categoryCol || eCol == valueCol)) {
				updateColumns();
			}
		}
	};

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);
		// The listener moves from the old table to the new one before the current input is
		// switched; the columns and axis are then recomputed for the new input.
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}
		updateColumns();
		updateAxis();
	}

	@SuppressWarnings("unchecked")
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			// Columns are looked up by name on the input's whole table. The category column is
			// cast unchecked to T, and the value column goes through TableUtils.convertToDouble.
			IColumn<? extends Object> categoryCol = table.getColumn(source
					.getCategory());
			IColumn<?> valueCol = table.getColumn(source.getValues());
			this.categoryCol = (IColumn<T>) categoryCol;
			this.valueCol = TableUtils.convertToDouble(valueCol);
		} else {
			categoryCol = null;
			valueCol = null;
		}
	}

	protected boolean isEnabled() {
		if (categoryCol == null || valueCol == null) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("null")
	@Override
	public @Nullable T getCategory(Row elem) {
		if (isEnabled()) {
			return categoryCol.get(elem);
		}
		return null;
	}

	@Override
	public double getValue(Row elem) {
		// NaN is returned when the provider is disabled or the cell is null, which keeps missing
		// values apart from 0.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = valueCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = source.getAdvancedColumns();
		// The standard tooltip encoding is followed directly by the encoding of the advanced
		// columns.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String buildTooltip(List<String> columns, Row e) {
		// Expects an input and both resolved columns, which are read here without null checks.
		// Each column adds three strings: a marker, the column name, and the formatted value or
		// "-". Example: "C " plus "V " trims to "C V" and becomes "C,V"; a column that is only the
		// value column gives "V"; other columns give an empty marker. Names missing from the table
		// are skipped.
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			if (categoryCol.getName().equals(column)) {
				innerBuilder.append("C ");
			}
			if (valueCol.getName().equals(column)) {
				innerBuilder.append("V ");
			}
			String references = innerBuilder.toString().trim().replace(" ", ",");
			IColumn<?> curr = table.getColumn(column);
			if (curr == null) {
				continue;
			}
			Object v = curr.get(e);
			String value = v != null ? ((IColumn) curr).format(v) : "-";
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
	public String toString() {
		// Shows the series' display name.
		return source.getProperties().getName();
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

}
