/*
 * Feeds a ternary plot with x, y and z values for each row, taken from the three columns of the
 * current view's table that the series names. When the input view changes, it moves its table
 * listener from the old table to the new one, looks the three columns up again and reformats the
 * axes. Table events either look the columns up again or write the new name, or null, back into
 * the series. A change to the series' x, y or z property looks the columns up, reformats the axes,
 * updates the tooltip and notifies table reference listeners. Values come back as NaN until all
 * three columns resolve.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter.TernaryGraphProperties;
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

public class TernaryTableGraphProvider extends ATooltipTableGraphProvider
		implements ITernaryGraphProvider<IView, Row>, ITableReferenceObservable, IDisposable {

	/**
	 * Holds what dispose() releases, including seriesChangeManager; the property subscription
	 * built in the constructor is also handed this chain.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();
	private final TernaryTableSeries series;
	/**
	 * Double-converted views of the bound columns that getX/getY/getZ read; if any of the three is
	 * null, isEnabled() is false.
	 */
	private IColumn<? extends Number> xCol;
	private IColumn<? extends Number> yCol;
	private IColumn<? extends Number> zCol;
	/**
	 * The unconverted columns are kept so table events can be matched to the bound columns by
	 * identity; the converted views above may be different objects.
	 */
	private IColumn<?> xSource;
	private IColumn<?> ySource;
	private IColumn<?> zSource;
	private IView currentInput;
	private final ITableReferenceObservable.ManagerImpl seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
	private final ITableListener viewListener;

	public TernaryTableGraphProvider(TernaryTableSeries source, TernaryGraphProperties graphProperties) {
		super(source, graphProperties);
		chain.addElementToDispose(seriesChangeManager);
		// Registered on the input table in inputChanged and removed again when the input changes.
		viewListener = new ITableListener() {
			@Override
			public void tableUpdated(ITableUpdate event) {
				IColumn<?> eCol = event.getCol();
				IView eView = event.getView();
				// event types: 0 data refresh, 2 column removed, 3 column renamed, 6 view renamed
				switch (event.getType()) {
				case 0:
					dataChange(eCol);
					break;
				case 2:
					columnDelete(eCol);
					break;
				case 3:
					// FIXME : may hardcode the name for renaming operation.
					// Avoid accesses on the instance
					columnRename(eCol, eCol.getName());
					break;
				case 6:
					// FIXME same as for rename column.
					viewRename(eView, eView.getName());
					break;
				default:
					break;
				}

			}

			private void viewRename(IView eView, String newName) {
				// Events about any view other than the current input are ignored.
				if (eView != null && eView == currentInput) {
					series.setView(eView.getName());
				}
			}

			private void columnDelete(IColumn<?> eCol) {
				if (eCol != null) {
					// One column can be bound to several axes, so each flag is tested separately
					// rather than with else-if; a column bound to X and Z clears both.
					boolean isX = eCol == xSource;
					boolean isY = eCol == ySource;
					boolean isZ = eCol == zSource;
					if (isX) {
						series.setX(null);
					}
					if (isY) {
						series.setY(null);
					}
					if (isZ) {
						series.setZ(null);
					}
				}
			}

			private void columnRename(IColumn<?> eCol, String newName) {
				if (eCol != null) {
					boolean isX = eCol == xSource;
					boolean isY = eCol == ySource;
					boolean isZ = eCol == zSource;
					if (isX) {
						series.setX(newName);
					}
					if (isY) {
						series.setY(newName);
					}
					if (isZ) {
						series.setZ(newName);
					}
				}
			}

			private void dataChange(IColumn<?> eCol) {
				// Only a refresh of a bound column triggers a new lookup; a null column or one not
				// bound to any axis is ignored.
				if (eCol != null && (eCol == xSource || eCol == ySource || eCol == zSource)) {
					updateColumns();
				}
			}
		};

		this.series = source;
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// re-init column
				updateColumns();
				updateAxis();
				// The event's old and new values are cast to String and passed on as the old and
				// new column names for the tooltip.
				updateToolTipDataColumn((String) evt.getOldValue(), (String) evt.getNewValue());
				// propagate event to listeners
				seriesChangeManager.notifyTableReferenceListeners();

			}

		}, chain, new String[] { "x", "y", "z" }).subscribe(source);
	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// The old table's listener is removed before one is registered on the new table, so an
		// earlier table stops sending events to this provider.
		super.inputChanged(oldInput, newInput);
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		// Set before updateColumns and updateAxis because both read currentInput.
		currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}
		updateColumns();
		updateAxis();
	}

	/**
	 * Update references on columns X, Y and Z
	 */
	@SuppressWarnings("unchecked")
	protected void updateColumns() {
		// With no input, all six column references are cleared, which makes isEnabled() false.
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			{
				IColumn<?> aCol = table.getColumn(series.getX());
				xSource = aCol;
				xCol = TableUtils.convertToDouble(aCol);
			}

			{
				IColumn<?> bCol = table.getColumn(series.getY());
				ySource = bCol;
				yCol = TableUtils.convertToDouble(bCol);
			}
			{
				IColumn<?> cCol = table.getColumn(series.getZ());
				zSource = cCol;
				zCol = TableUtils.convertToDouble(cCol);
			}
		} else {
			xCol = null;
			yCol = null;
			zCol = null;
			xSource = null;
			ySource = null;
			zSource = null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateAxis() {
		// Each column is looked up again by name here, with locals shadowing the fields, and
		// formatted onto its axis; the cast relies on graphProperties being the
		// TernaryGraphProperties passed to the constructor.
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			{
				IColumn<?> xCol = table.getColumn(series.getX());
				AxisPropertiesExtended xAxis = ((TernaryGraphProperties) graphProperties).getAxisX();
				formatAxis(xCol, xAxis);
			}
			{
				IColumn<?> yCol = table.getColumn(series.getY());
				AxisPropertiesExtended yAxis = ((TernaryGraphProperties) graphProperties).getAxisY();
				formatAxis(yCol, yAxis);
			}
			{
				IColumn<?> zCol = table.getColumn(series.getZ());
				AxisPropertiesExtended zAxis = ((TernaryGraphProperties) graphProperties).getAxisZ();
				formatAxis(zCol, zAxis);
			}
		}
	}

	/**
	 * Check that the graphProvider is in the proper state to provide data
	 */
	protected boolean isEnabled() {
		if (xCol == null || yCol == null || zCol == null) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("null")
	@Override
	public double getX(Row elem) {
		// NaN is returned when the provider is disabled or the cell is null; for example, an empty
		// cell in the x column gives getX = NaN.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = xCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@SuppressWarnings("null")
	@Override
	public double getY(Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@SuppressWarnings("null")
	@Override
	public double getZ(Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = zCol.get(elem);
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
		// The advanced entries are appended to the encoded standard tooltip string, so the
		// activated tooltip always starts with the standard one.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	private String buildTooltip(List<String> columns, Row e) {
		// Requires a current input and all three converted columns; it dereferences them without a
		// check.
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			if (xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
			}
			if (zCol.getName().equals(column)) {
				innerBuilder.append("Z ");
			}
			// Builds the axis labels; a column bound to X and Z gives "X Z " and then "X,Z", and
			// an unbound column gives an empty string.
			String references = innerBuilder.toString().trim().replace(" ", ",");
			IColumn<?> curr = table.getColumn(column);
			// Names that the table cannot resolve are skipped, so they add no entry.
			if (curr == null) {
				continue;
			}
			Object v = curr.get(e);
			@SuppressWarnings("unchecked")
			String value;
			if (v != null) {
				value = ((IColumn<Object>) curr).format(v);
			} else {
				value = "-";
			}
			// Each column adds three strings in order, labels, name and formatted value, with "-"
			// for a null cell.
			builder.add(references).add(column).add(String.valueOf(value));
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
		// Uses the name from the series' own properties object.
		return series.getProperties().getName();
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

}
