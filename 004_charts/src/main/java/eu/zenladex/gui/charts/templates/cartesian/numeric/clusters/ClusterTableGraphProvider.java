/*
 * Feeds a cluster scatter plot with per-row x, y and cluster values read from the table behind the
 * current view, using the column names held by a ClusterTableSeries. Changes to the series' names,
 * the view table's events and inputChanged all lead to updateColumns, which looks the columns up
 * again, wraps them as double columns and notifies table-reference listeners. updateAxis formats
 * the axes from the unconverted columns. Point colors come from a ColorMapper that is rebuilt when
 * the gradient or colors change. Tooltips list the series' standard columns with their roles, and
 * add per-cluster statistics when the cluster column comes from a ClusterWorker.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.clusters;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.cluster.ClusterGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.cluster.IClusterGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraphProperties;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

public class ClusterTableGraphProvider extends ATooltipTableGraphProvider implements IClusterGraphProvider<IView, Row>,
		ITableReferenceObservable, IDisposable {

	/**
	 * The series descriptor which is the source of all fields
	 */
	protected final ClusterTableSeries source;

	/**
	 * Double-converted columns read by getX, getY and getCluster; all are set to null when there
	 * is no input.
	 */
	private IColumn<? extends Number> xCol;
	private IColumn<? extends Number> yCol;
	private IColumn<? extends Number> clusterCol;
	/**
	 * The columns as found in the table before conversion; viewListener compares event columns
	 * with these by identity to map deletes and renames back to the series' names.
	 */
	private IColumn<?> xSourceCol;
	private IColumn<?> ySourceCol;
	private IColumn<?> clusterSourceCol;
	/**
	 * Tracked so that viewListener can be unregistered from this view's table on the next
	 * inputChanged or on dispose.
	 */
	private IView currentInput;

	/**
	 * Notified after every column lookup and every color mapper rebuild; it is disposed through
	 * chain.
	 */
	protected final ITableReferenceObservable.ManagerImpl seriesChangeManager = new ITableReferenceObservable.ManagerImpl();

	/**
	 * Handles only event types 0, 2, 3 and 6; events of any other type are ignored.
	 */
	private final ITableListener viewListener = new ITableListener() {
		@Override
		public void tableUpdated(ITableListener.ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();

			switch (event.getType()) {
			case 0:
				// update the columns
				dataChange(eCol);
				break;

			case 2:
				// column deleted
				columnDelete(eCol);
				break;

			case 3:
				// column renamed
				columnRename(eCol, eCol.getName());
				break;

			case 6:
				// view renamed
				viewRename(eView, eView.getName());
				break;
			}
		}

		// Only the view currently shown is followed, so the series' view name stays bound to it
		// after a rename.
		private void viewRename(IView eView, String newName) {
			if (eView != null) {
				if (eView == currentInput) {
					source.setView(eView.getName());
				}
			}
		}

		// Clearing a name fires the series' property change, which re-resolves columns and axes
		// through the constructor's subscription; the checks are independent, so a column bound to
		// both x and y clears both.
		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				if (eCol == xSourceCol) {
					source.setX(null);
				}
				if (eCol == ySourceCol) {
					source.setY(null);
				}
				if (eCol == clusterSourceCol) {
					source.setCluster(null);
				}
			}
		}

		// The matched name is rewritten, so the series stays bound to the renamed column, and the
		// resulting property change also updates the tooltip data column.
		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				if (eCol == xSourceCol) {
					source.setX(newName);
				}
				if (eCol == ySourceCol) {
					source.setY(newName);
				}
				if (eCol == clusterSourceCol) {
					source.setCluster(newName);
				}
			}
		}

		// Changes to columns not bound to this series are ignored; a change to any bound column
		// looks up all three again.
		private void dataChange(IColumn<?> eCol) {

			if (eCol != null) {
				// Compares the table's own columns by identity, so converted columns match too.
				if (eCol == xSourceCol || eCol == ySourceCol || eCol == clusterSourceCol) {
					updateColumns();
				}
			}

		}
	};

	/**
	 * Holds seriesChangeManager and both property subscriptions so that dispose releases them
	 * together.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	protected ColorMapper colorMapper;

	/**
	 * Constructor
	 * 
	 * @param source
	 *            a Source serie descriptor
	 */
	public ClusterTableGraphProvider(final ClusterTableSeries source, ClusterGraphProperties graphProperties) {
		super(source, graphProperties);
		this.source = source;

		chain.addElementToDispose(seriesChangeManager);
		// A change to x, y or cluster looks the columns up again, reformats the axes and swaps the
		// old name for the new one among the tooltip data columns; the cast relies on these
		// setters firing String values.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();

				updateToolTipDataColumn((String) evt.getOldValue(), (String) evt.getNewValue());
			}
		}, chain, "x", "y", "cluster").subscribe(source);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, "gradient", "colorStart", "colorEnd").subscribe(source);

		// Builds the first mapper so that calculateColor has one before any property change.
		updateColorMapper();
	}

	@Override
	public void inputChanged(final IView oldInput, final IView newInput) {

		super.inputChanged(oldInput, newInput);

		// The old table loses the listener before currentInput is replaced, so its events no
		// longer reach this provider.
		if (oldInput != null) {
			ITable oldTable = oldInput.getTable();
			oldTable.removeListener(viewListener);
		}

		currentInput = newInput;

		if (newInput != null) {
			ITable table = newInput.getTable();
			table.registerListener(viewListener);
		}

		// Also runs when newInput is null, so the columns are cleared and listeners are still
		// notified.
		updateColumns();
		updateAxis();
	}

	/**
	 * Makes the search for columns and convert them if needed to double
	 * columns.
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();

			// The raw column is kept for identity checks in viewListener, and the converted one is
			// used to read values.
			IColumn<?> xCol = table.getColumn(source.getX());
			this.xSourceCol = xCol;
			this.xCol = TableUtils.convertToDouble(xCol);

			IColumn<?> yCol = table.getColumn(source.getY());
			this.ySourceCol = yCol;
			this.yCol = TableUtils.convertToDouble(yCol);

			IColumn<?> clusterCol = table.getColumn(source.getCluster());
			this.clusterSourceCol = clusterCol;
			this.clusterCol = TableUtils.convertToDouble(clusterCol);
		} else {
			this.xSourceCol = null;
			this.ySourceCol = null;
			this.clusterSourceCol = null;
			this.xCol = null;
			this.yCol = null;
			this.clusterCol = null;
		}

		// Listeners are notified on every call, including when there is no input.
		seriesChangeManager.notifyTableReferenceListeners();
	}

	@Override
	protected void updateAxis() {
		// Axes are left unchanged without an input; graphProperties is cast to XYGraphProperties,
		// so it must be of that type.
		if (currentInput != null) {
			ITable table = currentInput.getTable();

			IColumn<?> xCol = table.getColumn(source.getX());
			AxisPropertiesExtended xAxis = ((XYGraphProperties) graphProperties).getAxisX();
			formatAxis(xCol, xAxis);

			IColumn<?> yCol = table.getColumn(source.getY());
			AxisPropertiesExtended yAxis = ((XYGraphProperties) graphProperties).getAxisY();
			formatAxis(yCol, yAxis);
		}
	}

	/**
	 * Check if the current provider is enabled.
	 * 
	 * @return true if x and y are not null
	 */
	protected boolean isEnabled() {
		// The cluster column is not required; if x or y is missing, getX and getY both return NaN.
		if (xCol != null && yCol != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if the cluster is available
	 * @return true if cluster is not null
	 */
	protected boolean isClusterEnabled() {
		if(clusterCol != null){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public double getX(Row elem) {
		// NaN stands for a disabled provider or an empty cell; for example, a row with no x value
		// gives NaN.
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
	public double getCluster(Row elem){
		double value = Double.NaN;
		if (isClusterEnabled()) {
			Number v = clusterCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/**
	 * Method to get a color for the value inside the given range.
	 * 
	 * @return the color for the point
	 */
	public RGBA calculateColor(DoubleRange clusterRange, double value) {
		// Without a cluster column every point gets the default white, and a null from the mapper
		// falls back to white too.
		if (isClusterEnabled()) {
			RGBA color = colorMapper.getColor(clusterRange, value, getDefaultColor());
			if (color != null) {
				return color;
			}
		}
		return getDefaultColor();
	}

	/**
	 * Method to update the color mapper.
	 */
	protected void updateColorMapper() {

		Gradient gradient = source.getGradient();
		RGBA colorStart = source.getColorStart();
		RGBA colorEnd = source.getColorEnd();

		// NONE maps between the two chosen colors; any other gradient supplies its own mapper and
		// takes only the alpha of the start and end colors.
		if (gradient == Gradient.NONE) {
			colorMapper = new ColorMapper(colorStart, colorEnd);

		} else {
			colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}

		// Notifies listeners so that charts can redraw with the new colors.
		seriesChangeManager.notifyTableReferenceListeners();

	}

	/**
	 * Method to retrieve the default color.
	 * 
	 * @return RGBA
	 */
	protected RGBA getDefaultColor() {
		return RGBA.fromRGB(RGB.white());
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		// Statistics are added only when the cluster column is derived and its worker is a
		// ClusterWorker; otherwise the plain tooltip is returned.
		if (isClusterEnabled() && clusterCol instanceof IDerivedColumn<?>
				&& ((IDerivedColumn<?>) clusterCol).getWorker() instanceof ClusterWorker) {
			ImmutableList.Builder<String> builder = ImmutableList.builder();
			ClusterWorker worker = (ClusterWorker) ((IDerivedColumn<?>) clusterCol).getWorker();
			IColumn<Double> currColumn = TableUtils.convertToDouble(clusterCol);
			Double v = currColumn.get(e);
			// A missing or invalid cluster value falls back to the plain tooltip.
			if (v == null || Utils.isNotValid(v)) {
				return getTooltip(e);
			} else {
				// The value is truncated to an int id; for example, 2.7 gives cluster 2.
				int clusterId = v.intValue();
				// Statistics are requested for the names of the worker's input columns, in the
				// worker's order.
				List<String> columns = ImmutableList.copyOf(Iterables.transform(worker.getInputs(),
						new Function<IColumn<?>, String>() {
							@Override
							public String apply(IColumn<?> col) {
								return col.getName();
							}
						}));
				Map<String, String> props = worker.getProperties().getStatistics()
						.getStatisticsValues(clusterId, columns);
				for (Map.Entry<String, String> entry : props.entrySet()) {
					// Each statistic is added as a triple (empty role, key, value), matching the
					// three-string groups that buildTooltip produces.
					builder.add("").add(entry.getKey()).add(String.valueOf(entry.getValue()));
				}

				return getTooltip(e).concat(
						TooltipUtils.encodeTooltip(builder.build().toArray(new String[0])));
			}
		} else {
			return getTooltip(e);
		}
	}

	/**
	 * Method to build the tooltip using the xCol, yCol, clusterCol and also all
	 * the rest column.
	 * 
	 * @return tooltip formatted string
	 */
	private String buildTooltip(List<String> columns, Row e) {
		// Relies on currentInput, xCol and yCol being non-null.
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
			if (isClusterEnabled() && clusterCol.getName().equals(column)) {
				innerBuilder.append("Cluster ");
			}
			// Roles are joined by commas; for example, a column used as both X and Y gives "X,Y",
			// and a column with no role gives an empty string.
			String references = innerBuilder.toString().trim().replace(" ", ",");

			IColumn<?> curr = table.getColumn(column);
			// Named columns that the table lacks are skipped entirely, roles included.
			if(curr == null){
				continue;
			}
			Object v = curr.get(e);
			// A null cell shows as "-"; the raw cast lets the column's own format handle the
			// Object value.
			String value = v != null ? ((IColumn) curr).format(v) : "-";
			// The cluster column's entry is labelled "ID" and shows "None" instead of "-"; other
			// columns keep their name and formatted value.
			builder.add(references)
					.add(isClusterEnabled() && clusterCol.getName().equals(column) ? "ID" : column)
					.add(isClusterEnabled() && clusterCol.getName().equals(column) ? value.equals("-") ? "None"
							: String.valueOf(value) : String.valueOf(value));
		}
		// Add cluster column in case it was null to mark for the tooltip
		if (!isClusterEnabled()) {
			// With no cluster column, a placeholder triple still gives the tooltip a cluster
			// entry.
			builder.add("Cluster").add("ID").add("None");
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	/*
	 * ============== Listener=================
	 */

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	/*
	 * ========================= Dispose ============================
	 */
	@Override
	public String toString() {
		return source.getProperties().getName();
	}

	@Override
	public void dispose() {
		// viewListener is not in chain, so it is removed from the current table here before the
		// chain is disposed.
		if (currentInput != null) {
			currentInput.getTable().removeListener(viewListener);
		}
		chain.dispose();
	}

}
