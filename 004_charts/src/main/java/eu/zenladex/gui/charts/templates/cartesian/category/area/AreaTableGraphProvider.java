/*
 * Supplies an area graph with each row's category and numeric value from a table view, using
 * column names held in an AreaTableSeries. Changes to the series' "category" or "values" names
 * re-resolve the columns, reformat the axes and notify table-reference listeners. Table events go
 * the other way: deleting or renaming a bound column, or renaming the current view, writes the new
 * name back into the series. The columns are resolved only while an input view is set. Tooltips
 * list chosen columns, marking the category and values ones.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.area;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.category.area.AreaGraphProperties;
import eu.zenladex.gui.plot.cartesian.category.area.IAreaGraphProvider;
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

public class AreaTableGraphProvider<T> extends ATooltipTableGraphProvider implements IAreaGraphProvider<IView, Row, T>, ITableReferenceObservable, IDisposable {

	/**
	 * Owns the series subscription and seriesChangeManager; dispose releases them together.
	 */
	protected final IDisposableChain		chain = new IDisposableChain.Impl();
	protected final AreaTableSeries			source;
	/**
	 * Resolved from the current table by name; null with no input.
	 */
	protected IColumn<T>					categoryCol;
	/**
	 * The values column after TableUtils.convertToDouble, so getValue can call doubleValue.
	 */
	protected IColumn<? extends Number>		valueCol;
	protected IView							currentInput;
	/**
	 * Tells ITableReferenceListeners when the series changes the columns it refers to.
	 */
	private final ManagerImpl				seriesChangeManager	= new ITableReferenceObservable.ManagerImpl();

	public AreaTableGraphProvider(AreaTableSeries source, AreaGraphProperties graphProperties) {
		super(source, graphProperties);
		chain.addElementToDispose(seriesChangeManager);
		this.source = source;

		// Observing source
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTipDataColumn((String) evt.getOldValue(), (String) evt.getNewValue());
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, new String[] { "category", "values" }).subscribe(source);
	}

	/**
	 * Moves viewListener from the old view's table to the new one. currentInput must be assigned
	 * before updateColumns and updateAxis, because both read it.
	 */
	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);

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

	/**
	 * The category column is cast to IColumn<T> unchecked, so T is whatever type the chart
	 * expects. A name that matches no column leaves a field null, and isEnabled then turns off
	 * both getters.
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> categoryCol = table.getColumn(source.getCategory());
			IColumn<?> valueCol = table.getColumn(source.getValues());
			this.categoryCol = (IColumn<T>) categoryCol;
			this.valueCol = TableUtils.convertToDouble(valueCol);
		} else {
			this.categoryCol = null;
			this.valueCol = null;
		}
	}

	@Override
	protected void updateAxis() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> xCol = table.getColumn(source.getCategory());
			AxisPropertiesExtended xAxis = ((AreaGraphProperties) graphProperties).getAxisX();
			formatAxis(xCol, xAxis);

			IColumn<?> yCol = table.getColumn(source.getValues());
			AxisPropertiesExtended yAxis = ((AreaGraphProperties) graphProperties).getAxisY();
			formatAxis(yCol, yAxis);
		}
	}

	protected boolean isEnabled() {
		if (categoryCol == null || valueCol == null) {
			return false;
		}
		return true;
	}

	@Override
	public @Nullable T getCategory(Row elem) {
		if (isEnabled()) {
			return categoryCol.get(elem);
		}
		return null;
	}

	@Override
	public double getValue(Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = valueCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/*
	 * Tool tip management
	 */

	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = source.getAdvancedColumns();
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/**
	 * Each listed column adds three strings: its marks, its name and its formatted value, or "-"
	 * for null. Columns missing from the table are skipped. For example, a column used as both
	 * category and values builds "C V ", which trim and replace turn into "C,V". A column used
	 * only as category gives "C", and an unrelated column gives "".
	 */
	private String buildTooltip(List<String> columns, Row e) {
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();

		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			// Mark the column if it is the category or the values column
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
		return source.getProperties().getName();
	}

	@Override
	public void dispose() {
		if (currentInput != null) {
			currentInput.getTable().removeListener(viewListener);
		}
		chain.dispose();
	}

	/** IView observability */

	private final ITableListener viewListener = new ITableListener() {

		// Only data changes (type 0), column deletes (type 2), column renames (type 3) and view
		// renames (type 6) are handled. Columns are matched by identity against the resolved
		// fields.
		@Override
		public void tableUpdated(ITableUpdate event) {
			final IColumn<?> eCol = event.getCol();
			final IView eView = event.getView();
			switch (event.getType()) {
			case 0: // data change
				dataChange(eCol);
				break;
			case 2: // column deleted
				columnDelete(eCol);
				break;
			case 3: // column renamed
				columnRename(eCol, eCol.getName());
				break;
			case 6: // view renamed
				viewRename(eView, eView.getName());
				break;
			default:
				break;
			}
		}

		private void viewRename(IView eView, String newName) {
			if (eView != null && eView == currentInput) {
				// Writes the view's current name back into the series.
				source.setView(eView.getName());
			}
		}

		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				if (eCol == categoryCol) {
					// Setting a name to null fires the source listener, which re-resolves columns
					// and usually leaves the provider disabled.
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

		// Changed data in a bound column re-resolves both columns, which refreshes the converted
		// values column.
		private void dataChange(IColumn<?> eCol) {
			if (eCol != null && (eCol == categoryCol || eCol == valueCol)) {
				updateColumns();
			}
		}
	};

}
