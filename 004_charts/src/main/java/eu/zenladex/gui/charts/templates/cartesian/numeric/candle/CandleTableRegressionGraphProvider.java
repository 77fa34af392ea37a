/*
 * Feeds a regression line on a candlestick plot from a table view. The x and y column names bound
 * in a CandleRegressionTableSeries are looked up in the current view's table and cached as numeric
 * columns, giving per-row x and y values and tooltips. The curve comes from calculateValuesX and
 * calculateValuesY, which reach the regression algorithm behind the y column when it is a derived
 * column computed by a RegressionWorker. inputChanged moves the table listener between views and
 * re-resolves the columns. A change of the x or y binding re-resolves them, reformats the X axis,
 * updates the tooltip column and notifies table-reference listeners.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.candle.ICandleGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;
import eu.zenladex.utils.tabdata.derived.regression.IRegressionAlgorithm;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

@SuppressWarnings("restriction")
public class CandleTableRegressionGraphProvider extends ATooltipTableGraphProvider implements ICandleTableGraphProvider,
    ITableReferenceObservable, IDisposable, ICandleGraphProvider.Regression<IView, Row> {

	/**
	 * Collects what dispose releases: the reference-listener manager and the property subscription
	 * made in the constructor.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	private final CandleRegressionTableSeries series;

	/**
	 * Numeric views of the x and y bindings, set only by updateColumns and both null while there
	 * is no input; yCol is also the column probed for a regression worker.
	 */
	private IColumn<? extends Number> xCol;
	protected IColumn<? extends Number> yCol;

	private IView currentInput;

	/**
	 * Tells registered ITableReferenceListeners that the series now refers to different columns.
	 */
	private final ManagerImpl seriesChangeManager = new ITableReferenceObservable.ManagerImpl();

	public CandleTableRegressionGraphProvider(CandleRegressionTableSeries source, CandleGraphProperties graphProperties) {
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
		}, chain, new String[] { "x", "y" }).subscribe(source);

	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);

		// clean previous listeners registered on the old input
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}

		// Set before updateColumns and updateAxis, which both read it; a null input clears both
		// cached columns.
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
			this.xCol = TableUtils.convertToDouble(xCol);
			IColumn<?> yCol = table.getColumn(series.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
		} else {
			this.xCol = null;
			this.yCol = null;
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
			// Only the X axis is formatted, from the column as found in the table rather than its
			// converted form.
			formatAxis(xCol, xAxis);
		}
	}

	/**
	 * Returns true if the graph is enabled and must be drawn. In this class
	 * this method returns
	 * <code>this.xCol != null && this.yCol != null</code>, may be overridden by
	 * subclasses.
	 */
	protected boolean isEnabled() {
		// Both columns are needed; with either one unresolved, getX and getY return NaN for every
		// row.
		if ((this.xCol != null) && (this.yCol != null)) {
			return true;
		}
		return false;
	}

	@Override
	public double getX(Row elem) {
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

		// Example: a row whose y cell is null gives NaN, the same value a graph with no input
		// gives.
		if (isEnabled()) {
			Number v = yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}

		return value;
	}

	/**
	 * Each of the four candle getters below gives NaN for any row; the values this provider serves
	 * come from getX, getY and the two calculateValues methods.
	 */
	@Override
	public double getOpenY(Row elem) {
		// not used, just stubbed
		return Double.NaN;
	}

	@Override
	public double getCloseY(Row elem) {
		// not used, just stubbed
		return Double.NaN;
	}

	@Override
	public Double getHighY(Row elem) {
		// not used, just stubbed
		return Double.NaN;
	}

	@Override
	public Double getLowY(Row elem) {
		// not used, just stubbed
		return Double.NaN;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = ((CandleRegressionTableSeries) series).getStandardColumns();

		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = ((CandleRegressionTableSeries) series).getAdvancedColumns();

		// The standard tooltip comes first, then the advanced columns; each part is encoded on its
		// own and the two strings are joined.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String buildTooltip(List<String> columns, Row e) {
		// Reads xCol and yCol without null checks, so it expects an enabled graph with an input.
		ITable table = this.currentInput.getTable();

		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			// A column bound to both roles gives the references "X,Y", and one bound to neither
			// gives an empty string. Names the table lacks are skipped, and a null cell shows as
			// "-".
			if (xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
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
		return series.getProperties().getName();
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

	/**
	 * Samples the regression over minX to maxX through the algorithm held by the y column's
	 * RegressionWorker. Only a derived column with such a worker qualifies. Any other y column,
	 * null included, is reported through ErrorReport and yields an empty array. The number of
	 * samples returned is up to the algorithm.
	 */
	public double[] calculateValuesX(double minX, double maxX) {
		if (yCol instanceof IDerivedColumn) {
			if (((IDerivedColumn) yCol).getWorker() instanceof RegressionWorker) {
				RegressionWorker worker = (RegressionWorker) ((IDerivedColumn) yCol).getWorker();
				IRegressionAlgorithm algorithm = worker.getAlgorithm();

				double[] values = algorithm.sample(minX, maxX);

				return values;
			}
		}

		ErrorReport.report("The column Y is not a Regression column");
		return new double[0];
	}

    /**
     * Evaluates the regression at each given x by turning every x into a one-element input row, so
     * {1.5, 2.5} is passed as {{1.5}, {2.5}}. When the algorithm returns null, or the y column has
     * no regression behind it, the result is all NaN and as long as valuesX, so callers can still
     * pair each x with a y.
     */
    public double[] calculateValuesY(double[] valuesX) {
		if (yCol instanceof IDerivedColumn) {
			if (((IDerivedColumn) yCol).getWorker() instanceof RegressionWorker) {
				RegressionWorker worker = (RegressionWorker) ((IDerivedColumn) yCol).getWorker();
				IRegressionAlgorithm algorithm = worker.getAlgorithm();

				double[][] input = new double[valuesX.length][1];
				for (int i = 0; i < valuesX.length; i++) {
					input[i] = new double[] { valuesX[i] };
				}
				double[] output = algorithm.compute(input);
				if (output == null) {
					return invalidValues(valuesX.length);
				} else {
					return output;
				}
			}
		}

		ErrorReport.report("The column Y is not a Regression column");
		return invalidValues(valuesX.length);
	}

	/**
	 * Builds a column with only NaN values.
	 */
	private static double[] invalidValues(int n) {
		// For n = 3 the result is {NaN, NaN, NaN}; a negative n makes the array creation throw
		// NegativeArraySizeException.
		double[] values = new double[n];
		for (int i = 0; i < n; i++) {
			values[i] = Double.NaN;
		}
		return values;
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
			if ((eView != null) && (eView == CandleTableRegressionGraphProvider.this.currentInput)) {
				// rename view
				series.setView(eView.getName());
			}
		};

		// Comparison is by identity, so a column bound as both x and y clears both bindings. The
		// cached fields change only when updateColumns next runs.
		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				// rebind to null if used
				if (eCol == xCol) {
					series.setX(null);
				}
				if (eCol == yCol) {
					series.setY(null);
				}
			}
		};

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				if (eCol == xCol) {
					series.setX(newName);
				}
				if (eCol == yCol) {
					series.setY(newName);
				}
			}
		}

		private void dataChange(IColumn<?> eCol) {
			// Changes to columns bound to neither role are ignored; a change to a bound one
			// re-resolves both.
			if ((eCol != null) && ((eCol == xCol) || (eCol == yCol))) {
				// update columns
				updateColumns();
			}
		}
	};

}
