/*
 * Feeds a candlestick plot from a table view. The column names bound in a CandleTableSeries are
 * looked up in the current view's table, converted to numeric columns and cached, and per-row x,
 * open, close, high and low values and tooltips are read from them. inputChanged moves the table
 * listener to the new view and re-resolves the columns. A change of any of the five bindings in
 * the series also re-resolves them, reformats the X axis, updates the tooltip column and notifies
 * table-reference listeners. Deleted or renamed columns are written back into the series bindings,
 * not into the cached fields.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleGraphProperties;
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

@SuppressWarnings("restriction")
public class CandleTableGraphProvider extends ATooltipTableGraphProvider implements ITableReferenceObservable, IDisposable, ICandleTableGraphProvider {

	/**
	 * Collects what dispose releases: the reference-listener manager and the property subscription
	 * made in the constructor.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	private final CandleTableSeries series;

	/**
	 * Numeric views of the bound columns, set only by updateColumns; all five are null while there
	 * is no input.
	 */
	private IColumn<? extends Number> xCol;
	protected IColumn<? extends Number> openYCol;
	protected IColumn<? extends Number> closeYCol;
	protected IColumn<? extends Number> highYCol;
	protected IColumn<? extends Number> lowYCol;

	/**
	 * View last passed to inputChanged; column lookups, axis formatting and tooltips all read its
	 * table.
	 */
	private IView currentInput;

	/**
	 * Tells registered ITableReferenceListeners that the series now refers to different columns.
	 */
	private final ManagerImpl seriesChangeManager = new ITableReferenceObservable.ManagerImpl();

	public CandleTableGraphProvider(CandleTableSeries source, CandleGraphProperties graphProperties) {
		super(source, graphProperties);
		chain.addElementToDispose(seriesChangeManager);

		this.series = source;

		// subscribe to changes of the column bindings of the series
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Columns are re-resolved before listeners are notified, so a listener reacting to
				// the change reads the new binding. The event's old and new values are the
				// previous and new column names.
				updateColumns();
				updateAxis();
				updateToolTipDataColumn((String) evt.getOldValue(), (String) evt.getNewValue());
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, new String[] { "x", "openY", "closeY", "highY", "lowY" }).subscribe(source);

	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);

		// clean previous listeners registered on the old input
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}

		// Must be assigned before updateColumns and updateAxis below, which both read it; a null
		// input clears every cached column.
		currentInput = newInput;

		// register listeners on the new input if one is provided
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}

		// update columns and axis
		updateColumns();
		updateAxis();
	}

	/**
	 * Update all columns according to the graph series.
	 */
	protected void updateColumns() {
		// update all columns according to the graph series.
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> xCol = table.getColumn(series.getX());
			// convertToDouble yields a column typed as Number, which the value getters read
			// through doubleValue.
			this.xCol = TableUtils.convertToDouble(xCol);
			IColumn<?> openYCol = table.getColumn(series.getOpenY());
			this.openYCol = TableUtils.convertToDouble(openYCol);
			IColumn<?> closeYCol = table.getColumn(series.getCloseY());
			this.closeYCol = TableUtils.convertToDouble(closeYCol);
			IColumn<?> highYCol = table.getColumn(series.getHighY());
			this.highYCol = TableUtils.convertToDouble(highYCol);
			IColumn<?> lowYCol = table.getColumn(series.getLowY());
			this.lowYCol = TableUtils.convertToDouble(lowYCol);
		} else {
			this.xCol = null;
			this.openYCol = null;
			this.closeYCol = null;
			this.highYCol = null;
			this.lowYCol = null;
		}
	}

	@Override
	protected void updateAxis() {
		// format the X axis according to the X column
		if (this.currentInput != null) {
			ITable table = this.currentInput.getTable();
			IColumn<?> xCol = table.getColumn(series.getX());

			// X-axis formatting
			AxisPropertiesExtended xAxis = ((CandleGraphProperties) graphProperties).getAxisX();
			// Only the X axis is formatted here, and from the column as found in the table, not
			// from its converted form.
			formatAxis(xCol, xAxis);
		}
	}

	/**
	 * Returns true if the graph is enabled and must be drawn. In this class
	 * this method returns
	 * <code>this.xCol != null && this.openYCol != null && this.closeYCol != null</code>,
	 * may be overridden by subclasses.
	 */
	protected boolean isEnabled() {
		// High and low are optional: a graph with only x, open and close bound is still enabled.
		if ((this.xCol != null) && (this.openYCol != null) && (this.closeYCol != null)) {
			return true;
		}
		return false;
	}

	@Override
	public double getX(Row elem) {
		double value = Double.NaN;

		// NaN covers both a disabled graph and a null cell, so callers get one value meaning
		// nothing to draw.
		if (isEnabled()) {
			Number v = xCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}

		return value;
	}

	@Override
	public double getOpenY(Row elem) {
		double value = Double.NaN;

		// Example: a row whose open cell is null, or any row while the close binding is
		// unresolved, gives NaN.
		if (isEnabled()) {
			Number v = openYCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}

		return value;
	}

	@Override
	public double getCloseY(Row elem) {
		double value = Double.NaN;

		if (isEnabled()) {
			Number v = closeYCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}

		return value;
	}

	@Override
	public Double getHighY(Row elem) {
		double value = Double.NaN;

		// Unlike the three getters above, this checks only its own column, not isEnabled; the
		// primitive result is boxed to Double on return.
		if (highYCol != null) {
			Number v = highYCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}

		return value;
	}

	@Override
	public Double getLowY(Row elem) {
		double value = Double.NaN;

		if (lowYCol != null) {
			Number v = lowYCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}

		return value;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = ((CandleTableSeries) series).getStandardColumns();

		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = ((CandleTableSeries) series).getAdvancedColumns();

		// The activated tooltip is the standard one followed by the advanced columns; each part is
		// encoded on its own and the two strings are joined.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String buildTooltip(List<String> columns, Row e) {
		// Reads xCol, openYCol and closeYCol without null checks, so it expects an enabled graph
		// with an input; only high and low are checked here.
		ITable table = this.currentInput.getTable();

		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			// One column can fill several roles. A column bound as both X and Open gives "X Open
			// ", which becomes "X,Open", and a column bound to no role gives an empty string.
			if (xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (openYCol.getName().equals(column)) {
				innerBuilder.append("Open ");
			}
			if (closeYCol.getName().equals(column)) {
				innerBuilder.append("Close ");
			}
			if ((highYCol != null) && highYCol.getName().equals(column)) {
				innerBuilder.append("High ");
			}
			if ((lowYCol != null) && lowYCol.getName().equals(column)) {
				innerBuilder.append("Low ");
			}

			String references = innerBuilder.toString().trim().replace(" ", ",");
			IColumn<?> curr = table.getColumn(column);
			// Names in the list that the table lacks are skipped and add nothing.
			if (curr == null) {
				continue;
			}
			Object v = curr.get(e);
			// Each shown column adds three entries in order: role references, column name, and the
			// formatted value or "-" when the cell is null.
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
		return series.getProperties().getName();
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

	/**
	 * Listener attached to the table of the current input (from inputChanged).
	 * Reacts to data changes in the bound columns, to deleting and renaming of
	 * columns and to renaming of the view.
	 */
	private final ITableListener viewListener = new ITableListener() {
		@Override
		public void tableUpdated(ITableListener.ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();

			// event types: 0 data change, 2 column deleted, 3 column renamed, 6 view renamed
			switch (event.getType()) {
			case 0:
				dataChange(eCol);
				break;
			case 2:
				columnDelete(eCol);
				break;
			case 3:
				// The column carried by a rename event already has its new name.
				columnRename(eCol, eCol.getName());
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			default:
				// not interested about other changes
				break;
			}
		}

		private void viewRename(IView eView, String newName) {
			// Only a rename of the view this provider currently shows is copied into the series.
			if ((eView != null) && (eView == CandleTableGraphProvider.this.currentInput)) {
				// rename view
				series.setView(eView.getName());
			}
		};

		// Comparison is by identity against the cached columns, so a column bound to several roles
		// clears each of them. The cached fields are not touched here; they change when
		// updateColumns next runs.
		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				// rebind to null if used
				if (eCol == xCol) {
					series.setX(null);
				}
				if (eCol == openYCol) {
					series.setOpenY(null);
				}
				if (eCol == closeYCol) {
					series.setCloseY(null);
				}
				if (eCol == highYCol) {
					series.setHighY(null);
				}
				if (eCol == lowYCol) {
					series.setLowY(null);
				}
			}
		};

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				if (eCol == xCol) {
					series.setX(newName);
				}
				if (eCol == openYCol) {
					series.setOpenY(newName);
				}
				if (eCol == closeYCol) {
					series.setCloseY(newName);
				}
				if (eCol == highYCol) {
					series.setHighY(newName);
				}
				if (eCol == lowYCol) {
					series.setLowY(newName);
				}
			}
		}

		private void dataChange(IColumn<?> eCol) {
			// Changes to columns that fill none of the roles are ignored; a change to a bound one
			// re-resolves all five.
			if ((eCol != null) && ((eCol == xCol) || (eCol == openYCol) || (eCol == closeYCol) || (eCol == highYCol) || (eCol == lowYCol))) {
				// update columns
				updateColumns();
			}
		}
	};

}
