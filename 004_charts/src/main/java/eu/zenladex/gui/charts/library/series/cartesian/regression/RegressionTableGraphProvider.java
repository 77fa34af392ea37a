package eu.zenladex.gui.charts.library.series.cartesian.regression;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.gui.plot.series.regression.IRegressionGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.ErrorReport;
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

/**
 * Graph provider feeding a regression series from the X and Y columns of a table view.
 */
public class RegressionTableGraphProvider extends ATooltipTableSeriesGraphProvider implements
		IRegressionGraphProvider<IView, Row>,
		ITableReferenceObservable, ITableAxisFormatUpdater {

	/** The series this graph provider serves */
	private final RegressionTableSeries series;

	/** The current column providing X values */
	private IColumn<? extends Number> xCol;
	/** The current column providing Y values */
	private IColumn<? extends Number> yCol;
	/** The current provided input object */
	private IView currentInput;
	/** Manager of observers here */
	private final ManagerImpl seriesChangeManager;

	/** The listener registered on the input table to follow data, column and view changes */
	private final ITableListener viewListener = new ITableListener() {
		@Override
		public void tableUpdated(final ITableUpdate event) {
			final IColumn<?> eCol = event.getCol();
			final IView eView = event.getView();
			// Event type codes: 0 data, 1 column added, 2 column deleted, 3 column renamed, 6 view
			// renamed; all other types are ignored.
			switch (event.getType()) {
			case 0:
				dataChange(eCol);
				break;
			case 1:
				columnAdd(eCol);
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

		private void viewRename(final IView eView, final String newName) {
			// Only a rename of the view being shown updates the series; renames of other views are
			// ignored.
			if (eView != null && eView == currentInput) {
				series.setView(eView.getName());
			}
		}

		private void columnAdd(final IColumn<?> eCol) {
			if (eCol != null) {
				updateToolTips(currentInput);
			}
		}

		private void columnDelete(final IColumn<?> eCol) {
			if (eCol != null) {
				if (xCol != null && xCol.equals(eCol)) {
					// Setting the series property to null fires a change, which re-resolves the
					// columns and disables the display.
					series.setX(null);
				}
				if (yCol != null && yCol.equals(eCol)) {
					series.setY(null);
				}
				updateToolTips(currentInput);
			}
		}

		private void columnRename(final IColumn<?> eCol, final String newName) {
			if (eCol != null) {
				if (xCol != null && xCol.equals(eCol)) {
					// The series stores column names, so a rename has to be written back or the
					// next lookup would miss the column.
					series.setX(newName);
				}
				if (yCol != null && yCol.equals(eCol)) {
					series.setY(newName);
				}
				updateToolTips(currentInput);
			}
		}

		private void dataChange(final IColumn<?> eCol) {
			// Only data changes in the X or Y column trigger a refresh; changes in other columns
			// are ignored.
			if (eCol != null && ((xCol != null && xCol.equals(eCol)) || (yCol != null && yCol.equals(eCol)))) {
				updateColumns();
			}
		}
	};

	/**
	 * The unique constructor.
	 * 
	 * @param source
	 *            the source which is responsible for this series
	 * @param chain
	 *            the disposable chain in which we will register the creation of listeners
	 */
	public RegressionTableGraphProvider(final RegressionTableSeries source, final IDisposableChain chain) {
		super(source);
		series = source;
		this.seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
		// Registered on the chain so its listeners are released together with the series.
		chain.addElementToDispose(seriesChangeManager);
		// we listen to the series changes in order to update the graph
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, new String[] { "x", "y" }).subscribe(source);
	}

	@Override
	public void inputChanged(final IView oldInput, final IView newInput) {
		if (oldInput != null) {
			// The listener is moved from the old table to the new one, so events from the old
			// table stop arriving.
			oldInput.getTable().removeListener(viewListener);
		}
		this.currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}
		updateColumns();
		updateAxis();
	}

	/**
	 * Update the columns providing X and Y values.
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> xCol = table.getColumn(series.getX());
			// The columns are wrapped as Double columns, so getX and getY can read them as Number.
			this.xCol = TableUtils.convertToDouble(xCol);
			IColumn<?> yCol = table.getColumn(series.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
		} else {
			this.xCol = null;
			this.yCol = null;
		}
	}

	/**
	 * Indicates whether this series is enabled or not for display.
	 * 
	 * @return <code>true</code> if the display is enabled
	 */
	protected boolean isEnabled() {
		if (this.xCol == null || this.yCol == null) {
			return false;
		}
		return true;
	}

	@Override
	public double getX(final Row elem) {
		// NaN is returned when the series is disabled or the cell is null.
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
	public double getY(final Row elem) {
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
	public String getTooltip(final Row e) {
		List<String> columns = series.getStandardColumns();
		return buildTooltip(columns, e);
	}

	/**
	 * Provide activated tool-tip value for the show associated with the current provider
	 * 
	 * @param e
	 *            element for which we want tool-tip
	 * @return the standard tool-tip followed by the advanced columns
	 */
	@Override
	public String getActivatedTooltip(final Row e) {
		List<String> columns = series.getAdvancedColumns();
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/**
	 * Create the tool-tip for the specified row given a list of column
	 * 
	 * @param columns
	 *            the columns to include
	 * @param e
	 *            the row from which to extract the value
	 * @return a encoded tool-tip string
	 */
	private String buildTooltip(final List<String> columns, final Row e) {
		// Assumes an input is set; an unset X or Y column adds no role marker.
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (final String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			if (xCol != null && xCol.getName().equals(column)) {
				innerBuilder.append("X "); //$NON-NLS-1$
			}
			if (yCol != null && yCol.getName().equals(column)) {
				innerBuilder.append("Y "); //$NON-NLS-1$
			}
			// Marks the column's role: "X", "Y", or "X,Y" when the same column is used for both
			// axes.
			String references = innerBuilder.toString().trim().replace(" ", ","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			IColumn<?> curr = table.getColumn(column);
			// Names that no longer exist in the table are left out of the tooltip.
			if (curr == null) {
				continue;
			}
			Object v = curr.get(e);
			String value = v != null ? ((IColumn) curr).format(v) : "-";
			// Each column adds three entries in a fixed order: role, name, value.
			builder.add(references).add(column).add(value);
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	@Override
	public void updateAxis() {
		getGraph().ifPresent(g -> {
			if (currentInput != null) {
				ITable table = currentInput.getTable();
				// Uses the raw columns rather than the Double-converted fields, so the axis keeps
				// each column's own format.
				IColumn<?> xCol = table.getColumn(series.getX());
				AxisProperties xAxis = ((IWithAxisXProperties) g.getProperties()).getAxisX();
				formatAxis(xCol, xAxis);

				IColumn<?> yCol = table.getColumn(series.getY());
				AxisProperties yAxis = ((IWithAxisYProperties) g.getProperties()).getAxisY();
				formatAxis(yCol, yAxis);
			}
		});
	}

	// ========================================================================================================
	// METHODS FOR DEFINING INTERFACE _ITableReferenceObservable_

	/**
	 * Adds the listener to the collection of listeners who will be notified when the table reference of this series changes.
	 * 
	 * @param l
	 *            the listener to add.
	 */
	@Override
	public void addTableReferenceListener(final ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	/**
	 * Removes the listener from the collection of listeners who will be notified when the table reference of this series changes.
	 * 
	 * @param l
	 *            the listener to remove.
	 */
	@Override
	public void removeTableReferenceListener(final ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public String toString() {
		return series.getProperties().getName();
	}

	// ========================================================================================================
	// REGRESSION SAMPLING

	public double[] calculateValuesX(final double minX, final double maxX) {
		// Sampling works only when Y is a regression-derived column; otherwise the error is
		// reported and the result is empty.
		if (yCol instanceof IDerivedColumn && ((IDerivedColumn<?>) yCol).getWorker() instanceof RegressionWorker) {
			final RegressionWorker worker = (RegressionWorker) ((IDerivedColumn<?>) yCol).getWorker();
			final IRegressionAlgorithm algorithm = worker.getAlgorithm();
			double[] values = algorithm.sample(minX, maxX);
			return values;
		}
		ErrorReport.report("The column Y is not a Regression column");
		return new double[0];
	}

	public double[] calculateValuesY(final double[] valuesX) {
		if (yCol instanceof IDerivedColumn && ((IDerivedColumn<?>) yCol).getWorker() instanceof RegressionWorker) {
			final RegressionWorker worker = (RegressionWorker) ((IDerivedColumn<?>) yCol).getWorker();
			final IRegressionAlgorithm algorithm = worker.getAlgorithm();
			// Each X value becomes a one-element input row; for example {1.0, 2.0} becomes {{1.0},
			// {2.0}}.
			double[][] input = new double[valuesX.length][1];
			for (int i = 0; i < valuesX.length; i++) {
				input[i] = new double[] { valuesX[i] };
			}
			double[] output = algorithm.compute(input);
			// A null result from the algorithm becomes NaN values, so the caller always gets one
			// value per X.
			if (output == null) {
				return invalidValues(valuesX.length);
			}
			return output;
		}
		ErrorReport.report("The column Y is not a Regression column");
		return invalidValues(valuesX.length);
	}

	/**
	 * Create a list of invalid values with the specified size
	 * 
	 * @param n
	 *            the number of requested invalid values
	 * @return list of NaN initialized array
	 */
	private static double[] invalidValues(final int n) {
		// For example, n = 3 gives {NaN, NaN, NaN}.
		double[] values = new double[n];
		for (int i = 0; i < n; i++) {
			values[i] = Double.NaN;
		}
		return values;

	}

}
