/*
 * Plots table rows as a cluster scatter series. The provider resolves the X, Y and cluster column
 * names held by ClusterTableSeries into numeric columns of the current view's table, and serves
 * each row's coordinates, cluster id, colour and tooltip to the cluster plot. Updates arrive by
 * three routes: property listeners on the series and its properties, a table listener on the
 * current view's table, and inputChanged when the view is swapped. Column and colour refreshes
 * notify table-reference listeners through the shared change manager.
 */
package eu.zenladex.gui.charts.library.series.cartesian.cluster;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.gui.plot.series.cluster.IClusterGraphProvider;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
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

public class ClusterTableGraphProvider extends ATooltipTableSeriesGraphProvider
		implements IClusterGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {
	/**
	 * The series whose column names and properties drive every lookup; column renames and
	 * deletions are written back into it, which in turn fires its property listeners.
	 */
	protected final ClusterTableSeries source;

	// buffers of the series
	private IColumn<? extends Number> xCol;
	/**
	 * Each holds the double-converted form of the table column named by the series, or null when
	 * no input is set. A null X or Y disables plotting, and a null cluster column disables
	 * colouring.
	 */
	private IColumn<? extends Number> yCol;
	private IColumn<? extends Number> clusterCol;
	// current input
	private IView currentInput;

	/**
	 * Holds the table-reference listeners and is registered in the dispose chain; column and
	 * colour refreshes notify it.
	 */
	protected final ManagerImpl seriesChangeManager;

	/**
	 * Routes table events by type code to the handlers below and ignores unlisted codes;
	 * inputChanged moves this listener between tables, so it hears only the current view's table.
	 */
	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();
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

		private void viewRename(IView eView, String newName) {
			if (eView != null && eView == currentInput) {
				source.setView(eView.getName());
			}
		}

		private void columnAdd(IColumn<?> eCol) {
			if (eCol != null) {
				updateToolTips(currentInput);
			}
		}

		// A deleted bound column is unbound by clearing its name in the series, which fires the
		// series' property listener and so reloads columns and axis.
		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				if (xCol != null && xCol.equals(eCol)) {
					source.setX(null);
				}
				if (yCol != null && yCol.equals(eCol)) {
					source.setY(null);
				}
				if (clusterCol != null && clusterCol.equals(eCol)) {
					source.setCluster(null);
				}
				updateToolTips(currentInput);
			}
		}

		// The event's column already carries its new name, so the name is read from it and copied
		// into each role the column fills; one column bound to both X and Y updates both.
		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				boolean renameX = xCol != null && xCol.equals(eCol);
				boolean renameY = yCol != null && yCol.equals(eCol);
				boolean renameCluster = clusterCol != null && clusterCol.equals(eCol);
				if (renameX) {
					source.setX(newName);
				}
				if (renameY) {
					source.setY(newName);
				}
				if (renameCluster) {
					source.setCluster(newName);
				}
				updateToolTips(currentInput);
			}
		}

		private void dataChange(IColumn<?> eCol) {
			if (eCol != null) {
				if ((xCol != null && xCol.equals(eCol)) || (yCol != null && yCol.equals(eCol))
						|| (clusterCol != null && clusterCol.equals(eCol))) {
					updateColumns();
				}
			}
		}
	};

	/**
	 * The manager is created first because updateColorMapper notifies it. Both property listeners
	 * are tied to the dispose chain, and the closing updateColorMapper call sets colorMapper
	 * before calculateColor dereferences it.
	 */
	public ClusterTableGraphProvider(ClusterTableSeries source, final IDisposableChain chain) {
		super(source);

		this.source = source;
		seriesChangeManager = new ManagerImpl();
		chain.addElementToDispose(seriesChangeManager);
		PropertyListeners.<ClusterTableSeries>subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
			}
		}, chain, "x", "y", "cluster").subscribe(source);

		// SeriesProperties changes
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, "gradient", "colorStart", "colorEnd").subscribe(source.getProperties());

		updateColorMapper();

	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// The listener is removed from the old table before it is added to the new one, so events
		// from a view that is no longer plotted never reach the handlers, which all read
		// currentInput.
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
	 * Method that forces to update the series indicator columns depending on the changes
	 * of properties, rows or columns.
	 */
	protected void updateColumns() {
		// Names are resolved again on every call, so the fields follow renames and rebinding;
		// converting to double lets getX, getY and getCluster read every column as Number.
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			{
				IColumn<?> xCol = table.getColumn(source.getX());
				this.xCol = TableUtils.convertToDouble(xCol);
			}
			{
				IColumn<?> yCol = table.getColumn(source.getY());
				this.yCol = TableUtils.convertToDouble(yCol);
			}
			{
				IColumn<?> clusterCol = table.getColumn(source.getCluster());
				this.clusterCol = TableUtils.convertToDouble(clusterCol);
			}
		} else {
			this.xCol = null;
			this.yCol = null;
			this.clusterCol = null;
		}

		seriesChangeManager.notifyTableReferenceListeners();
	}

	/**
	 * @return {@code true} iff X and Y columns are set up.
	 */
	protected boolean isEnabled() {
		if (xCol != null && yCol != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return {@code true} iff cluster column is set up.
	 */
	protected boolean isClusterEnabled() {
		if (clusterCol != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return {@link Double} value that reflect X position.
	 */
	@Override
	public double getX(Row elem) {
		// NaN marks a row with no position: it is returned when X or Y is unbound or when the
		// row's X cell is null, for example a row with an empty X cell and a set Y.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = xCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/**
	 * @return {@link Double} value that reflect Y position.
	 */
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

	/**
	 * @return {@link Double} value that reflect Cluster Id.
	 */
	@Override
	public double getCluster(Row elem) {
		// NaN when no cluster column is bound or the cell is null; the value is passed on
		// unrounded.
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
	 * Without a cluster column every point gets the white default. With one, the mapper is asked
	 * for a colour for value within clusterRange, and a null result also falls back to white.
	 */
	public RGBA calculateColor(DoubleRange clusterRange, double value) {
		if (isClusterEnabled()) {
			RGBA color = colorMapper.getColor(clusterRange, value, getDefaultColor());
			if (color != null) {
				return color;
			}
		}
		return getDefaultColor();
	}

	protected void updateColorMapper() {
		Gradient gradient = source.getProperties().getGradient();
		RGBA colorStart = source.getProperties().getColorStart();
		RGBA colorEnd = source.getProperties().getColorEnd();
		// Gradient NONE maps between the two chosen colours; any other gradient supplies its own
		// mapper and takes only the alpha of the start and end colours.
		if (gradient == Gradient.NONE) {
			colorMapper = new ColorMapper(colorStart, colorEnd);
		} else {
			colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}
		seriesChangeManager.notifyTableReferenceListeners();
	}

	protected RGBA getDefaultColor() {
		return RGBA.fromRGB(RGB.white());
	}

	protected ColorMapper colorMapper;

	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		// Cluster statistics are only available when the cluster column is derived by a
		// ClusterWorker; any other cluster column, or none, gets the plain tooltip.
		if (isClusterEnabled() && clusterCol instanceof IDerivedColumn<?>
				&& ((IDerivedColumn<?>) clusterCol).getWorker() instanceof ClusterWorker<?>) {

			ImmutableList.Builder<String> builder = ImmutableList.builder();

			@SuppressWarnings("unchecked")
			ClusterWorker<Double> worker = (ClusterWorker<Double>) ((IDerivedColumn<?>) clusterCol).getWorker();
			@SuppressWarnings("unchecked")
			IColumn<Double> currColumn = (IColumn<Double>) TableUtils.convertToDouble(clusterCol);
			final Double v = currColumn.get(e);
			if (v != null && !Utils.isNotValid(v)) {
				// The double cluster value is truncated to an int id, so 3.0 becomes 3, and that
				// cluster's statistics are then looked up for each worker input column by name.
				int clusterId = v.intValue();
				List<String> columns = ImmutableList.copyOf(Iterables.transform(worker.getInputs(),
						new Function<IColumn<?>, String>() {

							@Override
							public String apply(IColumn<?> col) {
								return col.getName();
							}
						}));

				Map<String, String> props = worker.getProperties().getStatistics().getStatisticsValues(clusterId,
						columns);
				for (Map.Entry<String, String> entry : props.entrySet()) {
					// Each statistic is added as a triple with an empty role marker, the same
					// marker, name, value layout that buildTooltip uses, and the encoded block is
					// appended after the standard tooltip.
					builder.add("").add(entry.getKey()).add(String.valueOf(entry.getValue()));
				}

				return getTooltip(e).concat(TooltipUtils.encodeTooltip(builder.build().toArray(new String[0])));
			}
		}

		return getTooltip(e);
	}

	private String buildTooltip(List<String> columns, Row e) {
		// A tooltip needs an input; an unset X or Y column adds no role marker.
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
			if (isClusterEnabled() && clusterCol.getName().equals(column)) {
				innerBuilder.append("Cluster ");
			}
			// Markers are collected with trailing spaces and then joined by commas: a column bound
			// to X and Y gives "X Y ", which becomes "X,Y". An unbound column gives an empty
			// marker.
			String references = innerBuilder.toString().trim().replace(" ", ",");
			IColumn<?> curr = table.getColumn(column);
			if (curr == null) {
				continue;
			}
			final Object v = curr.get(e);
			String value = v != null ? (((IColumn<?>) curr).format(v)) : "-";
			// The cluster column is shown under the label ID, and a missing value reads None
			// instead of "-".
			builder.add(references).add(isClusterEnabled() && clusterCol.getName().equals(column) ? "ID" : column)
					.add(isClusterEnabled() && clusterCol.getName().equals(column) ? (value.equals("-") ? "None" : String.valueOf(value))
							: String.valueOf(value));
		}
		// Without a cluster column, a fixed Cluster/ID/None triple is added so the tooltip still
		// shows the cluster entry.
		if (!isClusterEnabled()) {
			builder.add("Cluster").add("ID").add("None");
		}

		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	/**
	 * Formats the X and Y axes from the current columns.
	 */
	@Override
	public void updateAxis() {
		// Does nothing until the series has a graph and an input. Axes are formatted from the raw
		// table columns, not the converted fields, and the casts need the graph properties to
		// implement both axis interfaces.
		getGraph().ifPresent(g -> {
			if (currentInput != null) {
				ITable table = currentInput.getTable();
				{
					IColumn<?> xCol = table.getColumn(source.getX());
					AxisProperties xAxis = ((IWithAxisXProperties) g.getProperties()).getAxisX();
					formatAxis(xCol, xAxis);
				}
				{
					IColumn<?> yCol = table.getColumn(source.getY());
					AxisProperties yAxis = ((IWithAxisYProperties) g.getProperties()).getAxisY();
					formatAxis(yCol, yAxis);
				}
			}
		});
	}

	/* ========================================================================================= */
	/* ================================= INTERFACE OBSERVABLE ================================== */
	/* ========================================================================================= */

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
}
