/*
 * Adapts an XYTableSeries to the plot's XY provider interface, turning rows of the current view
 * into x and y doubles and into tooltip text. The series names its X and Y columns. updateColumns
 * resolves those names against the current input's table and converts them to numeric columns, and
 * updateAxis formats the X and Y axes from the same columns. Three triggers keep this up to date:
 * a property listener on the series' x and y, inputChanged when the view switches, and a table
 * listener for data changes and for column deletes and renames and view renames. Listeners
 * registered through addTableReferenceListener are told whenever x or y changes.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.xy.IXYGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraphProperties;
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

/**
 * XY Graph provider for XY Graphs in Table
 * 
 * 
 */
public class XYTableGraphProvider extends ATooltipTableGraphProvider implements IXYGraphProvider<IView, Row>,
		ITableReferenceObservable, IDisposable {

	/**
	 * Holds the reference manager and the property subscription; dispose() releases both by
	 * disposing this chain.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();
	private final XYTableSeries series;
	/**
	 * Null until updateColumns resolves it; either column being null makes isEnabled false.
	 */
	private IColumn<? extends Number> xCol;
	protected IColumn<? extends Number> yCol;
	private IView currentInput;

	private final ITableReferenceObservable.ManagerImpl seriesChangeManager = new ManagerImpl();

	public XYTableGraphProvider(XYTableSeries source, XYGraphProperties graphProperties) {
		super(source, graphProperties);
		chain.addElementToDispose(this.seriesChangeManager);

		this.series = source;
		// Only changes to x and y trigger this. Columns are re-resolved before the axes are
		// formatted and the tooltip column is updated, and listeners are notified last so they see
		// the new columns. For example, setX("b") after "a" passes "a" and "b" to
		// updateToolTipDataColumn.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTipDataColumn((String) evt.getOldValue(), (String) evt.getNewValue());
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, "x", "y").subscribe(source);

	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);

		// move the listener from the old table to the new one
		if (oldInput != null) {
			// The listener moves from the old table to the new one, so events from the previous
			// table no longer rewrite this series.
			oldInput.getTable().removeListener(viewListener);
		}
		// currentInput is assigned before updateColumns and updateAxis run, because both read it.
		this.currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}

		updateColumns();
		updateAxis();
	}

	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();

			// Only these four event types are handled; every other type is ignored.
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

		private void viewRename(IView eView, String newName) {
			// Only a rename of the view currently shown renames the series' view; events for other
			// views are ignored.
			if (eView != null && eView == currentInput) {
				series.setView(eView.getName());
			}
		}

		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				// Compared by identity with the resolved columns. Clearing x fires an "x" change,
				// which the constructor's listener uses to re-resolve the columns.
				if (eCol == xCol) {
					series.setX(null);
				}
				if (eCol == yCol) {
					series.setY(null);
				}
			}
		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				// Copying the new name into the series keeps it pointing at the same column after
				// the rename.
				if (eCol == xCol) {
					series.setX(newName);
				}
				if (eCol == yCol) {
					series.setY(newName);
				}
			}
		}
		
		private void dataChange(IColumn<?> eCol) {
			// A data change re-resolves the columns only if it touches the X or Y column.
			if (eCol != null && (eCol == xCol || eCol == yCol)) {
				updateColumns();
			}
		}
	};

	protected void updateColumns() {
		// resolve the columns from the current input
		if (currentInput != null) {
			ITable table = currentInput.getTable();

			// The column named by the series is fetched from the table and then converted to a
			// numeric column of doubles.
			IColumn<?> xCol = table.getColumn(series.getX());
			this.xCol = TableUtils.convertToDouble(xCol);

			IColumn<?> yCol = table.getColumn(series.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
		} else {
			// With no input, both columns are null, so getX and getY return NaN for every row.
			this.xCol = null;
			this.yCol = null;
		}

	}

	@Override
	protected void updateAxis() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();

			// The axes are formatted from the raw table columns, not the converted ones stored in
			// xCol and yCol.
			IColumn<?> xCol = table.getColumn(series.getX());
			AxisPropertiesExtended xAxis = ((XYGraphProperties) graphProperties).getAxisX();
			formatAxis(xCol, xAxis);

			IColumn<?> yCol = table.getColumn(series.getY());
			AxisPropertiesExtended yAxis = ((XYGraphProperties) graphProperties).getAxisY();
			formatAxis(yCol, yAxis);
		}
	}

	/**
	 * @return true if xCol and yCol are set, false otherwise
	 */
	protected boolean isEnabled() {
		// check that columns are available
		if (xCol == null || yCol == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public double getX(Row elem) {
		// NaN is returned when a column is unresolved or the cell is null; for example, a row
		// whose X cell holds 4 yields 4.0.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = xCol.get(elem);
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
			Number v = yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}

		return value;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = this.series.getStandardColumns();
		return buildTooltip(columns, e);
	}
	
	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = this.series.getAdvancedColumns();

		// The activated tooltip is the standard-columns tooltip followed by the advanced-columns
		// tooltip.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String buildTooltip(List<String> columns, Row e) {
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();

		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			// Builds a role marker: "X " and/or "Y ". Trimming and replacing spaces turns "X Y "
			// into "X,Y". A column that is neither gives an empty marker.
			if (this.xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (this.yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
			}
			String references = innerBuilder.toString().trim().replace(" ", ",");
			IColumn<?> curr = table.getColumn(column);
			// Columns missing from the table are skipped entirely, and a null cell is shown as
			// "-".
			if (curr == null) {
				continue;
			}
			Object v = curr.get(e);
			String value = (v != null) ? ((IColumn) curr).format(v) : "-";
			// Three strings per column are appended flat: the role marker, the column name and the
			// formatted value. The whole list is encoded once after the loop.
			builder.add(references, column, value);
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
		// Shows the series' display name, for example in lists of providers.
		return this.series.getProperties().getName();
	};

	@Override
	public void dispose() {
		this.chain.dispose();
	}

}
